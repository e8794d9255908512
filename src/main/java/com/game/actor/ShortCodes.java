/*
 * Declares 72 groups of public short constants. Each group numbers its members 0, 1, 2 and so on,
 * with no gaps; there are no methods and no other state. Group sizes range from a single constant
 * holding 0 up to 49 constants running 0 through 48. Every group restarts at zero, so a value
 * alone never identifies its group, and the caller must track which group it belongs to. Each
 * field is a static final primitive with a constant initializer, so the Java compiler copies the
 * value into every class that reads it. A changed value reaches those classes only after they are
 * recompiled.
 */
package com.game.actor;

// Each group holds consecutive index values starting at zero.
public class ShortCodes {
	/**
	 * Group 1 has 46 members, 0 through 45. An array meant to hold one slot per member needs
	 * length 46, one more than the highest value. The int literal is narrowed to short implicitly
	 * because it is a constant within the short range of -32768 to 32767.
	 */
	public static final short GROUP_1_INDEX_0 = 0;
	public static final short GROUP_1_INDEX_1 = 1;
	public static final short GROUP_1_INDEX_2 = 2;
	public static final short GROUP_1_INDEX_3 = 3;
	public static final short GROUP_1_INDEX_4 = 4;
	public static final short GROUP_1_INDEX_5 = 5;
	public static final short GROUP_1_INDEX_6 = 6;
	public static final short GROUP_1_INDEX_7 = 7;
	public static final short GROUP_1_INDEX_8 = 8;
	public static final short GROUP_1_INDEX_9 = 9;
	public static final short GROUP_1_INDEX_10 = 10;
	public static final short GROUP_1_INDEX_11 = 11;
	public static final short GROUP_1_INDEX_12 = 12;
	public static final short GROUP_1_INDEX_13 = 13;
	public static final short GROUP_1_INDEX_14 = 14;
	public static final short GROUP_1_INDEX_15 = 15;
	public static final short GROUP_1_INDEX_16 = 16;
	public static final short GROUP_1_INDEX_17 = 17;
	public static final short GROUP_1_INDEX_18 = 18;
	public static final short GROUP_1_INDEX_19 = 19;
	public static final short GROUP_1_INDEX_20 = 20;
	public static final short GROUP_1_INDEX_21 = 21;
	public static final short GROUP_1_INDEX_22 = 22;
	public static final short GROUP_1_INDEX_23 = 23;
	public static final short GROUP_1_INDEX_24 = 24;
	public static final short GROUP_1_INDEX_25 = 25;
	public static final short GROUP_1_INDEX_26 = 26;
	public static final short GROUP_1_INDEX_27 = 27;
	public static final short GROUP_1_INDEX_28 = 28;
	public static final short GROUP_1_INDEX_29 = 29;
	public static final short GROUP_1_INDEX_30 = 30;
	public static final short GROUP_1_INDEX_31 = 31;
	public static final short GROUP_1_INDEX_32 = 32;
	public static final short GROUP_1_INDEX_33 = 33;
	public static final short GROUP_1_INDEX_34 = 34;
	public static final short GROUP_1_INDEX_35 = 35;
	public static final short GROUP_1_INDEX_36 = 36;
	public static final short GROUP_1_INDEX_37 = 37;
	public static final short GROUP_1_INDEX_38 = 38;
	public static final short GROUP_1_INDEX_39 = 39;
	public static final short GROUP_1_INDEX_40 = 40;
	public static final short GROUP_1_INDEX_41 = 41;
	public static final short GROUP_1_INDEX_42 = 42;
	public static final short GROUP_1_INDEX_43 = 43;
	public static final short GROUP_1_INDEX_44 = 44;
	/**
	 * The last member of group 1. Adding to the group means appending value 46 here, which keeps
	 * every name's number equal to its value. Shorts promote to int in arithmetic, so
	 * GROUP_1_INDEX_45 + 1 yields the int 46 and needs a cast to be stored back into a short.
	 */
	public static final short GROUP_1_INDEX_45 = 45;

	/**
	 * Group 2 restarts at 0 and runs to 47, giving 48 members. GROUP_2_INDEX_3 and GROUP_1_INDEX_3
	 * both hold 3, so a stored short cannot show which of the two groups it came from.
	 */
	public static final short GROUP_2_INDEX_0 = 0;
	public static final short GROUP_2_INDEX_1 = 1;
	public static final short GROUP_2_INDEX_2 = 2;
	public static final short GROUP_2_INDEX_3 = 3;
	public static final short GROUP_2_INDEX_4 = 4;
	public static final short GROUP_2_INDEX_5 = 5;
	public static final short GROUP_2_INDEX_6 = 6;
	public static final short GROUP_2_INDEX_7 = 7;
	public static final short GROUP_2_INDEX_8 = 8;
	public static final short GROUP_2_INDEX_9 = 9;
	public static final short GROUP_2_INDEX_10 = 10;
	public static final short GROUP_2_INDEX_11 = 11;
	public static final short GROUP_2_INDEX_12 = 12;
	public static final short GROUP_2_INDEX_13 = 13;
	public static final short GROUP_2_INDEX_14 = 14;
	public static final short GROUP_2_INDEX_15 = 15;
	public static final short GROUP_2_INDEX_16 = 16;
	public static final short GROUP_2_INDEX_17 = 17;
	public static final short GROUP_2_INDEX_18 = 18;
	public static final short GROUP_2_INDEX_19 = 19;
	public static final short GROUP_2_INDEX_20 = 20;
	public static final short GROUP_2_INDEX_21 = 21;
	public static final short GROUP_2_INDEX_22 = 22;
	public static final short GROUP_2_INDEX_23 = 23;
	public static final short GROUP_2_INDEX_24 = 24;
	public static final short GROUP_2_INDEX_25 = 25;
	public static final short GROUP_2_INDEX_26 = 26;
	public static final short GROUP_2_INDEX_27 = 27;
	public static final short GROUP_2_INDEX_28 = 28;
	public static final short GROUP_2_INDEX_29 = 29;
	public static final short GROUP_2_INDEX_30 = 30;
	public static final short GROUP_2_INDEX_31 = 31;
	public static final short GROUP_2_INDEX_32 = 32;
	public static final short GROUP_2_INDEX_33 = 33;
	public static final short GROUP_2_INDEX_34 = 34;
	public static final short GROUP_2_INDEX_35 = 35;
	public static final short GROUP_2_INDEX_36 = 36;
	public static final short GROUP_2_INDEX_37 = 37;
	public static final short GROUP_2_INDEX_38 = 38;
	public static final short GROUP_2_INDEX_39 = 39;
	public static final short GROUP_2_INDEX_40 = 40;
	public static final short GROUP_2_INDEX_41 = 41;
	public static final short GROUP_2_INDEX_42 = 42;
	public static final short GROUP_2_INDEX_43 = 43;
	public static final short GROUP_2_INDEX_44 = 44;
	public static final short GROUP_2_INDEX_45 = 45;
	public static final short GROUP_2_INDEX_46 = 46;
	/**
	 * The highest member of group 2, value 47. Only group 66 has the same size, 48 members.
	 */
	public static final short GROUP_2_INDEX_47 = 47;

