/*
 * Loads a packed binary game-data file into public static tables and answers lookups on the skill
 * upgrade chains built from it. loadGameData must run before anything reads the tables. It skips
 * an offset header, then passes one stream to readBaseTables and to the skill, item, unit, map,
 * stage, shop and sprite readers in a fixed order, so that order must match the file layout.
 * readSkillTable also builds skillChains from each skill's upgrade link, and findChainIndex,
 * isChainHead and chainLength read only that array; the other tables are left for callers to
 * index.
 */
package com.valvotia.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

public final class Data {

	/**
	 * The constants from here to ITEM_15 are plain values for callers; none of the methods in this
	 * class refers to them.
	 */
	public final static int NO_VALUE = -1;

	public final static int SLOT_0 = 0;

	public final static int SLOT_1 = 1;

	public final static int SLOT_2 = 2;

	public final static int SLOT_3 = 3;

	public final static int SLOT_4 = 4;

	public final static int SLOT_5 = 5;

	public final static int SLOT_6 = 6;

	public final static byte ACT_0 = 0;

	public final static byte ACT_1 = 1;

	public final static byte ACT_2 = 2;

	public final static byte ACT_3 = 3;

	public final static byte ACT_4 = 4;

	public final static byte TRIGGER_0 = 0;

	public final static byte TRIGGER_1 = 1;

	public final static byte TRIGGER_2 = 2;

	public final static byte TRIGGER_3 = 3;

	public final static byte TRIGGER_4 = 4;

	public final static byte TRIGGER_5 = 5;

	public final static byte MODE_4 = 4;

	public final static byte MODE_5 = 5;

	public final static byte MODE_6 = 6;

	public final static byte MODE_7 = 7;

	public final static byte MODE_8 = 8;

	public final static byte MODE_9 = 9;

	public final static byte MODE_10 = 10;

	public final static byte MODE_11 = 11;

	public final static byte STATE_0 = 0;

	public final static byte STATE_1 = 1;

	public final static byte STATE_2 = 2;

	public final static byte STATE_3 = 3;

	public final static byte STATE_4 = 4;

	public final static byte STATE_5 = 5;

	public final static byte STATE_6 = 6;

	public final static byte STATE_7 = 7;

	public final static byte STATE_8 = 8;

	public final static byte SUB_6 = 6;

	public final static byte SUB_7 = 7;

	public final static byte SUB_8 = 8;

	public final static byte SUB_9 = 9;

	public final static byte SUB_10 = 10;

	public final static byte SUB_11 = 11;

	public final static byte PHASE_0 = 0;

	public final static byte PHASE_1 = 1;

	public final static byte PHASE_2 = 2;

	public final static byte PHASE_3 = 3;

	public final static byte DIR_0 = 0;

	public final static byte DIR_1 = 1;

	public final static byte DIR_2 = 2;

	public final static byte ROLE_0 = 0;

	public final static byte ROLE_1 = 1;

	public final static byte ROLE_2 = 2;

	public final static byte ROLE_3 = 3;

	public final static byte EVENT_5 = 5;

	public final static byte EVENT_6 = 6;

	public final static byte EVENT_7 = 7;

	public final static byte EVENT_8 = 8;

	public final static byte EVENT_9 = 9;

	public final static byte EVENT_10 = 10;

	public final static byte EVENT_11 = 11;

	public final static byte EVENT_12 = 12;

	public final static byte EVENT_13 = 13;

	public final static byte EVENT_14 = 14;

	public final static byte OPTION_0 = 0;

	public final static byte OPTION_1 = 1;

	public final static byte LAYER_0 = 0;

	public final static byte LAYER_1 = 1;

	public final static byte LAYER_2 = 2;

	public final static byte KEY_0 = 0;

	public final static byte KEY_1 = 1;

	public final static byte KEY_2 = 2;

	public final static byte KEY_3 = 3;

	public final static byte KEY_4 = 4;

	public final static byte CODE_0 = 0;

	public final static byte CODE_1 = 1;

	public final static byte CODE_2 = 2;

	public final static byte CODE_3 = 3;

	public final static byte CODE_4 = 4;

	public final static byte CODE_5 = 5;

	public final static byte CODE_6 = 6;

	public final static byte CODE_7 = 7;

