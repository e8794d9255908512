/*
 * Holds the game's action id table, 17 groups indexed 0 to 16, plus named byte constants for group
 * indices, for each group's slot positions and for the action id stored in each slot. The pairs
 * read as a lookup: for example GROUP_3_SLOT_3 is 3 and actionGroups[3][3] is 27, which equals
 * GROUP_3_ACTION_3. Groups 7 and 8 are empty arrays. Group 1 holds only -1. Each field is
 * implicitly public, static and final because it sits in an interface.
 */
package com.game.actor;

public interface GameConstants {
    /**
     * These group indices point into actionGroups, so each must stay below its row count of 17.
     */
    byte GROUP_INDEX_12 = 12;
    byte GROUP_INDEX_13 = 13;
    byte GROUP_INDEX_14 = 14;
    byte GROUP_INDEX_15 = 15;
    byte GROUP_INDEX_16 = 16;
    /**
     * These share their values with GROUP_INDEX_12 and GROUP_INDEX_13, so both names select the
     * same rows.
     */
    byte ALT_GROUP_INDEX_12 = 12;
    byte ALT_GROUP_INDEX_13 = 13;


    int HIT_LANDED = 1073807360;

    /**
     * Slot numbers are column positions inside a group's row, so reordering a row's entries breaks
     * its GROUP_n_ACTION_k constant.
     */
    byte GROUP_0_SLOT_0 = 0;
    byte GROUP_0_SLOT_1 = 1;
    byte GROUP_0_ACTION_0 = 3;
    /**
     * Group 0 keeps -1 in slot 1, and -1 also fills the only slot of group 1.
     */
    byte GROUP_0_ACTION_1 = -1;
    byte GROUP_1_SLOT_0 = 0;
    byte GROUP_1_ACTION_0 = -1;
    byte GROUP_2_SLOT_0 = 0;
    byte GROUP_2_ACTION_0 = 5;
    byte GROUP_2_SLOT_1 = 1;
    byte GROUP_2_ACTION_1 = 6;
    byte GROUP_5_SLOT_0 = 0;
    byte GROUP_5_ACTION_0 = 0;
    byte GROUP_3_SLOT_0 = 0;
    byte GROUP_3_ACTION_0 = 18;
    byte GROUP_3_SLOT_1 = 1;
    byte GROUP_3_ACTION_1 = 19;
    byte GROUP_3_SLOT_2 = 2;
    byte GROUP_3_ACTION_2 = 20;
    byte GROUP_INDEX_9 = 9;
    byte GROUP_INDEX_10 = 10;
    byte GROUP_INDEX_11 = 11;
    byte GROUP_6_SLOT_4 = 4;
    byte GROUP_6_ACTION_4 = 13;
    byte GROUP_6_SLOT_5 = 5;
    byte GROUP_6_ACTION_5 = 12;
    byte GROUP_6_SLOT_6 = 6;
    byte GROUP_6_ACTION_6 = 9;
    byte GROUP_6_SLOT_7 = 7;
    byte GROUP_6_ACTION_7 = 14;
    byte GROUP_6_SLOT_8 = 8;
    byte GROUP_6_ACTION_8 = 15;
    byte GROUP_6_SLOT_9 = 9;
    byte GROUP_6_ACTION_9 = 1;
    byte GROUP_9_SLOT_0 = 0;
    byte GROUP_9_ACTION_0 = 30;
    byte GROUP_9_SLOT_1 = 1;
    byte GROUP_9_ACTION_1 = 36;
    byte GROUP_9_SLOT_2 = 2;
    byte GROUP_9_ACTION_2 = 35;
    byte GROUP_9_SLOT_3 = 3;
    byte GROUP_9_ACTION_3 = 34;
    byte GROUP_9_SLOT_4 = 4;
    byte GROUP_9_ACTION_4 = 2;
    byte GROUP_9_SLOT_5 = 5;
    byte GROUP_9_ACTION_5 = 31;
    byte GROUP_10_SLOT_0 = 0;
    byte GROUP_10_ACTION_0 = 16;
    /**
     * Slots 3 to 11 of group 3 are declared here, after group 10; declaration order has no effect
     * on the values.
     */
    byte GROUP_3_SLOT_3 = 3;
    byte GROUP_3_ACTION_3 = 27;
    byte GROUP_3_SLOT_4 = 4;
    byte GROUP_3_ACTION_4 = 21;
    byte GROUP_3_SLOT_5 = 5;
    byte GROUP_3_ACTION_5 = 22;
    byte GROUP_3_SLOT_6 = 6;
    byte GROUP_3_ACTION_6 = 23;
    byte GROUP_3_SLOT_7 = 7;
    byte GROUP_3_ACTION_7 = 28;
    byte GROUP_3_SLOT_8 = 8;
    byte GROUP_3_ACTION_8 = 24;
    byte GROUP_3_SLOT_9 = 9;
    byte GROUP_3_ACTION_9 = 25;
    byte GROUP_3_SLOT_10 = 10;
    byte GROUP_3_ACTION_10 = 26;
    byte GROUP_3_SLOT_11 = 11;
    byte GROUP_3_ACTION_11 = 29;
    byte GROUP_6_SLOT_0 = 0;
    byte GROUP_6_ACTION_0 = 7;
    byte GROUP_6_SLOT_1 = 1;
    byte GROUP_6_ACTION_1 = 8;
    byte GROUP_6_SLOT_2 = 2;
    byte GROUP_6_ACTION_2 = 10;
    byte GROUP_6_SLOT_3 = 3;
    byte GROUP_6_ACTION_3 = 11;
    byte GROUP_10_SLOT_1 = 1;
    byte GROUP_10_ACTION_1 = 17;
    byte GROUP_11_SLOT_0 = 0;
    byte GROUP_11_ACTION_0 = 37;
    byte GROUP_11_SLOT_1 = 1;
    byte GROUP_11_ACTION_1 = 38;
    byte GROUP_12_SLOT_0 = 0;
    byte GROUP_12_ACTION_0 = 41;
    byte GROUP_13_SLOT_0 = 0;
    byte GROUP_13_ACTION_0 = 42;
    byte GROUP_13_SLOT_1 = 1;
    byte GROUP_13_ACTION_1 = 45;
    /**
     * Group 14's only action, 37, is the same id as group 11 slot 0, so an id alone does not
     * identify its group.
     */
    byte GROUP_14_SLOT_0 = 0;
    byte GROUP_14_ACTION_0 = 37;
    byte GROUP_4_SLOT_0 = 0;
    byte GROUP_4_ACTION_0 = 40;
    byte GROUP_15_SLOT_0 = 0;
    byte GROUP_15_ACTION_0 = 43;
    byte GROUP_16_SLOT_0 = 0;
    byte GROUP_16_ACTION_0 = 39;

    // Action ids per group; the GROUP_n_SLOT_k / GROUP_n_ACTION_k pairs mirror these entries
    int[][] actionGroups = {{3, -1}, {-1}, {5, 6}, {18, 19, 20, 27, 21, 22, 23, 28, 24, 25, 26, 29}, {40}, {0},
            {7, 8, 10, 11, 13, 12, 9, 14, 15, 1}, new int[0], new int[0], {30, 36, 35, 34, 2, 31}, {16, 17}, {37, 38},
            {41}, {42, 45}, {37}, {43}, {39}};
}