	/**
	 * Group 3 holds just 0 and 1. A third member keeps the consecutive numbering only if it takes
	 * the value 2.
	 */
	public static final short GROUP_3_INDEX_0 = 0;
	public static final short GROUP_3_INDEX_1 = 1;

	/**
	 * Group 4 spans 0 to 13, fourteen members. These compile-time constants can serve as switch
	 * case labels. A switch mixing groups 3 and 4 fails to compile, though, because
	 * GROUP_3_INDEX_1 and GROUP_4_INDEX_1 are both the label 1.
	 */
	public static final short GROUP_4_INDEX_0 = 0;
	public static final short GROUP_4_INDEX_1 = 1;
	public static final short GROUP_4_INDEX_2 = 2;
	public static final short GROUP_4_INDEX_3 = 3;
	public static final short GROUP_4_INDEX_4 = 4;
	public static final short GROUP_4_INDEX_5 = 5;
	public static final short GROUP_4_INDEX_6 = 6;
	public static final short GROUP_4_INDEX_7 = 7;
	public static final short GROUP_4_INDEX_8 = 8;
	public static final short GROUP_4_INDEX_9 = 9;
	public static final short GROUP_4_INDEX_10 = 10;
	public static final short GROUP_4_INDEX_11 = 11;
	public static final short GROUP_4_INDEX_12 = 12;
	public static final short GROUP_4_INDEX_13 = 13;

	/**
	 * Group 5 has four members, 0 to 3. A membership test for a value v is v >= 0 && v < 4.
	 */
	public static final short GROUP_5_INDEX_0 = 0;
	public static final short GROUP_5_INDEX_1 = 1;
	public static final short GROUP_5_INDEX_2 = 2;
	public static final short GROUP_5_INDEX_3 = 3;

	/**
	 * Group 6 is the largest group, with 49 members from 0 to 48. Its top value, 48, is the
	 * highest number anywhere in the class.
	 */
	public static final short GROUP_6_INDEX_0 = 0;
	public static final short GROUP_6_INDEX_1 = 1;
	public static final short GROUP_6_INDEX_2 = 2;
	public static final short GROUP_6_INDEX_3 = 3;
	public static final short GROUP_6_INDEX_4 = 4;
	public static final short GROUP_6_INDEX_5 = 5;
	public static final short GROUP_6_INDEX_6 = 6;
	public static final short GROUP_6_INDEX_7 = 7;
	public static final short GROUP_6_INDEX_8 = 8;
	public static final short GROUP_6_INDEX_9 = 9;
	public static final short GROUP_6_INDEX_10 = 10;
	public static final short GROUP_6_INDEX_11 = 11;
	public static final short GROUP_6_INDEX_12 = 12;
	public static final short GROUP_6_INDEX_13 = 13;
	public static final short GROUP_6_INDEX_14 = 14;
	public static final short GROUP_6_INDEX_15 = 15;
	public static final short GROUP_6_INDEX_16 = 16;
	public static final short GROUP_6_INDEX_17 = 17;
	public static final short GROUP_6_INDEX_18 = 18;
	public static final short GROUP_6_INDEX_19 = 19;
	public static final short GROUP_6_INDEX_20 = 20;
	public static final short GROUP_6_INDEX_21 = 21;
	public static final short GROUP_6_INDEX_22 = 22;
	public static final short GROUP_6_INDEX_23 = 23;
	public static final short GROUP_6_INDEX_24 = 24;
	public static final short GROUP_6_INDEX_25 = 25;
	public static final short GROUP_6_INDEX_26 = 26;
	public static final short GROUP_6_INDEX_27 = 27;
	public static final short GROUP_6_INDEX_28 = 28;
	public static final short GROUP_6_INDEX_29 = 29;
	public static final short GROUP_6_INDEX_30 = 30;
	public static final short GROUP_6_INDEX_31 = 31;
	public static final short GROUP_6_INDEX_32 = 32;
	public static final short GROUP_6_INDEX_33 = 33;
	public static final short GROUP_6_INDEX_34 = 34;
	public static final short GROUP_6_INDEX_35 = 35;
	public static final short GROUP_6_INDEX_36 = 36;
	public static final short GROUP_6_INDEX_37 = 37;
	public static final short GROUP_6_INDEX_38 = 38;
	public static final short GROUP_6_INDEX_39 = 39;
	public static final short GROUP_6_INDEX_40 = 40;
	public static final short GROUP_6_INDEX_41 = 41;
	public static final short GROUP_6_INDEX_42 = 42;
	public static final short GROUP_6_INDEX_43 = 43;
	public static final short GROUP_6_INDEX_44 = 44;
	public static final short GROUP_6_INDEX_45 = 45;
	public static final short GROUP_6_INDEX_46 = 46;
	public static final short GROUP_6_INDEX_47 = 47;
	/**
	 * Upper end of group 6. A table covering it needs 49 entries, so a table sized for group 2 or
	 * group 66 (48 entries) is one slot short for this group.
	 */
	public static final short GROUP_6_INDEX_48 = 48;

	/**
	 * Group 7 has 24 members, 0 to 23. Groups 8 to 13, 16 to 18 and 20 to 22 have the same layout,
	 * so a value such as 23 is valid in all of them.
	 */
	public static final short GROUP_7_INDEX_0 = 0;
	public static final short GROUP_7_INDEX_1 = 1;
	public static final short GROUP_7_INDEX_2 = 2;
	public static final short GROUP_7_INDEX_3 = 3;
	public static final short GROUP_7_INDEX_4 = 4;
	public static final short GROUP_7_INDEX_5 = 5;
	public static final short GROUP_7_INDEX_6 = 6;
	public static final short GROUP_7_INDEX_7 = 7;
	public static final short GROUP_7_INDEX_8 = 8;
	public static final short GROUP_7_INDEX_9 = 9;
	public static final short GROUP_7_INDEX_10 = 10;
	public static final short GROUP_7_INDEX_11 = 11;
	public static final short GROUP_7_INDEX_12 = 12;
	public static final short GROUP_7_INDEX_13 = 13;
	public static final short GROUP_7_INDEX_14 = 14;
	public static final short GROUP_7_INDEX_15 = 15;
	public static final short GROUP_7_INDEX_16 = 16;
	public static final short GROUP_7_INDEX_17 = 17;
	public static final short GROUP_7_INDEX_18 = 18;
	public static final short GROUP_7_INDEX_19 = 19;
	public static final short GROUP_7_INDEX_20 = 20;
	public static final short GROUP_7_INDEX_21 = 21;
	public static final short GROUP_7_INDEX_22 = 22;
	public static final short GROUP_7_INDEX_23 = 23;

