/*
 * Holds int, short and byte constants for implementing classes. They are implicitly public static
 * final and inlined at compile time, so changing a value needs the users recompiled. Many names
 * share a value: LAYOUT_1, LAYOUT_2, LAYOUT_6 and LAYOUT_14 are all 0. Runs such as
 * LAYOUT_6..LAYOUT_13 and LAYOUT_15..LAYOUT_39 climb by one.
 */
package com.game.actor;

public interface LayoutCodes {

    int LAYOUT_1 = 0;
    int LAYOUT_2 = 0;
    int LAYOUT_3 = 1;
    int LAYOUT_4 = 2;
    byte LAYOUT_5 = 14;

    int LAYOUT_6 = 0;
    int LAYOUT_7 = 1;
    int LAYOUT_8 = 2;
    int LAYOUT_9 = 3;
    int LAYOUT_10 = 4;
    int LAYOUT_11 = 5;
    int LAYOUT_12 = 6;
    int LAYOUT_13 = 7;
    int LAYOUT_14 = 0;

    int LAYOUT_15 = 1;
    int LAYOUT_16 = 2;
    int LAYOUT_17 = 3;
    int LAYOUT_18 = 4;
    int LAYOUT_19 = 5;

    int LAYOUT_20 = 6;
    int LAYOUT_21 = 7;
    int LAYOUT_22 = 8;
    int LAYOUT_23 = 9;
    int LAYOUT_24 = 10;
    int LAYOUT_25 = 11;
    int LAYOUT_26 = 12;
    int LAYOUT_27 = 13;
    int LAYOUT_28 = 14;
    int LAYOUT_29 = 15;
    int LAYOUT_30 = 16;
    int LAYOUT_31 = 17;
    int LAYOUT_32 = 18;
    int LAYOUT_33 = 19;
    int LAYOUT_34 = 20;
    int LAYOUT_35 = 21;
    int LAYOUT_36 = 22;
    int LAYOUT_37 = 23;
    int LAYOUT_38 = 24;
    int LAYOUT_39 = 25;

    int LAYOUT_40 = 8;
    int LAYOUT_41 = 9;
    int LAYOUT_42 = 10;
    int LAYOUT_43 = 11;
    int LAYOUT_44 = 12;
    int LAYOUT_45 = 13;

    /**
     * LAYOUT_46..LAYOUT_51 are the single bits 32, 16, 8, 4, 2 and 1, so they can be ORed into a
     * mask; for example, 32 | 4 gives 36. LAYOUT_70..LAYOUT_75 repeat the same bits as shorts.
     */
    int LAYOUT_46 = 32;
    int LAYOUT_47 = 16;
    int LAYOUT_48 = 8;
    int LAYOUT_49 = 4;
    int LAYOUT_50 = 2;
    int LAYOUT_51 = 1;
    byte LAYOUT_52 = 18;
    int LAYOUT_53 = 0;
    int LAYOUT_54 = 1;
    int LAYOUT_55 = 2;
    int LAYOUT_56 = 3;
    int LAYOUT_57 = 1;
    int LAYOUT_58 = 2;
    int LAYOUT_59 = 3;
    int LAYOUT_60 = 4;
    int LAYOUT_61 = 0;
    int LAYOUT_62 = 1;
    int LAYOUT_63 = 2;
    int LAYOUT_64 = 3;
    int LAYOUT_65 = 30;
    int LAYOUT_66 = 26;
    int LAYOUT_67 = 27;
    int LAYOUT_68 = 28;
    int LAYOUT_69 = 29;
    short LAYOUT_70 = 32;
    short LAYOUT_71 = 16;
    short LAYOUT_72 = 8;
    short LAYOUT_73 = 4;
    short LAYOUT_74 = 2;
    short LAYOUT_75 = 1;
    byte LAYOUT_76 = 0;
    byte LAYOUT_77 = 1;
    byte LAYOUT_78 = 2;
    byte LAYOUT_79 = 3;
    byte LAYOUT_80 = 4;
    /**
     * LAYOUT_81, 82 and 85..88 are negative byte values, -1 or -2; they stay negative when widened
     * to int.
     */
    byte LAYOUT_81 = -1;
    byte LAYOUT_82 = -2;
    byte LAYOUT_83 = 0;
    byte LAYOUT_84 = 1;
    byte LAYOUT_85 = -1;
    byte LAYOUT_86 = -2;
    byte LAYOUT_87 = -1;
    byte LAYOUT_88 = -2;

};
