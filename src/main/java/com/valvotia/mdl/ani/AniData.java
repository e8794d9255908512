package com.valvotia.mdl.ani;

import com.a.a.f.ResourceLoader;
import com.valvotia.mdl.ContractionMLG;

import game.GameCanvas;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;

/**
 * One animation as Player reads it: actions made of frames, frames made of placed modules, and
 * modules that are frames of ContractionMLG sprite sheets (the MLG table installed by setImages).
 *
 * File layout of /bin/animation.bin and /bin/uires.bin (both the same; all big-endian, as
 * DataInputStream reads it; "short" = 2 bytes signed, "int" = 4 bytes, "byte" = 1 byte):
 * <pre>
 * short A                      number of animations in the file (animation ids 0..A-1)
 * int[A+1] aniOffsets          start of each animation blob, counted from the byte after this
 *                              table; [0] = 0, [i+1]-[i] = size of blob i, [A] = size of all blobs
 * A animation blobs            (layout below), in id order
 * short M                      number of MLG sheets in the file (MLG ids 0..M-1)
 * int[M+1] mlgOffsets          same rule as aniOffsets, for the MLG blobs
 * M MLG blobs                  in id order, each exactly as ContractionMLG.load reads it:
 *                              byte flag (0 = frame table follows); short F; if flag == 0:
 *                              F x {short w, short h} then F x {short srcX, short srcY};
 *                              byte P (palettes, at least 1); short stride; P*stride bytes
 *                              palettes (PLTE data of each palette); int len; len bytes of an
 *                              indexed-colour PNG that has a PLTE chunk (stride >= PLTE length)
 *
 * Animation blob, field by field (the fields of this class, in this order):
 * short H                      number of action headers
 * H*5 bytes   actionHeaders    per header: byte velX, velY, accX, accY, spare (readActionHeader
 *                              returns the first 4; Actor shifts each by 8)
 * short K                      number of actions
 * K x { short actionIndex      header record used by the action (0..H-1)
 *       short actionOffsets    index in sequenceData of the action's first word
 *       short sequenceCount }  frames in the action (at least 1)
 * short W                      number of words in sequenceData
 * short[W] sequenceData        two words per frame:
 *                              word 0: bits 0-9 frame definition id, bits 10-14 duration (ticks,
 *                                      a frame shows duration*3 update steps; 0 = next step)
 *                              word 1: bits 0-3 palette index, 4-7 blend mode, 8-11 anchor x,
 *                                      12-15 anchor y (0 for a plain frame; any non-zero word
 *                                      makes isFlipped true)
 * short D                      number of frame definitions
 * D x { short moduleFrameStart first index in frameEntries
 *       short moduleFrameCount number of modules placed in the frame
 *       byte boxA              boxIndexes[2d]: entry of bodyBoxes (body box)
 *       byte boxB }            boxIndexes[2d+1]: entry of attackBoxes (attack box)
 * short N                      number of frameEntries
 * int[N] frameEntries          one placed module: bits 28-30 transform (0..7), bits 18-27
 *                              module id (index in moduleRefs), bits 9-17 x, bits 0-8 y (x and y
 *                              are 9-bit signed, relative to the anchor, top-left of the module)
 * short R                      number of moduleRefs
 * int[R] moduleRefs            (MLG id << 16) | frame number inside that MLG
 * short a                      entries in bodyBoxes (at least 1: entry 0 is always read)
 * short[4a] bodyBoxes          per entry: left, top, right, bottom of the body box, relative to
 *                              the anchor (Player.offsets, read by Actor as the collision box)
 * short b                      entries in attackBoxes (at least 1)
 * short[4b] attackBoxes        same, attack box (all 0 = no attack box)
 * byte S                       suit slots (0 = the animation has no suits)
 * S x { short baseSuit         MLG id that the moduleRefs name for this slot
 *       short defaultSuit      default suit word: (variant << 8) | palette; variant 0 = the base
 *                              MLG, n = suitVariants[n-1]
 *       byte v                 number of variants
 *       short[v] suitVariants }MLG ids of the variant sheets (flag != 0 MLGs that borrow the
 *                              base's frame table)
 * </pre>
 * Animation ids index the caller's AniData[] (ResourceLoader.anis, aniCount long, for
 * animation.bin; UIdata.aniDataArray, 20 long, for uires.bin, which needs animation 0). MLG ids
 * index the caller's ContractionMLG[] (contractionSlotCount long; 20 for uires.bin). The
 * animations of a stage are the list config.bin gives for it (ResourceLoader.tileGroups[stage]),
 * which must name every animation the stage draws (hero, effects, HUD) as well.
 */
public class AniData {