	/**
	 * Group 8 repeats the 0 to 23 layout of group 7. Code comparing values from the two groups has
	 * to carry the group identity separately, because equal numbers compare equal.
	 */
	public static final short GROUP_8_INDEX_0 = 0;
	public static final short GROUP_8_INDEX_1 = 1;
	public static final short GROUP_8_INDEX_2 = 2;
	public static final short GROUP_8_INDEX_3 = 3;
	public static final short GROUP_8_INDEX_4 = 4;
	public static final short GROUP_8_INDEX_5 = 5;
	public static final short GROUP_8_INDEX_6 = 6;
	public static final short GROUP_8_INDEX_7 = 7;
	public static final short GROUP_8_INDEX_8 = 8;
	public static final short GROUP_8_INDEX_9 = 9;
	public static final short GROUP_8_INDEX_10 = 10;
	public static final short GROUP_8_INDEX_11 = 11;
	public static final short GROUP_8_INDEX_12 = 12;
	public static final short GROUP_8_INDEX_13 = 13;
	public static final short GROUP_8_INDEX_14 = 14;
	public static final short GROUP_8_INDEX_15 = 15;
	public static final short GROUP_8_INDEX_16 = 16;
	public static final short GROUP_8_INDEX_17 = 17;
	public static final short GROUP_8_INDEX_18 = 18;
	public static final short GROUP_8_INDEX_19 = 19;
	public static final short GROUP_8_INDEX_20 = 20;
	public static final short GROUP_8_INDEX_21 = 21;
	public static final short GROUP_8_INDEX_22 = 22;
	public static final short GROUP_8_INDEX_23 = 23;

	/**
	 * Group 9, 24 members 0 to 23. Inserting a member in the middle, say at 10, would mean
	 * renumbering 10 to 23 as 11 to 24 to keep the values consecutive and matching the names.
	 */
	public static final short GROUP_9_INDEX_0 = 0;
	public static final short GROUP_9_INDEX_1 = 1;
	public static final short GROUP_9_INDEX_2 = 2;
	public static final short GROUP_9_INDEX_3 = 3;
	public static final short GROUP_9_INDEX_4 = 4;
	public static final short GROUP_9_INDEX_5 = 5;
	public static final short GROUP_9_INDEX_6 = 6;
	public static final short GROUP_9_INDEX_7 = 7;
	public static final short GROUP_9_INDEX_8 = 8;
	public static final short GROUP_9_INDEX_9 = 9;
	public static final short GROUP_9_INDEX_10 = 10;
	public static final short GROUP_9_INDEX_11 = 11;
	public static final short GROUP_9_INDEX_12 = 12;
	public static final short GROUP_9_INDEX_13 = 13;
	public static final short GROUP_9_INDEX_14 = 14;
	public static final short GROUP_9_INDEX_15 = 15;
	public static final short GROUP_9_INDEX_16 = 16;
	public static final short GROUP_9_INDEX_17 = 17;
	public static final short GROUP_9_INDEX_18 = 18;
	public static final short GROUP_9_INDEX_19 = 19;
	public static final short GROUP_9_INDEX_20 = 20;
	public static final short GROUP_9_INDEX_21 = 21;
	public static final short GROUP_9_INDEX_22 = 22;
	public static final short GROUP_9_INDEX_23 = 23;

	/**
	 * Group 10 has 24 members, 0 to 23. A short widens to int automatically, so GROUP_10_INDEX_23
	 * indexes an array directly as element 23, and the array needs length 24.
	 */
	public static final short GROUP_10_INDEX_0 = 0;
	public static final short GROUP_10_INDEX_1 = 1;
	public static final short GROUP_10_INDEX_2 = 2;
	public static final short GROUP_10_INDEX_3 = 3;
	public static final short GROUP_10_INDEX_4 = 4;
	public static final short GROUP_10_INDEX_5 = 5;
	public static final short GROUP_10_INDEX_6 = 6;
	public static final short GROUP_10_INDEX_7 = 7;
	public static final short GROUP_10_INDEX_8 = 8;
	public static final short GROUP_10_INDEX_9 = 9;
	public static final short GROUP_10_INDEX_10 = 10;
	public static final short GROUP_10_INDEX_11 = 11;
	public static final short GROUP_10_INDEX_12 = 12;
	public static final short GROUP_10_INDEX_13 = 13;
	public static final short GROUP_10_INDEX_14 = 14;
	public static final short GROUP_10_INDEX_15 = 15;
	public static final short GROUP_10_INDEX_16 = 16;
	public static final short GROUP_10_INDEX_17 = 17;
	public static final short GROUP_10_INDEX_18 = 18;
	public static final short GROUP_10_INDEX_19 = 19;
	public static final short GROUP_10_INDEX_20 = 20;
	public static final short GROUP_10_INDEX_21 = 21;
	public static final short GROUP_10_INDEX_22 = 22;
	public static final short GROUP_10_INDEX_23 = 23;

	/**
	 * Group 11 uses the same 0 to 23 range. Reading one of these constants does not trigger
	 * initialization of this class, because compile-time constants are resolved when the reading
	 * class is compiled.
	 */
	public static final short GROUP_11_INDEX_0 = 0;
	public static final short GROUP_11_INDEX_1 = 1;
	public static final short GROUP_11_INDEX_2 = 2;
	public static final short GROUP_11_INDEX_3 = 3;
	public static final short GROUP_11_INDEX_4 = 4;
	public static final short GROUP_11_INDEX_5 = 5;
	public static final short GROUP_11_INDEX_6 = 6;
	public static final short GROUP_11_INDEX_7 = 7;
	public static final short GROUP_11_INDEX_8 = 8;
	public static final short GROUP_11_INDEX_9 = 9;
	public static final short GROUP_11_INDEX_10 = 10;
	public static final short GROUP_11_INDEX_11 = 11;
	public static final short GROUP_11_INDEX_12 = 12;
	public static final short GROUP_11_INDEX_13 = 13;
	public static final short GROUP_11_INDEX_14 = 14;
	public static final short GROUP_11_INDEX_15 = 15;
	public static final short GROUP_11_INDEX_16 = 16;
	public static final short GROUP_11_INDEX_17 = 17;
	public static final short GROUP_11_INDEX_18 = 18;
	public static final short GROUP_11_INDEX_19 = 19;
	public static final short GROUP_11_INDEX_20 = 20;
	public static final short GROUP_11_INDEX_21 = 21;
	public static final short GROUP_11_INDEX_22 = 22;
	public static final short GROUP_11_INDEX_23 = 23;

	/**
	 * Group 12 has 24 members, 0 to 23. As in every group here, the last name's number equals the
	 * group size minus one: 24 - 1 = 23.
	 */
	public static final short GROUP_12_INDEX_0 = 0;
	public static final short GROUP_12_INDEX_1 = 1;
	public static final short GROUP_12_INDEX_2 = 2;
	public static final short GROUP_12_INDEX_3 = 3;
	public static final short GROUP_12_INDEX_4 = 4;
	public static final short GROUP_12_INDEX_5 = 5;
	public static final short GROUP_12_INDEX_6 = 6;
	public static final short GROUP_12_INDEX_7 = 7;
	public static final short GROUP_12_INDEX_8 = 8;
	public static final short GROUP_12_INDEX_9 = 9;
	public static final short GROUP_12_INDEX_10 = 10;
	public static final short GROUP_12_INDEX_11 = 11;
	public static final short GROUP_12_INDEX_12 = 12;
	public static final short GROUP_12_INDEX_13 = 13;
	public static final short GROUP_12_INDEX_14 = 14;
	public static final short GROUP_12_INDEX_15 = 15;
	public static final short GROUP_12_INDEX_16 = 16;
	public static final short GROUP_12_INDEX_17 = 17;
	public static final short GROUP_12_INDEX_18 = 18;
	public static final short GROUP_12_INDEX_19 = 19;
	public static final short GROUP_12_INDEX_20 = 20;
	public static final short GROUP_12_INDEX_21 = 21;
	public static final short GROUP_12_INDEX_22 = 22;
	public static final short GROUP_12_INDEX_23 = 23;