	public final static byte SIDE_0 = 0;

	public final static byte SIDE_1 = 1;

	public final static byte SIDE_2 = 2;

	public final static byte SIDE_3 = 3;

	public final static byte SIDE_4 = 4;

	public final static byte ITEM_3 = 3;

	public final static byte ITEM_4 = 4;

	public final static byte ITEM_5 = 5;

	public final static byte ITEM_6 = 6;

	public final static byte ITEM_7 = 7;

	public final static byte ITEM_8 = 8;

	public final static byte ITEM_9 = 9;

	public final static byte ITEM_10 = 10;

	public final static byte ITEM_11 = 11;

	public final static byte ITEM_12 = 12;

	public final static byte ITEM_13 = 13;

	public final static byte ITEM_14 = 14;

	public final static byte ITEM_15 = 15;

	/**
	 * Resource path of the data file read by loadGameData.
	 */
	private static final String DATA_PATH = "/bin/gameData.bin";

	/**
	 * Splits a value into hundreds, tens and units, so 345 gives {3, 4, 5}. The value 999 is
	 * flagged by setting the hundreds entry to -1, giving {-1, 9, 9}. Values above 999 keep the
	 * extra digits in the first entry (1234 gives {12, 3, 4}), and negative values give negative
	 * entries.
	 */
	public static short[] splitDigits(int value) {
		short[] digits = { (short) (value / 100), (short) (value % 100 / 10),
				(short) (value % 10) };
		if (digits[0] == 9 && digits[1] == 9 && digits[2] == 9) {
			digits[0] = -1;
		}
		return digits;
	}

