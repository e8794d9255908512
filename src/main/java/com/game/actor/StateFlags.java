/*
 * Holds int, short and byte flag constants for actor state. Spawner passes some of these values as
 * raw int literals (for example 1074266112, the value of STATE_12), so changing a value here does
 * not change Spawner's behavior.
 */
package com.game.actor;

/**
 * 角色状态标志常量
 */
public class StateFlags {
    public static final int STATE_1 = 1073741823;
    /**
     * STATE_2 through STATE_10 are 0x80000000 plus one low bit, from 1 up to 256; STATE_9 is
     * 0x80000080.
     */
    public static final int STATE_2 = -2147483647;
    public static final int STATE_3 = -2147483646;
    public static final int STATE_4 = -2147483644;
    public static final int STATE_5 = -2147483640;
    public static final int STATE_6 = -2147483632;
    public static final int STATE_7 = -2147483616;
    public static final int STATE_8 = -2147483584;
    public static final int STATE_9 = -2147483520;
    public static final int STATE_10 = -2147483392;
    /**
     * STATE_11 through STATE_18 are 0x40000000 plus one bit each, from bit 18 up to bit 25;
     * STATE_12 is 0x40080000.
     */
    public static final int STATE_11 = 1074003968;
    public static final int STATE_12 = 1074266112;
    public static final int STATE_13 = 1074790400;
    public static final int STATE_14 = 1075838976;
    public static final int STATE_15 = 1077936128;
    public static final int STATE_16 = 1082130432;
    public static final int STATE_17 = 1090519040;
    public static final int STATE_18 = 1107296256;

    public static final byte STATE_19 = 0;

    public static final short STATE_20 = 255;

    public static final short STATE_21 = 16384;

    public static final byte STATE_22 = 1;

    public static final byte STATE_23 = 2;

    public static final byte STATE_24 = 4;

    public static final byte STATE_25 = 8;

    public static final byte STATE_26 = 16;

    public static final short STATE_27 = 0;
    public static final short STATE_28 = 1;
    public static final short STATE_29 = 2;
    public static final short STATE_30 = 3;
    public static final short STATE_31 = 4;
    public static final short STATE_32 = 5;
    public static final short STATE_33 = 6;
    public static final short STATE_34 = 7;
    public static final short STATE_35 = 8;
    public static final short STATE_36 = 9;
    public static final short STATE_37 = 10;
    public static final short STATE_38 = 11;
    public static final short STATE_39 = 12;
    public static final short STATE_40 = 13;
    public static final short STATE_41 = 14;
    public static final short STATE_42 = 15;
    public static final short STATE_43 = 32;
    /**
     * STATE_44, 45, 46 and 47 are the single bits 0x80000000, 0x40000000, 0x20000000 and
     * 0x10000000.
     */
    public static final int STATE_44 = -2147483648;
    public static final int STATE_45 = 1073741824;
    public static final int STATE_46 = 536870912;
    public static final int STATE_47 = 268435456;
    /**
     * STATE_48 is 0x300000FF and STATE_49 is 0x3FFFFF00; with STATE_1 being 0x3FFFFFFF, STATE_49
     * equals STATE_1 with its low 8 bits cleared.
     */
    public static final int STATE_48 = 805306623;
    public static final int STATE_49 = 1073741568;
    public static final byte STATE_50 = 32;
    public static final byte STATE_51 = 64;
    public static final short STATE_52 = 128;
    public static final byte STATE_53 = 2;
    public static final byte STATE_54 = 1;

};