	/**
	 * Group 13, again 24 members 0 to 23. It is the last of the seven consecutive equal-sized
	 * groups, 7 through 13.
	 */
	public static final short GROUP_13_INDEX_0 = 0;
	public static final short GROUP_13_INDEX_1 = 1;
	public static final short GROUP_13_INDEX_2 = 2;
	public static final short GROUP_13_INDEX_3 = 3;
	public static final short GROUP_13_INDEX_4 = 4;
	public static final short GROUP_13_INDEX_5 = 5;
	public static final short GROUP_13_INDEX_6 = 6;
	public static final short GROUP_13_INDEX_7 = 7;
	public static final short GROUP_13_INDEX_8 = 8;
	public static final short GROUP_13_INDEX_9 = 9;
	public static final short GROUP_13_INDEX_10 = 10;
	public static final short GROUP_13_INDEX_11 = 11;
	public static final short GROUP_13_INDEX_12 = 12;
	public static final short GROUP_13_INDEX_13 = 13;
	public static final short GROUP_13_INDEX_14 = 14;
	public static final short GROUP_13_INDEX_15 = 15;
	public static final short GROUP_13_INDEX_16 = 16;
	public static final short GROUP_13_INDEX_17 = 17;
	public static final short GROUP_13_INDEX_18 = 18;
	public static final short GROUP_13_INDEX_19 = 19;
	public static final short GROUP_13_INDEX_20 = 20;
	public static final short GROUP_13_INDEX_21 = 21;
	public static final short GROUP_13_INDEX_22 = 22;
	public static final short GROUP_13_INDEX_23 = 23;

	/**
	 * Group 14 holds two members, 0 and 1. The valid range check is v >= 0 && v <= 1.
	 */
	public static final short GROUP_14_INDEX_0 = 0;
	public static final short GROUP_14_INDEX_1 = 1;

	/**
	 * Group 15 has seven members, 0 to 6. A table sized for it needs 7 entries.
	 */
	public static final short GROUP_15_INDEX_0 = 0;
	public static final short GROUP_15_INDEX_1 = 1;
	public static final short GROUP_15_INDEX_2 = 2;
	public static final short GROUP_15_INDEX_3 = 3;
	public static final short GROUP_15_INDEX_4 = 4;
	public static final short GROUP_15_INDEX_5 = 5;
	public static final short GROUP_15_INDEX_6 = 6;

	/**
	 * Group 16 begins the second run of three 24-member groups, 16 to 18, each 0 to 23.
	 */
	public static final short GROUP_16_INDEX_0 = 0;
	public static final short GROUP_16_INDEX_1 = 1;
	public static final short GROUP_16_INDEX_2 = 2;
	public static final short GROUP_16_INDEX_3 = 3;
	public static final short GROUP_16_INDEX_4 = 4;
	public static final short GROUP_16_INDEX_5 = 5;
	public static final short GROUP_16_INDEX_6 = 6;
	public static final short GROUP_16_INDEX_7 = 7;
	public static final short GROUP_16_INDEX_8 = 8;
	public static final short GROUP_16_INDEX_9 = 9;
	public static final short GROUP_16_INDEX_10 = 10;
	public static final short GROUP_16_INDEX_11 = 11;
	public static final short GROUP_16_INDEX_12 = 12;
	public static final short GROUP_16_INDEX_13 = 13;
	public static final short GROUP_16_INDEX_14 = 14;
	public static final short GROUP_16_INDEX_15 = 15;
	public static final short GROUP_16_INDEX_16 = 16;
	public static final short GROUP_16_INDEX_17 = 17;
	public static final short GROUP_16_INDEX_18 = 18;
	public static final short GROUP_16_INDEX_19 = 19;
	public static final short GROUP_16_INDEX_20 = 20;
	public static final short GROUP_16_INDEX_21 = 21;
	public static final short GROUP_16_INDEX_22 = 22;
	public static final short GROUP_16_INDEX_23 = 23;

	/**
	 * Group 17 repeats the 0 to 23 range. Its values coincide with those of groups 16 and 18, so
	 * the group must be known from the calling context.
	 */
	public static final short GROUP_17_INDEX_0 = 0;
	public static final short GROUP_17_INDEX_1 = 1;
	public static final short GROUP_17_INDEX_2 = 2;
	public static final short GROUP_17_INDEX_3 = 3;
	public static final short GROUP_17_INDEX_4 = 4;
	public static final short GROUP_17_INDEX_5 = 5;
	public static final short GROUP_17_INDEX_6 = 6;
	public static final short GROUP_17_INDEX_7 = 7;
	public static final short GROUP_17_INDEX_8 = 8;
	public static final short GROUP_17_INDEX_9 = 9;
	public static final short GROUP_17_INDEX_10 = 10;
	public static final short GROUP_17_INDEX_11 = 11;
	public static final short GROUP_17_INDEX_12 = 12;
	public static final short GROUP_17_INDEX_13 = 13;
	public static final short GROUP_17_INDEX_14 = 14;
	public static final short GROUP_17_INDEX_15 = 15;
	public static final short GROUP_17_INDEX_16 = 16;
	public static final short GROUP_17_INDEX_17 = 17;
	public static final short GROUP_17_INDEX_18 = 18;
	public static final short GROUP_17_INDEX_19 = 19;
	public static final short GROUP_17_INDEX_20 = 20;
	public static final short GROUP_17_INDEX_21 = 21;
	public static final short GROUP_17_INDEX_22 = 22;
	public static final short GROUP_17_INDEX_23 = 23;

	/**
	 * Group 18, 24 members 0 to 23. It ends the three-group run before the single-member group 19.
	 */
	public static final short GROUP_18_INDEX_0 = 0;
	public static final short GROUP_18_INDEX_1 = 1;
	public static final short GROUP_18_INDEX_2 = 2;
	public static final short GROUP_18_INDEX_3 = 3;
	public static final short GROUP_18_INDEX_4 = 4;
	public static final short GROUP_18_INDEX_5 = 5;
	public static final short GROUP_18_INDEX_6 = 6;
	public static final short GROUP_18_INDEX_7 = 7;
	public static final short GROUP_18_INDEX_8 = 8;
	public static final short GROUP_18_INDEX_9 = 9;
	public static final short GROUP_18_INDEX_10 = 10;
	public static final short GROUP_18_INDEX_11 = 11;
	public static final short GROUP_18_INDEX_12 = 12;
	public static final short GROUP_18_INDEX_13 = 13;
	public static final short GROUP_18_INDEX_14 = 14;
	public static final short GROUP_18_INDEX_15 = 15;
	public static final short GROUP_18_INDEX_16 = 16;
	public static final short GROUP_18_INDEX_17 = 17;
	public static final short GROUP_18_INDEX_18 = 18;
	public static final short GROUP_18_INDEX_19 = 19;
	public static final short GROUP_18_INDEX_20 = 20;
	public static final short GROUP_18_INDEX_21 = 21;
	public static final short GROUP_18_INDEX_22 = 22;
	public static final short GROUP_18_INDEX_23 = 23;