	/**
	 * Shared by every AniData. Whatever setImages installed last is the table all getMlg calls
	 * index.
	 */
	public static ContractionMLG[] mlgs;
	public byte[] actionHeaders;
	public short[] actionIndex;
	public short[] actionOffsets;
	public short[] sequenceCount;
	public short[] sequenceData;
	public short[] moduleFrameStart;
	public short[] moduleFrameCount;
	public byte[] boxIndexes;
	public int[] frameEntries;
	public int[] moduleRefs;
	public short[] bodyBoxes;
	public short[] attackBoxes;
	public int suitSlotCount;
	public short[] baseSuit;
	public short[] defaultSuit;
	public short[][] suitVariants;
	public short[] currentSuit;

	public AniData() {
	}

	public static void setImages(ContractionMLG[] images) {
		mlgs = images;
	}

	/**
	 * The MLG to draw for a model id: a suit slot's base sheet is replaced by the sheet that
	 * drawSuitFrame chose for the slot.
	 */
	public ContractionMLG getMlg(int modelId) {
		// Slots are searched in order, and the first slot whose base sheet matches wins.
		// currentSuit starts as a copy of baseSuit, so the base sheet itself comes back until a
		// suit is chosen.
		for (int i = 0; i < suitSlotCount; i++) {
			if (baseSuit[i] == modelId)
				return mlgs[currentSuit[i]];
		}
		return mlgs[modelId];
	}

	/**
	 * A fresh copy, so the caller may change the returned words without touching defaultSuit.
	 */
	public short[] getSuitInfo() {
		short[] suit = new short[suitSlotCount];
		System.arraycopy(defaultSuit, 0, suit, 0, suitSlotCount);
		return suit;
	}

	public void destroy() {
		actionHeaders = null;
		actionIndex = null;
		actionOffsets = null;
		sequenceCount = null;
		sequenceData = null;
		moduleFrameStart = null;
		moduleFrameCount = null;
		boxIndexes = null;
		frameEntries = null;
		moduleRefs = null;
		bodyBoxes = null;
		attackBoxes = null;
		baseSuit = null;
		defaultSuit = null;
		suitVariants = null;
		currentSuit = null;
		// With the count at 0, getMlg no longer touches the nulled suit arrays and falls back to
		// mlgs[modelId].
		suitSlotCount = 0;
	}

	private static short[] readShorts(DataInputStream in, int count) throws IOException {
		short[] values = new short[count];
		for (int i = 0; i < count; i++) {
			values[i] = in.readShort();
		}
		return values;
	}

	/**
	 * Fields are read strictly in file order, with no per-field sizes. A field out of place shifts
	 * everything after it within the blob. Counts are signed, so a count above 32767 (or above 127
	 * for the byte counts) is negative and throws NegativeArraySizeException.
	 */
	private static AniData read(DataInputStream in) throws IOException {
		AniData ani = new AniData();
		ani.actionHeaders = new byte[in.readShort() * 5];
		in.readFully(ani.actionHeaders);
		int count = in.readShort();
		ani.actionIndex = new short[count];
		ani.actionOffsets = new short[count];
		ani.sequenceCount = new short[count];
		for (int i = 0; i < count; i++) {
			ani.actionIndex[i] = in.readShort();
			ani.actionOffsets[i] = in.readShort();
			ani.sequenceCount[i] = in.readShort();
		}
		ani.sequenceData = readShorts(in, in.readShort());
		count = in.readShort();
		ani.moduleFrameStart = new short[count];
		ani.moduleFrameCount = new short[count];
		// Two box bytes per definition: [2d] indexes bodyBoxes, [2d+1] indexes attackBoxes.
		ani.boxIndexes = new byte[count << 1];
		for (int i = 0; i < count; i++) {
			ani.moduleFrameStart[i] = in.readShort();
			ani.moduleFrameCount[i] = in.readShort();
			ani.boxIndexes[i << 1] = in.readByte();
			ani.boxIndexes[(i << 1) + 1] = in.readByte();
		}
		ani.frameEntries = new int[in.readShort()];
		for (int i = 0; i < ani.frameEntries.length; i++) {
			ani.frameEntries[i] = in.readInt();
		}
		ani.moduleRefs = new int[in.readShort()];
		for (int i = 0; i < ani.moduleRefs.length; i++) {
			ani.moduleRefs[i] = in.readInt();
		}
		ani.bodyBoxes = readShorts(in, in.readShort() << 2);
		ani.attackBoxes = readShorts(in, in.readShort() << 2);
		ani.suitSlotCount = in.readByte();
		ani.baseSuit = new short[ani.suitSlotCount];
		ani.defaultSuit = new short[ani.suitSlotCount];
		ani.suitVariants = new short[ani.suitSlotCount][];
		for (int i = 0; i < ani.suitSlotCount; i++) {
			ani.baseSuit[i] = in.readShort();
			ani.defaultSuit[i] = in.readShort();
			ani.suitVariants[i] = readShorts(in, in.readByte());
		}
		// This copy is what makes getMlg return the base sheets until drawSuitFrame picks another.
		ani.currentSuit = new short[ani.suitSlotCount];
		System.arraycopy(ani.baseSuit, 0, ani.currentSuit, 0, ani.suitSlotCount);
		return ani;
	}

