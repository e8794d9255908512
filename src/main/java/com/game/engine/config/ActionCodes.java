/*
 * Byte action codes: ACTION_NONE is -1 and each ACTION_CODE_n holds the value n, covering 0 to 10
 * and 15 to 26, with no constants for 11 through 14.
 */
package com.game.engine.config;

/**
 * 动作代码常量
 */
public interface ActionCodes {

    byte ACTION_CODE_8 = 8;
    byte ACTION_CODE_9 = 9;
    byte ACTION_CODE_10 = 10;
    byte ACTION_CODE_15 = 15;
    byte ACTION_CODE_16 = 16;
    byte ACTION_CODE_17 = 17;
    byte ACTION_CODE_18 = 18;
    byte ACTION_CODE_19 = 19;
    byte ACTION_CODE_20 = 20;
    byte ACTION_CODE_21 = 21;
    byte ACTION_CODE_22 = 22;
    byte ACTION_CODE_23 = 23;
    byte ACTION_CODE_24 = 24;
    byte ACTION_CODE_25 = 25;
    byte ACTION_CODE_26 = 26;
    byte ACTION_NONE = -1;
    byte ACTION_CODE_0 = 0;
    byte ACTION_CODE_1 = 1;
    byte ACTION_CODE_2 = 2;
    byte ACTION_CODE_3 = 3;
    byte ACTION_CODE_4 = 4;
    byte ACTION_CODE_5 = 5;
    byte ACTION_CODE_6 = 6;
    byte ACTION_CODE_7 = 7;
}