	/**
	 * Group 19 has one member, value 0. Any other value falls outside the group.
	 */
	public static final short GROUP_19_INDEX_0 = 0;

	/**
	 * Group 20 starts the third run of 24-member groups, 20 to 22, each covering 0 to 23.
	 */
	public static final short GROUP_20_INDEX_0 = 0;
	public static final short GROUP_20_INDEX_1 = 1;
	public static final short GROUP_20_INDEX_2 = 2;
	public static final short GROUP_20_INDEX_3 = 3;
	public static final short GROUP_20_INDEX_4 = 4;
	public static final short GROUP_20_INDEX_5 = 5;
	public static final short GROUP_20_INDEX_6 = 6;
	public static final short GROUP_20_INDEX_7 = 7;
	public static final short GROUP_20_INDEX_8 = 8;
	public static final short GROUP_20_INDEX_9 = 9;
	public static final short GROUP_20_INDEX_10 = 10;
	public static final short GROUP_20_INDEX_11 = 11;
	public static final short GROUP_20_INDEX_12 = 12;
	public static final short GROUP_20_INDEX_13 = 13;
	public static final short GROUP_20_INDEX_14 = 14;
	public static final short GROUP_20_INDEX_15 = 15;
	public static final short GROUP_20_INDEX_16 = 16;
	public static final short GROUP_20_INDEX_17 = 17;
	public static final short GROUP_20_INDEX_18 = 18;
	public static final short GROUP_20_INDEX_19 = 19;
	public static final short GROUP_20_INDEX_20 = 20;
	public static final short GROUP_20_INDEX_21 = 21;
	public static final short GROUP_20_INDEX_22 = 22;
	public static final short GROUP_20_INDEX_23 = 23;

	/**
	 * Group 21, 24 members 0 to 23. Changing a value here does not alter callers already compiled
	 * against it, because the number was copied into their class files.
	 */
	public static final short GROUP_21_INDEX_0 = 0;
	public static final short GROUP_21_INDEX_1 = 1;
	public static final short GROUP_21_INDEX_2 = 2;
	public static final short GROUP_21_INDEX_3 = 3;
	public static final short GROUP_21_INDEX_4 = 4;
	public static final short GROUP_21_INDEX_5 = 5;
	public static final short GROUP_21_INDEX_6 = 6;
	public static final short GROUP_21_INDEX_7 = 7;
	public static final short GROUP_21_INDEX_8 = 8;
	public static final short GROUP_21_INDEX_9 = 9;
	public static final short GROUP_21_INDEX_10 = 10;
	public static final short GROUP_21_INDEX_11 = 11;
	public static final short GROUP_21_INDEX_12 = 12;
	public static final short GROUP_21_INDEX_13 = 13;
	public static final short GROUP_21_INDEX_14 = 14;
	public static final short GROUP_21_INDEX_15 = 15;
	public static final short GROUP_21_INDEX_16 = 16;
	public static final short GROUP_21_INDEX_17 = 17;
	public static final short GROUP_21_INDEX_18 = 18;
	public static final short GROUP_21_INDEX_19 = 19;
	public static final short GROUP_21_INDEX_20 = 20;
	public static final short GROUP_21_INDEX_21 = 21;
	public static final short GROUP_21_INDEX_22 = 22;
	public static final short GROUP_21_INDEX_23 = 23;

	/**
	 * Group 22, 24 members 0 to 23. It is the final group of this size in the class.
	 */
	public static final short GROUP_22_INDEX_0 = 0;
	public static final short GROUP_22_INDEX_1 = 1;
	public static final short GROUP_22_INDEX_2 = 2;
	public static final short GROUP_22_INDEX_3 = 3;
	public static final short GROUP_22_INDEX_4 = 4;
	public static final short GROUP_22_INDEX_5 = 5;
	public static final short GROUP_22_INDEX_6 = 6;
	public static final short GROUP_22_INDEX_7 = 7;
	public static final short GROUP_22_INDEX_8 = 8;
	public static final short GROUP_22_INDEX_9 = 9;
	public static final short GROUP_22_INDEX_10 = 10;
	public static final short GROUP_22_INDEX_11 = 11;
	public static final short GROUP_22_INDEX_12 = 12;
	public static final short GROUP_22_INDEX_13 = 13;
	public static final short GROUP_22_INDEX_14 = 14;
	public static final short GROUP_22_INDEX_15 = 15;
	public static final short GROUP_22_INDEX_16 = 16;
	public static final short GROUP_22_INDEX_17 = 17;
	public static final short GROUP_22_INDEX_18 = 18;
	public static final short GROUP_22_INDEX_19 = 19;
	public static final short GROUP_22_INDEX_20 = 20;
	public static final short GROUP_22_INDEX_21 = 21;
	public static final short GROUP_22_INDEX_22 = 22;
	public static final short GROUP_22_INDEX_23 = 23;

	/**
	 * Group 23 has 35 members, 0 to 34. A table covering the group needs length 35.
	 */
	public static final short GROUP_23_INDEX_0 = 0;
	public static final short GROUP_23_INDEX_1 = 1;
	public static final short GROUP_23_INDEX_2 = 2;
	public static final short GROUP_23_INDEX_3 = 3;
	public static final short GROUP_23_INDEX_4 = 4;
	public static final short GROUP_23_INDEX_5 = 5;
	public static final short GROUP_23_INDEX_6 = 6;
	public static final short GROUP_23_INDEX_7 = 7;
	public static final short GROUP_23_INDEX_8 = 8;
	public static final short GROUP_23_INDEX_9 = 9;
	public static final short GROUP_23_INDEX_10 = 10;
	public static final short GROUP_23_INDEX_11 = 11;
	public static final short GROUP_23_INDEX_12 = 12;
	public static final short GROUP_23_INDEX_13 = 13;
	public static final short GROUP_23_INDEX_14 = 14;
	public static final short GROUP_23_INDEX_15 = 15;
	public static final short GROUP_23_INDEX_16 = 16;
	public static final short GROUP_23_INDEX_17 = 17;
	public static final short GROUP_23_INDEX_18 = 18;
	public static final short GROUP_23_INDEX_19 = 19;
	public static final short GROUP_23_INDEX_20 = 20;
	public static final short GROUP_23_INDEX_21 = 21;
	public static final short GROUP_23_INDEX_22 = 22;
	public static final short GROUP_23_INDEX_23 = 23;
	public static final short GROUP_23_INDEX_24 = 24;
	public static final short GROUP_23_INDEX_25 = 25;
	public static final short GROUP_23_INDEX_26 = 26;
	public static final short GROUP_23_INDEX_27 = 27;
	public static final short GROUP_23_INDEX_28 = 28;
	public static final short GROUP_23_INDEX_29 = 29;
	public static final short GROUP_23_INDEX_30 = 30;
	public static final short GROUP_23_INDEX_31 = 31;
	public static final short GROUP_23_INDEX_32 = 32;
	public static final short GROUP_23_INDEX_33 = 33;
	/**
	 * Top of group 23. The next appended member would be 35, which keeps the numbering free of
	 * gaps.
	 */
	public static final short GROUP_23_INDEX_34 = 34;