	/** Sets marks[id] to value for every MLG this animation draws. */
	private void markMlgs(boolean[] marks, boolean value) {
		for (int i = 0; i < moduleRefs.length; i++) {
			// The MLG id is the upper 16 bits. The mask keeps it non-negative even with the top
			// bit set, because >> carries the sign. For example, 0x00030007 gives MLG 3 (frame 7).
			// marks must be longer than the highest id, or this throws.
			marks[(moduleRefs[i] >> 16) & 65535] = value;
		}
		for (int i = 0; i < suitSlotCount; i++) {
			marks[baseSuit[i]] = value;
			for (int j = 0; j < suitVariants[i].length; j++) {
				marks[suitVariants[i][j]] = value;
			}
		}
	}

	/**
	 * Reads the animations named by ids that are not loaded yet into anis, and every MLG they
	 * draw that is not loaded yet into mlgs; the rest of the file is skipped.
	 */
	public static void load(String path, int[] ids, AniData[] anis, ContractionMLG[] mlgs) {
		try {
			// The file is read strictly forward. Every blob is either parsed in full or skipped by
			// its size (offsets[i+1] - offsets[i]), so the next one starts in the right place.
			DataInputStream in = new DataInputStream(MIDPHelper.b("".getClass(), path));
			int[] offsets = new int[in.readShort() + 1];
			for (int i = 0; i < offsets.length; i++) {
				offsets[i] = in.readInt();
			}
			// One flag per animation in the file. An id outside 0..A-1 throws
			// ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
			boolean[] wanted = new boolean[offsets.length - 1];
			for (int i = 0; i < ids.length; i++) {
				wanted[ids[i]] = true;
			}
			boolean[] needed = new boolean[mlgs.length];
			for (int i = 0; i < wanted.length; i++) {
				// An animation that is already loaded is skipped and does not mark its MLGs again.
				if (wanted[i] && anis[i] == null) {
					anis[i] = read(in);
					anis[i].markMlgs(needed, true);
				} else {
					in.skipBytes(offsets[i + 1] - offsets[i]);
				}
			}
			// The MLG table follows the last animation blob directly, which is why every animation
			// blob must be consumed above.
			offsets = new int[in.readShort() + 1];
			for (int i = 0; i < offsets.length; i++) {
				offsets[i] = in.readInt();
			}
			for (int i = 0; i < offsets.length - 1; i++) {
				// MLG ids beyond the caller's array, and sheets already present, are skipped
				// rather than loaded.
				if (i < needed.length && needed[i] && mlgs[i] == null) {
					mlgs[i] = ContractionMLG.load(in);
				} else {
					in.skipBytes(offsets[i + 1] - offsets[i]);
				}
			}
			in.close();
		} catch (IOException e) {
			System.out.println(new StringBuffer().append(">>Error: AniData.load(), ").append(path).toString());
			e.printStackTrace();
		}
	}

	/**
	 * Drops the animations named by ids, and the MLGs that only they drew.
	 */
	public static void unload(int[] ids, AniData[] anis, ContractionMLG[] mlgs) {
		// The order matters. First mark every sheet of the dropped animations, then clear the
		// marks of sheets that any animation still loaded draws. Only sheets left marked after
		// that are destroyed, so a sheet shared with a kept animation survives.
		boolean[] freed = new boolean[mlgs.length];
		for (int i = 0; i < ids.length; i++) {
			// Ids that repeat or are already unloaded are skipped.
			if (anis[ids[i]] != null) {
				anis[ids[i]].markMlgs(freed, true);
				anis[ids[i]].destroy();
				anis[ids[i]] = null;
			}
		}
		for (int i = 0; i < anis.length; i++) {
			if (anis[i] != null) {
				anis[i].markMlgs(freed, false);
			}
		}
		for (int i = 0; i < mlgs.length; i++) {
			if (freed[i] && mlgs[i] != null) {
				mlgs[i].destroy();
				mlgs[i] = null;
			}
		}
	}

	public static int[] getStageIds(int stage) {
		short[] list = ResourceLoader.tileGroups[stage];
		int[] ids = new int[list.length];
		for (int i = 0; i < list.length; i++) {
			ids[i] = list[i];
		}
		return ids;
	}

	/**
	 * The animations of stage that the stage being entered (GameCanvas.currentStage) does not use.
	 */
	public static int[] getReleaseIds(int stage) {
		// GameCanvas.currentStage must already name the stage being entered. For example, old {3,
		// 5, 7} and kept {5} give {3, 7}. An id listed twice in old comes back twice.
		int[] old = getStageIds(stage);
		int[] kept = getStageIds(GameCanvas.currentStage);
		int count = 0;
		int[] ids = new int[old.length];
		for (int i = 0; i < old.length; i++) {
			boolean used = false;
			for (int j = 0; j < kept.length; j++) {
				if (kept[j] == old[i])
					used = true;
			}
			if (!used)
				ids[count++] = old[i];
		}
		int[] result = new int[count];
		System.arraycopy(ids, 0, result, 0, count);
		return result;
	}
}
