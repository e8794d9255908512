/*
 * Groups numeric constants for implementing classes. As interface fields they are implicitly
 * public static final compile-time constants, so using code inlines them and can use them as
 * switch labels. Several names share one value in different types, such as CODE_6 as a byte and
 * CODE_6_B as an int; pick the one whose type the receiving field expects.
 */
package com.game.actor;

public interface GameCodes {

    byte CODE_6 = 6;
    byte CODE_7 = 7;
    byte CODE_8 = 8;
    byte CODE_9 = 9;
    byte CODE_99 = 99;
    /**
     * CODE_NEG46 is the only negative value here, so it needs an int or signed byte target.
     */
    int CODE_NEG46 = -46;
    int CODE_1536 = 1536;
    int CODE_1280 = 1280;
    /**
     * CODE_1536_B has the same value as CODE_1536; the suffix tells the names apart, not the
     * values.
     */
    int CODE_1536_B = 1536;
    int CODE_2816 = 2816;
    int CODE_2048 = 2048;
    int CODE_1792 = 1792;
    int CODE_2 = 2;

    int CODE_6_B = 6;
    int CODE_7_B = 7;
    int CODE_8_B = 8;
    int CODE_9_B = 9;

    int CODE_12 = 12;
    int CODE_11 = 11;
    int CODE_14 = 14;
    int CODE_4 = 4;
    int CODE_15 = 15;
    int CODE_20 = 20;

    byte CODE_12_B = 12;
    byte CODE_0 = 0;
    byte CODE_1 = 1;
    byte CODE_0_B = 0;
    byte CODE_1_B = 1;
    byte CODE_2_B = 2;
    byte CODE_3 = 3;
    byte CODE_4_B = 4;
    byte CODE_5 = 5;

    int CODE_28 = 28;
    int CODE_29 = 29;
    int CODE_30 = 30;
    int CODE_31 = 31;
    int CODE_32 = 32;

    int CODE_33 = 33;
    int CODE_34 = 34;
    int CODE_35 = 35;
    int CODE_36 = 36;
    int CODE_37 = 37;
    byte CODE_2_C = 2;
    byte CODE_3_B = 3;
    byte CODE_4_C = 4;
    byte CODE_5_B = 5;
    byte CODE_6_C = 6;
    byte CODE_7_C = 7;
    byte CODE_8_C = 8;
    byte CODE_9_C = 9;
    byte CODE_10 = 10;
    byte CODE_11_B = 11;
    byte CODE_12_C = 12;
    byte CODE_13 = 13;
    byte CODE_14_B = 14;
    byte CODE_15_B = 15;
    byte CODE_16 = 16;
    byte CODE_17 = 17;
    byte CODE_18 = 18;
    byte CODE_19 = 19;
    byte CODE_20_B = 20;
    byte CODE_21 = 21;
    byte CODE_22 = 22;
    byte CODE_23 = 23;
    byte CODE_24 = 24;
    byte CODE_25 = 25;
    byte CODE_26 = 26;
    int CODE_27 = 27;
    byte CODE_38 = 38;

};