	/**
	 * Group 24 has five members, 0 to 4.
	 */
	public static final short GROUP_24_INDEX_0 = 0;
	public static final short GROUP_24_INDEX_1 = 1;
	public static final short GROUP_24_INDEX_2 = 2;
	public static final short GROUP_24_INDEX_3 = 3;
	public static final short GROUP_24_INDEX_4 = 4;

	/**
	 * Group 25 has six members, 0 to 5. It is the same size as groups 54, 57, 67 and 72.
	 */
	public static final short GROUP_25_INDEX_0 = 0;
	public static final short GROUP_25_INDEX_1 = 1;
	public static final short GROUP_25_INDEX_2 = 2;
	public static final short GROUP_25_INDEX_3 = 3;
	public static final short GROUP_25_INDEX_4 = 4;
	public static final short GROUP_25_INDEX_5 = 5;

	/**
	 * Group 26 has one member, value 0. It is indistinguishable by value from the first member of
	 * every other group.
	 */
	public static final short GROUP_26_INDEX_0 = 0;

	/**
	 * Group 27 has three members, 0 to 2. It is the same size as group 61.
	 */
	public static final short GROUP_27_INDEX_0 = 0;
	public static final short GROUP_27_INDEX_1 = 1;
	public static final short GROUP_27_INDEX_2 = 2;

	/**
	 * Group 28 has seven members, 0 to 6, matching the size of group 15.
	 */
	public static final short GROUP_28_INDEX_0 = 0;
	public static final short GROUP_28_INDEX_1 = 1;
	public static final short GROUP_28_INDEX_2 = 2;
	public static final short GROUP_28_INDEX_3 = 3;
	public static final short GROUP_28_INDEX_4 = 4;
	public static final short GROUP_28_INDEX_5 = 5;
	public static final short GROUP_28_INDEX_6 = 6;

	/**
	 * Group 29 has one member, value 0.
	 */
	public static final short GROUP_29_INDEX_0 = 0;

	/**
	 * Group 30 has one member, value 0. It immediately follows the other one-member group, 29.
	 */
	public static final short GROUP_30_INDEX_0 = 0;

	/**
	 * Group 31 has two members, 0 and 1.
	 */
	public static final short GROUP_31_INDEX_0 = 0;
	public static final short GROUP_31_INDEX_1 = 1;

	/**
	 * Group 32 starts a run of five single-member groups, 32 to 36, each holding only 0.
	 */
	public static final short GROUP_32_INDEX_0 = 0;

	/**
	 * Group 33 has one member, value 0. It shares that value with every group's first member.
	 */
	public static final short GROUP_33_INDEX_0 = 0;

	/**
	 * Group 34 has one member, value 0.
	 */
	public static final short GROUP_34_INDEX_0 = 0;

	/**
	 * Group 35 has one member, value 0. Two of these constants used as labels in one switch would
	 * collide as duplicate case 0.
	 */
	public static final short GROUP_35_INDEX_0 = 0;

	/**
	 * Group 36 has one member, value 0, and ends the run of single-member groups from 32.
	 */
	public static final short GROUP_36_INDEX_0 = 0;

	/**
	 * Group 37 has two members, 0 and 1.
	 */
	public static final short GROUP_37_INDEX_0 = 0;
	public static final short GROUP_37_INDEX_1 = 1;

	/**
	 * Group 38 has one member, value 0.
	 */
	public static final short GROUP_38_INDEX_0 = 0;

	/**
	 * Group 39 has one member, value 0.
	 */
	public static final short GROUP_39_INDEX_0 = 0;

	/**
	 * Group 40 has two members, 0 and 1. It is the same size as the next group, 41.
	 */
	public static final short GROUP_40_INDEX_0 = 0;
	public static final short GROUP_40_INDEX_1 = 1;

	/**
	 * Group 41 has two members, 0 and 1.
	 */
	public static final short GROUP_41_INDEX_0 = 0;
	public static final short GROUP_41_INDEX_1 = 1;

	/**
	 * Group 42 has fourteen members, 0 to 13, the same size as group 4.
	 */
	public static final short GROUP_42_INDEX_0 = 0;
	public static final short GROUP_42_INDEX_1 = 1;
	public static final short GROUP_42_INDEX_2 = 2;
	public static final short GROUP_42_INDEX_3 = 3;
	public static final short GROUP_42_INDEX_4 = 4;
	public static final short GROUP_42_INDEX_5 = 5;
	public static final short GROUP_42_INDEX_6 = 6;
	public static final short GROUP_42_INDEX_7 = 7;
	public static final short GROUP_42_INDEX_8 = 8;
	public static final short GROUP_42_INDEX_9 = 9;
	public static final short GROUP_42_INDEX_10 = 10;
	public static final short GROUP_42_INDEX_11 = 11;
	public static final short GROUP_42_INDEX_12 = 12;
	public static final short GROUP_42_INDEX_13 = 13;

	/**
	 * Group 43 has thirteen members, 0 to 12, one fewer than group 42. Its highest valid value is
	 * 12, not 13.
	 */
	public static final short GROUP_43_INDEX_0 = 0;
	public static final short GROUP_43_INDEX_1 = 1;
	public static final short GROUP_43_INDEX_2 = 2;
	public static final short GROUP_43_INDEX_3 = 3;
	public static final short GROUP_43_INDEX_4 = 4;
	public static final short GROUP_43_INDEX_5 = 5;
	public static final short GROUP_43_INDEX_6 = 6;
	public static final short GROUP_43_INDEX_7 = 7;
	public static final short GROUP_43_INDEX_8 = 8;
	public static final short GROUP_43_INDEX_9 = 9;
	public static final short GROUP_43_INDEX_10 = 10;
	public static final short GROUP_43_INDEX_11 = 11;
	public static final short GROUP_43_INDEX_12 = 12;

	/**
	 * Group 44 has sixteen members, 0 to 15. It is the same size as group 69.
	 */
	public static final short GROUP_44_INDEX_0 = 0;
	public static final short GROUP_44_INDEX_1 = 1;
	public static final short GROUP_44_INDEX_2 = 2;
	public static final short GROUP_44_INDEX_3 = 3;
	public static final short GROUP_44_INDEX_4 = 4;
	public static final short GROUP_44_INDEX_5 = 5;
	public static final short GROUP_44_INDEX_6 = 6;
	public static final short GROUP_44_INDEX_7 = 7;
	public static final short GROUP_44_INDEX_8 = 8;
	public static final short GROUP_44_INDEX_9 = 9;
	public static final short GROUP_44_INDEX_10 = 10;
	public static final short GROUP_44_INDEX_11 = 11;
	public static final short GROUP_44_INDEX_12 = 12;
	public static final short GROUP_44_INDEX_13 = 13;
	public static final short GROUP_44_INDEX_14 = 14;
	public static final short GROUP_44_INDEX_15 = 15;

