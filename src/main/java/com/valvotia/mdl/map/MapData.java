/*
 * Holds one tile map's three byte layers and two groups of id lists read from a packed resource. A
 * shared bitset, 64 bits per word, records which entries of the static mlgTable are loaded.
 * loadMap reads the header tables, skips to the chosen level and group sets, and compares the MLG
 * ids the map references with loadedBits. It then destroys the MLGs no longer needed and reads the
 * new ones from the same stream in index order. Terrain codes are remapped once right after
 * reading, and getTileAt later splits each terrain byte into a type and flag bits. The MLG table,
 * the bitset and the cell size are static and shared by every instance, whether it comes from
 * getInstance or the pool.
 */
package com.valvotia.mdl.map;

import com.a.a.f.ResourceLoader;
import com.valvotia.mdl.ContractionMLG;

import game.Debug;
import game.GameCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public class MapData {
	public static final byte TILE_NONE = -1;
	public static final byte TILE_EMPTY = 0;
	public static final byte TILE_1 = 1;
	public static final byte TILE_2 = 2;
	public static final byte TILE_3 = 3;
	public static final byte TILE_4 = 4;
	public static final byte TILE_5 = 5;
	public static final byte TILE_6 = 6;
	public static final byte TILE_7 = 7;
	public static final byte TILE_8 = 8;
	public static final byte TILE_9 = 9;
	public static final byte TILE_12 = 12;
	public static final byte TILE_10 = 10;
	public static final byte TILE_11 = 11;
	public static final byte TILE_17 = 17;
	public static final byte TILE_14 = 14;
	public static final byte TILE_15 = 15;
	public static final byte TILE_16 = 16;
	public static final int MASK_240 = 240;
	public static final byte LIMIT_64 = 64;
	public static final byte LIMIT_63 = 63;
	public static final int GRID_16_A = 16;
	public static final int GRID_16_B = 16;
	public static final int LAYER_0 = 0;
	public static final int LAYER_1 = 1;
	public static final int LAYER_2 = 2;
	public static final int LAYER_3 = 3;
	public static final int LAYER_4 = 4;
	public static final int LIMIT_250 = 250;
	public static final int LIMIT_127 = 127;
	public static final int LIMIT_128 = 128;
	public static final byte LIMIT_127_B = 127;
	public static final byte CODE_2 = 2;
	public static final byte CODE_3 = 3;
	public static final byte CODE_1 = 1;
	public static final byte CODE_0_A = 0;
	public static final byte CODE_0_B = 0;
	public static final byte CODE_0_C = 0;
	public static final int CODE_0_D = 0;
	public static final int CODE_0_E = 0;
	public static boolean flagEnabled = false;
	
	private static MapData instance;
	
	private static MapData[] pool = null;
	
	public static int loadCount;
	
	/**
	 * This class never allocates the table, so it must hold at least ResourceLoader.mapTotal
	 * entries before loadMap runs.
	 */
	public static ContractionMLG[] mlgTable;
	
	/**
	 * Bit k % 64 of word k / 64 is set while mlgTable[k] is loaded.
	 */
	public static long[] loadedBits;

	/**
	 * Static, so the last loadMap on any instance sets it; it is read as a signed byte.
	 */
	static byte cellWidth;
	
	static byte cellHeight;
	
	/**
	 * Written by getTileAt for in-range reads and holds bits 4–7 of the last tile read.
	 */
	public static int tileFlags = 0;
	
	// map data
	public int pixelWidth;
	public int pixelHeight;
	public int tileCols;
	public int tileRows;
	/**
	 * The layers are row-major, and tile (col, row) sits at tileCols × row + col.
	 */
	public byte[] layerFloor;
	public byte[] layerWall;
	public byte[] layerTerrain;
	protected byte group1Count;
	protected short[] group1Ids;
	protected short[][] group1Lists;
	protected byte[] group1Data;
	protected byte[] group1Extra;
	protected byte group2Count;
	protected short[] group2Ids;
	protected short[][] group2Lists;
	protected byte[] group2Data;
	protected byte[] group2Extra;
	public int layerCount = 3;

	private MapData() {
	}

	public static MapData getInstance() {
		if (instance == null)
			instance = new MapData();
		return instance;
	}
	
	public static void releasePool() {
		if (pool != null) {
			for (int i = 0; i < pool.length; i++) {
				pool[i] = null;
			}
			pool = null;
		}
	}

	/**
	 * The size applies only on the first call; later calls return the existing pool whatever
	 * maxPlace is.
	 */
	public static MapData[] createPool(int maxPlace) {
		if (pool == null) {
			pool = new MapData[maxPlace];
			for (int i = 0; i < maxPlace; i++) {
				pool[i] = new MapData();
			}
		}
		return pool;
	}

	public void loadMap(int levelIndex, String resPath) {
		DataInputStream dis = null;
		try {
			if (loadedBits == null) {
				// One long per 64 MLG ids, rounded up: a mapTotal of 130 gives 3 words.
				loadedBits = new long[ResourceLoader.mapTotal / MapData.LIMIT_64 + 1];
			}
			// dirtyBits collects the MLG ids this map needs, taken from both groups.
			long[] dirtyBits = new long[loadedBits.length];
			long[] unloadBits = new long[loadedBits.length];
			long[] loadBits = new long[loadedBits.length];
			InputStream input = MIDPHelper.b("".getClass(), resPath);
			dis = new DataInputStream(input);
			int[] headOffsets = new int[dis.readByte() + 1];
			for (int i = 0; i < headOffsets.length; i++) {
				headOffsets[i] = dis.readInt();
			}
			byte bLevelCount = dis.readByte();
			int[] bLevelOffsets = new int[bLevelCount + 1];
			for (int j = 0; j < bLevelOffsets.length; j++) {
				bLevelOffsets[j] = dis.readInt();
			}
			// Level offsets are counted from the end of the offset table. With offsets {0, 100,
			// 250, 400}, level 1 skips 100 bytes and reads its own 150.
			dis.skip(bLevelOffsets[levelIndex]);
			// Width and height are read unsigned (0–255), while the cell sizes stay signed.
			tileCols = dis.readByte() & 255;
			tileRows = dis.readByte() & 255;
			cellWidth = dis.readByte();
			cellHeight = dis.readByte();
			pixelWidth = tileCols * cellWidth;
			pixelHeight = tileRows * cellHeight;
			byte group1SubIdx = dis.readByte();
			byte group2SubIdx = dis.readByte();
			layerFloor = new byte[tileCols * tileRows];
			dis.readFully(layerFloor);
			layerWall = new byte[tileCols * tileRows];
			dis.readFully(layerWall);
			layerTerrain = new byte[tileCols * tileRows];
			dis.readFully(layerTerrain);
			// Terrain codes are remapped before any other method reads them.
			remapTileTypes();
			// Skips the remaining level blocks: in the example above, 400 − 250 = 150 bytes, which
			// leaves the stream at the group tables.
			dis.skip(bLevelOffsets[bLevelCount] - bLevelOffsets[levelIndex + 1]);
			int group1SetCount = dis.readByte() & 255;
			int[] group1Offsets = new int[group1SetCount + 1];
			for (int k = 0; k < group1Offsets.length; k++) {
				group1Offsets[k] = dis.readInt();
			}
			dis.skip(group1Offsets[group1SubIdx]);
			group1Count = dis.readByte();
			group1Ids = new short[group1Count];
			group1Lists = new short[group1Count][];
			for (int l = 0; l < group1Count; l++) {
				group1Ids[l] = dis.readShort();
				// Marks the id in the needed set: id 70 sets bit 6 of word 1.
				dirtyBits[group1Ids[l] / LIMIT_64] |= 1L << group1Ids[l] % LIMIT_64;
			}
			for (int l = 0; l < group1Count; l++) {
				short group1ListLen = dis.readShort();
				group1Lists[l] = new short[group1ListLen];
				for (int i1 = 0; i1 < group1ListLen; i1++) {
					group1Lists[l][i1] = dis.readShort();
				}
			}
			// The unsigned count byte is scaled by 2, so a count of 5 reads 10 bytes.
			group1Data = new byte[(dis.readByte() & 255) << 1];
			dis.readFully(group1Data);
			group1Extra = new byte[(dis.readByte() & 255) << 1];
			dis.readFully(group1Extra);
			dis.skip(group1Offsets[group1SetCount] - group1Offsets[group1SubIdx + 1]);
			int group2SetCount = dis.readByte() & 255;
			int[] group2Offsets = new int[group2SetCount + 1];
			for (int j1 = 0; j1 < group2Offsets.length; j1++) {
				group2Offsets[j1] = dis.readInt();
			}
			dis.skip(group2Offsets[group2SubIdx]);
			group2Count = dis.readByte();
			group2Ids = new short[group2Count];
			group2Lists = new short[group2Count][];
			for (int k1 = 0; k1 < group2Count; k1++) {
				group2Ids[k1] = dis.readShort();
				dirtyBits[group2Ids[k1] / LIMIT_64] |= 1L << group2Ids[k1] % LIMIT_64;
			}
			for (int k1 = 0; k1 < group2Count; k1++) {
				short group2ListLen = dis.readShort();
				group2Lists[k1] = new short[group2ListLen];
				for (int l1 = 0; l1 < group2ListLen; l1++) {
					group2Lists[k1][l1] = dis.readShort();
				}
			}
			group2Data = new byte[(dis.readByte() & 255) << 1];
			dis.readFully(group2Data);
			group2Extra = new byte[(dis.readByte() & 255) << 1];
			dis.readFully(group2Extra);
			// Skipping the unread group2 sets leaves the stream at the MLG offset table.
			dis.skip(group2Offsets[group2SetCount] - group2Offsets[group2SubIdx + 1]);
			int[] mlgOffsets = new int[ResourceLoader.mapTotal + 1];
			for (int i2 = 0; i2 < mlgOffsets.length; i2++) {
				mlgOffsets[i2] = dis.readInt();
			}
			// compare the needed MLG set with the loaded one to find what to release and what to load
			for (int j2 = 0; j2 < loadedBits.length; j2++) {
				// These are loaded-but-not-needed and needed-but-not-loaded. Example: loaded 0110
				// and needed 0011 give unload 0100, load 0001, and leave loadedBits at 0011.
				unloadBits[j2] = (loadedBits[j2] ^ dirtyBits[j2]) & loadedBits[j2];
				loadBits[j2] = (loadedBits[j2] ^ dirtyBits[j2]) & dirtyBits[j2];
				loadedBits[j2] |= loadBits[j2];
				loadedBits[j2] &= ~unloadBits[j2];
			}
			for (int k2 = 0; k2 < ResourceLoader.mapTotal; k2++) {
				if ((unloadBits[k2 / LIMIT_64] & 1L << k2 % LIMIT_64) != 0L) {
					mlgTable[k2].destroy();
				}
			}
			// The MLGs are stored back to back by id, so this loop must read or skip them in
			// ascending order to stay aligned with the stream.
			for (int l2 = 0; l2 < ResourceLoader.mapTotal; l2++) {
				if ((loadBits[l2 / LIMIT_64] & 1L << l2 % LIMIT_64) != 0L) {
					mlgTable[l2] = ContractionMLG.load(dis);
					if (GameCanvas.cacheFrames) {
						mlgTable[l2].buildFrames(true);
					}
				} else {
					dis.skip(mlgOffsets[l2 + 1] - mlgOffsets[l2]);
				}
			}
		} catch (Exception e) {
			// On failure the error is printed, and fields read so far keep their new values.
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Converts rect to tile units in place, which changes the caller's array. It fills rows
	 * rect[1]..rect[3] inclusive and columns rect[0] up to but not including rect[2]. Example:
	 * {32, 16, 80, 48} becomes {2, 1, 5, 3} and fills columns 2–4 of rows 1–3.
	 */
	public void fillRect(short[] rect, int value, boolean enable) {
		rect[0] /= GRID_16_A;
		rect[2] /= GRID_16_A;
		rect[1] /= GRID_16_B;
		rect[3] /= GRID_16_B;
		int term = rect[1] * tileCols + rect[0];
		for (int i = rect[1]; i <= rect[3]; i++) {
			int x = rect[0];
			for (int tempTerm = term; x < rect[2]; tempTerm++) {
				if (enable) {
					layerTerrain[tempTerm] = (byte) value;
				} else {
					layerTerrain[tempTerm] = TILE_EMPTY;
				}
				x++;
			}
			term += tileCols;
		}
	}

	/**
	 * Layer 0 is the floor, 1 the wall and 2 the terrain. Returns true when value differs from the
	 * stored tile. For any other layer index the old value counts as 0 and nothing is written.
	 */
	public boolean setLayerTile(int layerIdx, int col, int row, int value) {
		boolean flag = false;
		int naviPos = tileCols * row + col;
		int oldValue = (layerIdx == LAYER_2) ? layerTerrain[naviPos]
				: (layerIdx == LAYER_0) ? layerFloor[naviPos]
						: (layerIdx == LAYER_1) ? layerWall[naviPos] : 0;
		if (oldValue != value) {
			if (layerIdx == LAYER_2) {
				layerTerrain[naviPos] = (byte) value;
			} else if (layerIdx == LAYER_0) {
				layerFloor[naviPos] = (byte) value;
			} else if (layerIdx == LAYER_1) {
				layerWall[naviPos] = (byte) value;
			}
			if (Debug.enabled) {
				flag = true;
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * The group lists and loadedBits are left as they are.
	 */
	public void unload(boolean unloadMlg) {
		tileRows = tileCols = 0;
		layerFloor = layerWall = layerTerrain = null;
		group1Ids = null;
		group1Extra = null;
		group1Data = null;
		group2Ids = null;
		group2Extra = null;
		group2Data = null;
		group2Count = group1Count = 0;
		if (unloadMlg) {
			for (int i = 0; i < mlgTable.length; i++) {
				if (mlgTable[i] != null) {
					mlgTable[i].destroy();
					mlgTable[i] = null;
				}
			}
		}
		System.gc();
	}

	/**
	 * Inside the map the value is bits 0–6 and tileFlags gets bits 4–7: byte −122 (0x86) returns 6
	 * with tileFlags 128. Outside the map it returns 15, or 0 when no map is loaded, and tileFlags
	 * is left unchanged.
	 */
	public int getTileAt(int col, int row) {
		int value = 0;
		if (col >= 0 && col < tileCols && row >= 0 && row < tileRows) {
			byte t = layerTerrain[tileCols * row + col];
			tileFlags = t & MASK_240;
			value = t & LIMIT_127;
		} else {
			value = layerTerrain == null ? 0 : TILE_15;
		}
		return value;
	}

	/**
	 * Codes 20, 21 and 22 become bytes that getTileAt reads as 6, 5 and 4 with flag 128. Codes 10
	 * and 12 swap, and codes not listed pass through unchanged.
	 */
	public void remapTileTypes() {
		for (int i = 0; i < layerTerrain.length; i++) {
			if (layerTerrain[i] == 6) {
				layerTerrain[i] = TILE_6;
			}else if (layerTerrain[i] == 5) {
				layerTerrain[i] = TILE_5;
			} else if (layerTerrain[i] == 4) {
				layerTerrain[i] = TILE_4;
			} else if (layerTerrain[i] == 20) {
				layerTerrain[i] = -122;
			} else if (layerTerrain[i] == 21) {
				layerTerrain[i] = -123;
			} else if (layerTerrain[i] == 22) {
				layerTerrain[i] = -124;
			}
			// This second chain checks the value the first chain left, so the negative results
			// from above are not remapped again.
			if (layerTerrain[i] == 9) {
				layerTerrain[i] = TILE_9;
			} else if (layerTerrain[i] == 8) {
				layerTerrain[i] = TILE_8;
			} else if (layerTerrain[i] == 17) {
				// 17 becomes −119, which getTileAt reads as 9 with flag 128; 18 and 19 likewise
				// read as 8 and 12.
				layerTerrain[i] = -119;
			} else if (layerTerrain[i] == 18) {
				layerTerrain[i] = -120;
			} else if (layerTerrain[i] == 10) {
				layerTerrain[i] = TILE_12;
			} else if (layerTerrain[i] == 19) {
				layerTerrain[i] = -116;
			} else if (layerTerrain[i] == 0) {
				layerTerrain[i] = TILE_EMPTY;
			} else if (layerTerrain[i] == 12) {
				layerTerrain[i] = TILE_10;
			} else if (layerTerrain[i] == 15) {
				layerTerrain[i] = TILE_1;
			} else if (layerTerrain[i] == 7) {
				layerTerrain[i] = TILE_7;
			} else if (layerTerrain[i] == 14) {
				// Because the chain uses else-if, a 14 turned into 17 here is not remapped again
				// in the same pass.
				layerTerrain[i] = TILE_17;
			} else if (layerTerrain[i] == 3) {
				layerTerrain[i] = TILE_14;
			}
		}
	}
}