	/**
	 * Returns the index of the first chain in skillChains that contains id at any position, or -1
	 * if none does. skillChains must already be built by loadGameData, otherwise the loop
	 * dereferences null.
	 */
	public static int findChainIndex(int id) {
		for (int i = 0; i < skillChains.length; i++) {
			for (int j = 0; j < skillChains[i].length; j++) {
				if (skillChains[i][j] == id) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * True only when id is the first element of some chain, which readSkillTable gives only to
	 * skills that no other skill's upgrade link names.
	 */
	public static boolean isChainHead(int id) {
		boolean isHead = false;
		for (int i = 0; i < skillChains.length; i++) {
			if (skillChains[i][0] == id) {
				isHead = true;
				break;
			}
		}
		return isHead;
	}

	/**
	 * Number of skills in the chain at chainIdx. There is no range check, so passing the -1
	 * returned by findChainIndex throws ArrayIndexOutOfBoundsException.
	 */
	public static int chainLength(int chainIdx) {
		return skillChains[chainIdx].length;
	}

	/**
	 * Fills every public table from the data file. Any exception, including one from a truncated
	 * or mismatched section, is caught and printed. Tables after the failure point keep their
	 * previous contents (null on a first load), and the caller gets no error signal. The drop in
	 * free heap across the load is printed afterwards in kilobytes.
	 */
	public static void loadGameData() {
		long prevFree = Runtime.getRuntime().freeMemory();
		try {
			DataInputStream input = new DataInputStream(MIDPHelper.b(
					"".getClass(), DATA_PATH));
			// Offset table at the head of the file; read past, not used here
			int[] indexTable = new int[input.readByte() + 1];
			for (int i = 0; i < indexTable.length; i++) {
				indexTable[i] = input.readInt();
			}

			// The order of the calls below is the file's section order. readStageTable also
			// depends on nameCount, which readBaseTables sets.
			readBaseTables(input);
			readSkillTable(input);
			readItemTable(input);
			readUnitTable(input);
			readMapTable(input);
			readStageTable(input);
			readShopTable(input);
			readSpriteTable(input);

			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out
				.println(new StringBuffer()
						.append("GameData Mem :")
						.append((prevFree - Runtime.getRuntime().freeMemory()) / 1024L)
						.append("k").toString());
	}

	/**
	 * Reads a one-byte count followed by that many shorts. The count is a signed byte, so a stored
	 * value over 127 reads as negative and throws NegativeArraySizeException; a count of zero
	 * gives an empty array.
	 */
	private static short[] readByteCountShorts(DataInputStream input)
			throws IOException {
		byte count = input.readByte();
		short[] values = new short[count];
		for (int i = 0; i < count; i++) {
			values[i] = input.readShort();
		}
		return values;
	}

	/**
	 * Reads a one-byte count of pairs and then twice that many shorts, so a count of 3 reads six
	 * shorts. Callers get the pairs as one flat array.
	 */
	private static short[] readDoubledShorts(DataInputStream input)
			throws IOException {
		int count = input.readByte() * 2;
		short[] values = new short[count];
		for (int i = 0; i < count; i++) {
			values[i] = input.readShort();
		}
		return values;
	}

	/**
	 * Same wire form as readByteCountShorts: a signed one-byte count, then that many shorts.
	 */
	private static short[] readShortArray(DataInputStream input)
			throws IOException {
		byte count = input.readByte();
		short[] values = new short[count];
		for (int i = 0; i < count; i++) {
			values[i] = input.readShort();
		}
		return values;
	}

	/**
	 * Reads the header section: a version byte, then names, labels and tags, each as a one-byte
	 * count followed by UTF strings. Last comes a count of paths, each a UTF string followed by
	 * four shorts that go into pathCoords at the same index.
	 */
	private static void readBaseTables(DataInputStream input)
			throws IOException {
		version = input.readByte();

		// nameCount is kept because readStageTable sizes the second dimension of stageRects with
		// it.
		nameCount = input.readByte();
		names = new String[nameCount];
		for (int i = 0; i < nameCount; i++) {
			names[i] = input.readUTF();
		}

		labels = new String[input.readByte()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = input.readUTF();
		}

		tagCount = input.readByte();
		tags = new String[tagCount];
		for (int i = 0; i < tagCount; i++) {
			tags[i] = input.readUTF();
		}

		pathCount = input.readByte();
		paths = new String[pathCount];
		// Array.newInstance builds a rectangular pathCount-by-4 array in one call.
		pathCoords = (short[][]) Array.newInstance(Short.TYPE, new int[] {
				pathCount, 4 });
		for (int i = 0; i < pathCount; i++) {
			paths[i] = input.readUTF();
			pathCoords[i][0] = input.readShort();
			pathCoords[i][1] = input.readShort();
			pathCoords[i][2] = input.readShort();
			pathCoords[i][3] = input.readShort();
		}
	}

	/**
	 * Reads each skill record as three UTF strings, twelve shorts, a targets list, a costs list
	 * and a level list of pairs, in that order. Column 2 of skillStats holds the id of the skill
	 * it upgrades to, or -1 at the end of a line. The second half of the method turns those links
	 * into skillChains.
	 */
	private static void readSkillTable(DataInputStream input)
			throws IOException {
		int length = input.readByte();
		skillStrings = (String[][]) Array.newInstance(String.class,
				new int[] { length, 3 });
		skillStats = (short[][]) Array.newInstance(Short.TYPE, new int[] {
				length, 12 });
		skillTargets = new short[length][];
		skillLevels = new short[length][];
		skillCosts = new short[length][];
		Vector vector = new Vector();
		for (int i = 0; i < length; i++) {
			vector.addElement(String.valueOf(i));
			skillStrings[i][0] = input.readUTF();
			skillStrings[i][1] = input.readUTF();
			skillStrings[i][2] = input.readUTF();
			skillStats[i][0] = input.readShort();
			skillStats[i][1] = input.readShort();
			skillStats[i][2] = input.readShort();
			skillStats[i][3] = input.readShort();
			skillStats[i][4] = input.readShort();
			skillStats[i][5] = input.readShort();
			skillStats[i][6] = input.readShort();
			skillStats[i][7] = input.readShort();
			skillStats[i][8] = input.readShort();
			skillStats[i][9] = input.readShort();
			skillStats[i][10] = input.readShort();
			skillStats[i][11] = input.readShort();
			skillTargets[i] = readShortArray(input);
			skillCosts[i] = readByteCountShorts(input);
			skillLevels[i] = readDoubledShorts(input);
		}

		// A skill is a chain head unless some skill's column-2 link names it. headCount starts at
		// the total and drops once per link; it sizes skillChains.
		boolean[] isHead = new boolean[length];
		for (int i = 0; i < length; i++) {
			isHead[i] = true;
		}
		int headCount = length;
		for (int i = 0; i < length; i++) {
			short targetId = skillStats[i][2];
			if (targetId != -1) {
				headCount--;
				isHead[targetId] = false;
			}
		}
		// For example, four skills with links 0→1, 1→2, 2→-1 and 3→-1 leave heads 0 and 3.
		// headCount is then 4 − 2 = 2, and the chains become {0, 1, 2} and {3}.
		skillChains = new short[headCount][];
		int chainIndex = 0;
		for (int i = 0; i < length; i++) {
			if (isHead[i]) {
				Vector vector1 = new Vector();
				vector1.addElement(String.valueOf(i));
				// Follow the upgrade links from this head; a repeated id means a cycle
				for (short targetId = skillStats[i][2]; targetId != -1; targetId = skillStats[targetId][2]) {
					// Ids are held as strings so that Vector.contains compares them by value. A
					// repeated id ends the walk, prints an error message and keeps the chain built
					// so far.
					if (!vector1.contains(String.valueOf(targetId))) {
						vector1.addElement(String.valueOf(targetId));
					} else {
						System.out
								.println(">>Error! 技能数据编辑错误，升级数据间非单一关联!请修正");
						break;
					}
				}
				// Copies the collected ids into a short array, parsing each string back to its
				// number.
				skillChains[chainIndex] = new short[vector1.size()];
				for (int k = 0; k < vector1.size(); k++) {
					skillChains[chainIndex][k] = Short
							.parseShort((String) vector1.elementAt(k));
				}
				chainIndex++;
			}
		}
	}

	/**
	 * Each item record is three UTF strings, nine shorts, a targets list and a costs list, both
	 * lists counted by one byte.
	 */
	private static void readItemTable(DataInputStream input)
			throws IOException {
		int length = input.readByte();
		itemStrings = (String[][]) Array.newInstance(String.class,
				new int[] { length, 3 });
		itemStats = (short[][]) Array.newInstance(Short.TYPE, new int[] {
				length, 9 });
		itemTargets = new short[length][];
		itemCosts = new short[length][];
		for (int i = 0; i < length; i++) {
			itemStrings[i][0] = input.readUTF();
			itemStrings[i][1] = input.readUTF();
			itemStrings[i][2] = input.readUTF();
			itemStats[i][0] = input.readShort();
			itemStats[i][1] = input.readShort();
			itemStats[i][2] = input.readShort();
			itemStats[i][3] = input.readShort();
			itemStats[i][4] = input.readShort();
			itemStats[i][5] = input.readShort();
			itemStats[i][6] = input.readShort();
			itemStats[i][7] = input.readShort();
			itemStats[i][8] = input.readShort();
			itemTargets[i] = readShortArray(input);
			itemCosts[i] = readByteCountShorts(input);
		}
	}

	/**
	 * Each unit record is three UTF strings, eight shorts, a costs list counted by one byte and a
	 * level list read as pairs.
	 */
	private static void readUnitTable(DataInputStream input)
			throws IOException {
		int length = input.readByte();
		unitStrings = (String[][]) Array.newInstance(String.class,
				new int[] { length, 3 });
		unitStats = (short[][]) Array.newInstance(Short.TYPE, new int[] {
				length, 8 });
		unitCosts = new short[length][];
		unitLevels = new short[length][];
		for (int i = 0; i < length; i++) {
			unitStrings[i][0] = input.readUTF();
			unitStrings[i][1] = input.readUTF();
			unitStrings[i][2] = input.readUTF();
			unitStats[i][0] = input.readShort();
			unitStats[i][1] = input.readShort();
			unitStats[i][2] = input.readShort();
			unitStats[i][3] = input.readShort();
			unitStats[i][4] = input.readShort();
			unitStats[i][5] = input.readShort();
			unitStats[i][6] = input.readShort();
			unitStats[i][7] = input.readShort();
			unitCosts[i] = readByteCountShorts(input);
			unitLevels[i] = readDoubledShorts(input);
		}
	}

	/**
	 * Each map record is one UTF string, stored in column 0 of mapStrings, then two lists whose
	 * counts are shorts rather than bytes. Column 1 of mapStrings is never written and stays null.
	 */
	private static void readMapTable(DataInputStream input)
			throws IOException {
		int count = input.readByte();
		mapStrings = (String[][]) Array.newInstance(String.class,
				new int[] { count, 2 });
		mapListA = (short[][]) Array.newInstance(Short.TYPE, new int[] {
				count, 8 });
		mapListB = new short[count][];
		for (int i = 0; i < count; i++) {
			mapStrings[i][0] = input.readUTF();
			short countA = input.readShort();
			// The eight-wide row allocated above is replaced by one sized to countA.
			mapListA[i] = new short[countA];
			for (int j = 0; j < countA; j++) {
				mapListA[i][j] = input.readShort();
			}
			// This count is in pairs, so a stored 5 reads ten shorts.
			int countB = input.readShort() << 1;
			mapListB[i] = new short[countB];
			for (int j = 0; j < countB; j++) {
				mapListB[i][j] = input.readShort();
			}
		}
	}

	/**
	 * Each stage record is two UTF strings and fifteen shorts, then a short count of four-short
	 * rectangles and five parameter shorts. A pair-counted link list and a targets list counted by
	 * one byte follow.
	 */
	private static void readStageTable(DataInputStream input)
			throws IOException {
		int count = input.readByte();
		stageStrings = (String[][]) Array.newInstance(String.class,
				new int[] { count, 2 });
		stageStats = (short[][]) Array.newInstance(Short.TYPE, new int[] {
				count, 15 });
		// Every stage gets nameCount rectangle slots. If rectCount in the file exceeds nameCount,
		// the rectangle loop throws ArrayIndexOutOfBoundsException; slots the file does not fill
		// stay zero.
		stageRects = (short[][][]) Array.newInstance(Short.TYPE, new int[] {
				count, nameCount, 4 });
		stageParams = (short[][]) Array.newInstance(Short.TYPE, new int[] {
				count, 5 });
		stageLinks = new short[count][];
		stageTargets = new short[count][];
		for (int i = 0; i < count; i++) {
			stageStrings[i][0] = input.readUTF();
			stageStrings[i][1] = input.readUTF();
			stageStats[i][0] = input.readShort();
			stageStats[i][1] = input.readShort();
			stageStats[i][2] = input.readShort();
			stageStats[i][3] = input.readShort();
			stageStats[i][4] = input.readShort();
			stageStats[i][5] = input.readShort();
			stageStats[i][6] = input.readShort();
			stageStats[i][7] = input.readShort();
			stageStats[i][8] = input.readShort();
			stageStats[i][9] = input.readShort();
			stageStats[i][10] = input.readShort();
			stageStats[i][11] = input.readShort();
			stageStats[i][12] = input.readShort();
			stageStats[i][13] = input.readShort();
			stageStats[i][14] = input.readShort();
			short rectCount = input.readShort();
			for (int j = 0; j < rectCount; j++) {
				stageRects[i][j][0] = input.readShort();
				stageRects[i][j][1] = input.readShort();
				stageRects[i][j][2] = input.readShort();
				stageRects[i][j][3] = input.readShort();
			}
			stageParams[i][0] = input.readShort();
			stageParams[i][1] = input.readShort();
			stageParams[i][2] = input.readShort();
			stageParams[i][3] = input.readShort();
			stageParams[i][4] = input.readShort();
			// The link count is in pairs, so a stored 2 reads four shorts.
			int linkCount = input.readShort() << 1;
			stageLinks[i] = new short[linkCount];
			for (int j = 0; j < linkCount; j++) {
				stageLinks[i][j] = input.readShort();
			}
			stageTargets[i] = readShortArray(input);
		}
	}

	/**
	 * Each shop record is two UTF strings and two shorts, then three lists, each preceded by a
	 * short giving its length.
	 */
	private static void readShopTable(DataInputStream input)
			throws IOException {
		int count = input.readByte();
		shopStrings = (String[][]) Array.newInstance(String.class,
				new int[] { count, 2 });
		shopStats = (short[][]) Array.newInstance(Short.TYPE, new int[] {
				count, 2 });
		shopListA = new short[count][];
		shopListB = new short[count][];
		shopListC = new short[count][];
		for (int i = 0; i < count; i++) {
			shopStrings[i][0] = input.readUTF();
			shopStrings[i][1] = input.readUTF();
			shopStats[i][0] = input.readShort();
			shopStats[i][1] = input.readShort();
			short countA = input.readShort();
			shopListA[i] = new short[countA];
			for (int j = 0; j < countA; j++) {
				shopListA[i][j] = input.readShort();
			}
			short countB = input.readShort();
			shopListB[i] = new short[countB];
			for (int j = 0; j < countB; j++) {
				shopListB[i][j] = input.readShort();
			}
			short countC = input.readShort();
			shopListC[i] = new short[countC];
			for (int j = 0; j < countC; j++) {
				shopListC[i][j] = input.readShort();
			}
		}
	}

	/**
	 * Each sprite record is two UTF strings, sixteen shorts, a targets list and a costs list, both
	 * lists counted by one byte.
	 */
	private static void readSpriteTable(DataInputStream input)
			throws IOException {
		int count = input.readByte();
		spriteStrings = (String[][]) Array.newInstance(String.class,
				new int[] { count, 2 });
		spriteStats = (short[][]) Array.newInstance(Short.TYPE, new int[] {
				count, 16 });
		spriteTargets = new short[count][];
		spriteCosts = new short[count][];
		for (int i = 0; i < count; i++) {
			spriteStrings[i][0] = input.readUTF();
			spriteStrings[i][1] = input.readUTF();
			spriteStats[i][0] = input.readShort();
			spriteStats[i][1] = input.readShort();
			spriteStats[i][2] = input.readShort();
			spriteStats[i][3] = input.readShort();
			spriteStats[i][4] = input.readShort();
			spriteStats[i][5] = input.readShort();
			spriteStats[i][6] = input.readShort();
			spriteStats[i][7] = input.readShort();
			spriteStats[i][8] = input.readShort();
			spriteStats[i][9] = input.readShort();
			spriteStats[i][10] = input.readShort();
			spriteStats[i][11] = input.readShort();
			spriteStats[i][12] = input.readShort();
			spriteStats[i][13] = input.readShort();
			spriteStats[i][14] = input.readShort();
			spriteStats[i][15] = input.readShort();
			spriteTargets[i] = readShortArray(input);
			spriteCosts[i] = readByteCountShorts(input);
		}
	}

	public static int tagCount;

	/**
	 * Length of names; it also sets the number of rectangle slots per stage in stageRects.
	 */
	public static int nameCount;

	public static int pathCount;

	/**
	 * Header byte read first; nothing in this class checks it.
	 */
	public static int version;

	public static String[] names;

	public static String[] labels;

	public static String[] tags;

	public static String[] paths;

	/**
	 * Four shorts for each entry of paths, at the same index.
	 */
	public static short[][] pathCoords;

	public static String[][] skillStrings;

	public static short[][] skillStats;

	public static short[][] skillTargets;

	/**
	 * Pairs for each skill, stored flat by readDoubledShorts.
	 */
	public static short[][] skillLevels;

	public static short[][] skillCosts;

	/**
	 * Each row lists skill ids starting at a head skill and following the column-2 links of
	 * skillStats.
	 */
	public static short[][] skillChains;

	public static String[][] itemStrings;

	public static short[][] itemStats;

	public static short[][] itemTargets;

	public static short[][] itemCosts;

	public static String[][] unitStrings;

	public static short[][] unitStats;

	public static short[][] unitCosts;

	/**
	 * Pairs for each unit, stored flat by readDoubledShorts.
	 */
	public static short[][] unitLevels;

	public static short[][] stageTargets;

	public static String[][] shopStrings;

	public static short[][] shopStats;

	public static short[][] shopListA;

	public static short[][] shopListB;

	public static short[][] shopListC;

	public static String[][] spriteStrings;

	public static short[][] spriteStats;

	public static short[][] spriteTargets;

	public static short[][] spriteCosts;

	public static String[][] mapStrings;

	public static short[][] mapListA;

	/**
	 * Pairs for each map, stored flat.
	 */
	public static short[][] mapListB;

	public static String[][] stageStrings;

	public static short[][] stageStats;

	/**
	 * Indexed [stage][slot][4], with the slot count taken from nameCount.
	 */
	public static short[][][] stageRects;

	public static short[][] stageParams;

	/**
	 * Pairs for each stage, stored flat.
	 */
	public static short[][] stageLinks;
}