	/**
	 * Group 45 has one member, value 0.
	 */
	public static final short GROUP_45_INDEX_0 = 0;

	/**
	 * Group 46 has two members, 0 and 1.
	 */
	public static final short GROUP_46_INDEX_0 = 0;
	public static final short GROUP_46_INDEX_1 = 1;

	/**
	 * Group 47 has eight members, 0 to 7. It is the same size as groups 58 and 71.
	 */
	public static final short GROUP_47_INDEX_0 = 0;
	public static final short GROUP_47_INDEX_1 = 1;
	public static final short GROUP_47_INDEX_2 = 2;
	public static final short GROUP_47_INDEX_3 = 3;
	public static final short GROUP_47_INDEX_4 = 4;
	public static final short GROUP_47_INDEX_5 = 5;
	public static final short GROUP_47_INDEX_6 = 6;
	public static final short GROUP_47_INDEX_7 = 7;

	/**
	 * Group 48 has two members, 0 and 1.
	 */
	public static final short GROUP_48_INDEX_0 = 0;
	public static final short GROUP_48_INDEX_1 = 1;

	/**
	 * Group 49 has one member, value 0. It starts a run of three one-member groups, 49 to 51.
	 */
	public static final short GROUP_49_INDEX_0 = 0;

	/**
	 * Group 50 has one member, value 0.
	 */
	public static final short GROUP_50_INDEX_0 = 0;

	/**
	 * Group 51 has one member, value 0, and ends that run.
	 */
	public static final short GROUP_51_INDEX_0 = 0;

	/**
	 * Group 52 has two members, 0 and 1.
	 */
	public static final short GROUP_52_INDEX_0 = 0;
	public static final short GROUP_52_INDEX_1 = 1;

	/**
	 * Group 53 has two members, 0 and 1, matching group 52.
	 */
	public static final short GROUP_53_INDEX_0 = 0;
	public static final short GROUP_53_INDEX_1 = 1;

	/**
	 * Group 54 has six members, 0 to 5. A membership test is v >= 0 && v < 6.
	 */
	public static final short GROUP_54_INDEX_0 = 0;
	public static final short GROUP_54_INDEX_1 = 1;
	public static final short GROUP_54_INDEX_2 = 2;
	public static final short GROUP_54_INDEX_3 = 3;
	public static final short GROUP_54_INDEX_4 = 4;
	public static final short GROUP_54_INDEX_5 = 5;

	/**
	 * Group 55 has two members, 0 and 1.
	 */
	public static final short GROUP_55_INDEX_0 = 0;
	public static final short GROUP_55_INDEX_1 = 1;

	/**
	 * Group 56 has two members, 0 and 1.
	 */
	public static final short GROUP_56_INDEX_0 = 0;
	public static final short GROUP_56_INDEX_1 = 1;

	/**
	 * Group 57 has six members, 0 to 5, the same size as group 54.
	 */
	public static final short GROUP_57_INDEX_0 = 0;
	public static final short GROUP_57_INDEX_1 = 1;
	public static final short GROUP_57_INDEX_2 = 2;
	public static final short GROUP_57_INDEX_3 = 3;
	public static final short GROUP_57_INDEX_4 = 4;
	public static final short GROUP_57_INDEX_5 = 5;

	/**
	 * Group 58 has eight members, 0 to 7.
	 */
	public static final short GROUP_58_INDEX_0 = 0;
	public static final short GROUP_58_INDEX_1 = 1;
	public static final short GROUP_58_INDEX_2 = 2;
	public static final short GROUP_58_INDEX_3 = 3;
	public static final short GROUP_58_INDEX_4 = 4;
	public static final short GROUP_58_INDEX_5 = 5;
	public static final short GROUP_58_INDEX_6 = 6;
	public static final short GROUP_58_INDEX_7 = 7;

	/**
	 * Group 59 has seventeen members, 0 to 16. A table sized for it needs 17 entries, one more
	 * than for groups 44 or 69.
	 */
	public static final short GROUP_59_INDEX_0 = 0;
	public static final short GROUP_59_INDEX_1 = 1;
	public static final short GROUP_59_INDEX_2 = 2;
	public static final short GROUP_59_INDEX_3 = 3;
	public static final short GROUP_59_INDEX_4 = 4;
	public static final short GROUP_59_INDEX_5 = 5;
	public static final short GROUP_59_INDEX_6 = 6;
	public static final short GROUP_59_INDEX_7 = 7;
	public static final short GROUP_59_INDEX_8 = 8;
	public static final short GROUP_59_INDEX_9 = 9;
	public static final short GROUP_59_INDEX_10 = 10;
	public static final short GROUP_59_INDEX_11 = 11;
	public static final short GROUP_59_INDEX_12 = 12;
	public static final short GROUP_59_INDEX_13 = 13;
	public static final short GROUP_59_INDEX_14 = 14;
	public static final short GROUP_59_INDEX_15 = 15;
	public static final short GROUP_59_INDEX_16 = 16;

	/**
	 * Group 60 has two members, 0 and 1.
	 */
	public static final short GROUP_60_INDEX_0 = 0;
	public static final short GROUP_60_INDEX_1 = 1;

	/**
	 * Group 61 has three members, 0 to 2.
	 */
	public static final short GROUP_61_INDEX_0 = 0;
	public static final short GROUP_61_INDEX_1 = 1;
	public static final short GROUP_61_INDEX_2 = 2;

	/**
	 * Group 62 has two members, 0 and 1.
	 */
	public static final short GROUP_62_INDEX_0 = 0;
	public static final short GROUP_62_INDEX_1 = 1;

	/**
	 * Group 63 has one member, value 0.
	 */
	public static final short GROUP_63_INDEX_0 = 0;

	/**
	 * Group 64 has twenty members, 0 to 19. A table covering it needs length 20.
	 */
	public static final short GROUP_64_INDEX_0 = 0;
	public static final short GROUP_64_INDEX_1 = 1;
	public static final short GROUP_64_INDEX_2 = 2;
	public static final short GROUP_64_INDEX_3 = 3;
	public static final short GROUP_64_INDEX_4 = 4;
	public static final short GROUP_64_INDEX_5 = 5;
	public static final short GROUP_64_INDEX_6 = 6;
	public static final short GROUP_64_INDEX_7 = 7;
	public static final short GROUP_64_INDEX_8 = 8;
	public static final short GROUP_64_INDEX_9 = 9;
	public static final short GROUP_64_INDEX_10 = 10;
	public static final short GROUP_64_INDEX_11 = 11;
	public static final short GROUP_64_INDEX_12 = 12;
	public static final short GROUP_64_INDEX_13 = 13;
	public static final short GROUP_64_INDEX_14 = 14;
	public static final short GROUP_64_INDEX_15 = 15;
	public static final short GROUP_64_INDEX_16 = 16;
	public static final short GROUP_64_INDEX_17 = 17;
	public static final short GROUP_64_INDEX_18 = 18;
	public static final short GROUP_64_INDEX_19 = 19;

	/**
	 * Group 65 has eighteen members, 0 to 17, two fewer than group 64.
	 */
	public static final short GROUP_65_INDEX_0 = 0;
	public static final short GROUP_65_INDEX_1 = 1;
	public static final short GROUP_65_INDEX_2 = 2;
	public static final short GROUP_65_INDEX_3 = 3;
	public static final short GROUP_65_INDEX_4 = 4;
	public static final short GROUP_65_INDEX_5 = 5;
	public static final short GROUP_65_INDEX_6 = 6;
	public static final short GROUP_65_INDEX_7 = 7;
	public static final short GROUP_65_INDEX_8 = 8;
	public static final short GROUP_65_INDEX_9 = 9;
	public static final short GROUP_65_INDEX_10 = 10;
	public static final short GROUP_65_INDEX_11 = 11;
	public static final short GROUP_65_INDEX_12 = 12;
	public static final short GROUP_65_INDEX_13 = 13;
	public static final short GROUP_65_INDEX_14 = 14;
	public static final short GROUP_65_INDEX_15 = 15;
	public static final short GROUP_65_INDEX_16 = 16;
	public static final short GROUP_65_INDEX_17 = 17;

	/**
	 * Group 66 has 48 members, 0 to 47, the same size as group 2. Like every group, it restarts at
	 * 0 rather than continuing from group 65's last value of 17.
	 */
	public static final short GROUP_66_INDEX_0 = 0;
	public static final short GROUP_66_INDEX_1 = 1;
	public static final short GROUP_66_INDEX_2 = 2;
	public static final short GROUP_66_INDEX_3 = 3;
	public static final short GROUP_66_INDEX_4 = 4;
	public static final short GROUP_66_INDEX_5 = 5;
	public static final short GROUP_66_INDEX_6 = 6;
	public static final short GROUP_66_INDEX_7 = 7;
	public static final short GROUP_66_INDEX_8 = 8;
	public static final short GROUP_66_INDEX_9 = 9;
	public static final short GROUP_66_INDEX_10 = 10;
	public static final short GROUP_66_INDEX_11 = 11;
	public static final short GROUP_66_INDEX_12 = 12;
	public static final short GROUP_66_INDEX_13 = 13;
	public static final short GROUP_66_INDEX_14 = 14;
	public static final short GROUP_66_INDEX_15 = 15;
	public static final short GROUP_66_INDEX_16 = 16;
	public static final short GROUP_66_INDEX_17 = 17;
	public static final short GROUP_66_INDEX_18 = 18;
	public static final short GROUP_66_INDEX_19 = 19;
	public static final short GROUP_66_INDEX_20 = 20;
	public static final short GROUP_66_INDEX_21 = 21;
	public static final short GROUP_66_INDEX_22 = 22;
	public static final short GROUP_66_INDEX_23 = 23;
	public static final short GROUP_66_INDEX_24 = 24;
	public static final short GROUP_66_INDEX_25 = 25;
	public static final short GROUP_66_INDEX_26 = 26;
	public static final short GROUP_66_INDEX_27 = 27;
	public static final short GROUP_66_INDEX_28 = 28;
	public static final short GROUP_66_INDEX_29 = 29;
	public static final short GROUP_66_INDEX_30 = 30;
	public static final short GROUP_66_INDEX_31 = 31;
	public static final short GROUP_66_INDEX_32 = 32;
	public static final short GROUP_66_INDEX_33 = 33;
	public static final short GROUP_66_INDEX_34 = 34;
	public static final short GROUP_66_INDEX_35 = 35;
	public static final short GROUP_66_INDEX_36 = 36;
	public static final short GROUP_66_INDEX_37 = 37;
	public static final short GROUP_66_INDEX_38 = 38;
	public static final short GROUP_66_INDEX_39 = 39;
	public static final short GROUP_66_INDEX_40 = 40;
	public static final short GROUP_66_INDEX_41 = 41;
	public static final short GROUP_66_INDEX_42 = 42;
	public static final short GROUP_66_INDEX_43 = 43;
	public static final short GROUP_66_INDEX_44 = 44;
	public static final short GROUP_66_INDEX_45 = 45;
	public static final short GROUP_66_INDEX_46 = 46;
	/**
	 * Top of group 66. An appended member would take 48, matching the highest value in group 6.
	 */
	public static final short GROUP_66_INDEX_47 = 47;

	/**
	 * Group 67 has six members, 0 to 5.
	 */
	public static final short GROUP_67_INDEX_0 = 0;
	public static final short GROUP_67_INDEX_1 = 1;
	public static final short GROUP_67_INDEX_2 = 2;
	public static final short GROUP_67_INDEX_3 = 3;
	public static final short GROUP_67_INDEX_4 = 4;
	public static final short GROUP_67_INDEX_5 = 5;

	/**
	 * Group 68 has five members, 0 to 4, the same size as group 24.
	 */
	public static final short GROUP_68_INDEX_0 = 0;
	public static final short GROUP_68_INDEX_1 = 1;
	public static final short GROUP_68_INDEX_2 = 2;
	public static final short GROUP_68_INDEX_3 = 3;
	public static final short GROUP_68_INDEX_4 = 4;

	/**
	 * Group 69 has sixteen members, 0 to 15.
	 */
	public static final short GROUP_69_INDEX_0 = 0;
	public static final short GROUP_69_INDEX_1 = 1;
	public static final short GROUP_69_INDEX_2 = 2;
	public static final short GROUP_69_INDEX_3 = 3;
	public static final short GROUP_69_INDEX_4 = 4;
	public static final short GROUP_69_INDEX_5 = 5;
	public static final short GROUP_69_INDEX_6 = 6;
	public static final short GROUP_69_INDEX_7 = 7;
	public static final short GROUP_69_INDEX_8 = 8;
	public static final short GROUP_69_INDEX_9 = 9;
	public static final short GROUP_69_INDEX_10 = 10;
	public static final short GROUP_69_INDEX_11 = 11;
	public static final short GROUP_69_INDEX_12 = 12;
	public static final short GROUP_69_INDEX_13 = 13;
	public static final short GROUP_69_INDEX_14 = 14;
	public static final short GROUP_69_INDEX_15 = 15;

	/**
	 * Group 70 has one member, value 0.
	 */
	public static final short GROUP_70_INDEX_0 = 0;

	/**
	 * Group 71 has eight members, 0 to 7.
	 */
	public static final short GROUP_71_INDEX_0 = 0;
	public static final short GROUP_71_INDEX_1 = 1;
	public static final short GROUP_71_INDEX_2 = 2;
	public static final short GROUP_71_INDEX_3 = 3;
	public static final short GROUP_71_INDEX_4 = 4;
	public static final short GROUP_71_INDEX_5 = 5;
	public static final short GROUP_71_INDEX_6 = 6;
	public static final short GROUP_71_INDEX_7 = 7;

	/**
	 * Group 72 is the last group, with six members, 0 to 5. A new group added after it would
	 * follow the same pattern and start at 0.
	 */
	public static final short GROUP_72_INDEX_0 = 0;
	public static final short GROUP_72_INDEX_1 = 1;
	public static final short GROUP_72_INDEX_2 = 2;
	public static final short GROUP_72_INDEX_3 = 3;
	public static final short GROUP_72_INDEX_4 = 4;
	public static final short GROUP_72_INDEX_5 = 5;
}
