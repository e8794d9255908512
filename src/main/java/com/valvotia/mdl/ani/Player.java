/*
 * Plays back frame sequences stored in an AniData. update steps a per-action frame index using
 * each frame's 5-bit duration, and obeys the hold, reverse and rest flags. After each step,
 * updateOffsets copies the frame's body and attack boxes into twelve offset slots, mirroring x
 * when direction is -1. Each frame has two sequenceData entries: the entry at 2·frame holds the
 * frame id (bits 0–9) and the duration (bits 10–14), and the entry at 2·frame+1 holds the palette,
 * blend, anchor and flip fields. Drawing reads the same entries, walks the frame's module entries
 * and draws each one through the ContractionMLG that moduleRefs names. setAction or start
 * positions the sequence and fills offsets, and update then advances it.
 */
package com.valvotia.mdl.ani;

import com.game.engine.graphics.Graphics;
import com.valvotia.mdl.ContractionMLG;

import java.io.IOException;

/**
 * Base for animation playback over one AniData: tracks the current action, frame index, tick
 * counter and flags, and keeps per-frame offset slots derived from the frame's two boxes.
 */
public abstract class Player {

	/**
	 * While set, update stops adding to frameCounter and raises FLAG_STOP instead; setAction
	 * starts the counter at -1.
	 */
	public static final int FLAG_HOLD = 1;
	/**
	 * When set, setAction starts at the last frame and update walks the sequence backwards.
	 */
	public static final int FLAG_REVERSE = 1 << 1;
	/**
	 * Raised by update when the index runs past either end, or on every call while held; setAction
	 * and clear drop it.
	 */
	public static final int FLAG_STOP = 1 << 2;
	/**
	 * When set, the index stays on the end frame instead of wrapping around.
	 */
	public static final int FLAG_REST = 1 << 3;
	/**
	 * The OR of the four flags above (1|2|4|8 = 15), so clear drops every flag at once.
	 */
	public static final int FLAG_ALL = 15;
	public static final short SLOT_0 = 0;
	public static final short SLOT_1 = 1;
	public static final short SLOT_2 = 2;
	public static final short SLOT_3 = 3;
	public static final short SLOT_4 = 4;
	public static final short SLOT_5 = 5;
	public static final short SLOT_6 = 6;
	public static final short SLOT_7 = 7;
	public static final short SLOT_8 = 8;
	public static final byte BOX_ATTACK = 2;
	public static final byte COUNT_3 = 3;
	public static final short SLOT_9 = 9;
	public static final short SLOT_10 = 10;
	public static final short SLOT_11 = 11;
	public static final int MASK_3BIT = 7;
	public static final int MASK_10BIT = 1023;
	public static final int MASK_9BIT_A = 511;
	public static final int MASK_9BIT_B = 511;
	public static final byte SHIFT_TRANSFORM = 28;
	public static final byte SHIFT_MODULE = 18;
	public static final byte SHIFT_X = 9;
	public static final byte SHIFT_Y = 0;
	public static final byte SHIFT_8_A = 8;
	public static final byte SHIFT_8_B = 8;
	public static final int COUNT_ONE = 1;
	public static final int MASK_5BIT = 31;
	public static final int MASK_10BIT_B = 1023;
	public static final byte MASK_NIBBLE = 15;
	public static final byte SHIFT_DURATION = 10;
	public static final byte SHIFT_ZERO_A = 0;
	public static final int MASK_16BIT_A = 65535;
	public static final int MASK_16BIT_B = 65535;
	public static final byte SHIFT_16 = 16;
	public static final byte SHIFT_ZERO_B = 0;
	public static final short PART_0 = 0;
	public static final short PART_1 = 1;
	public static final byte BOX_BODY = 1;
	/**
	 * Selects a step of 1 instead of 3 in getStepIncrement, which makes each frame last three
	 * times as many update calls.
	 */
	public static boolean slowMode = false;
	/**
	 * Static, so all Player instances share these buffers, and getBox hands them out directly.
	 */
	static private short[] tmpBufferB = new short[4];
	static private short[] tmpBufferA = new short[4];
	public int actionId;
	public int frameCounter;
	public int sequenceIndex;
	/**
	 * Added to the current frame's duration before update scales the wait by 3; reset to 0 once
	 * that wait has passed.
	 */
	public int extraDelay;
	/**
	 * updateOffsets treats only -1 as mirrored; every other value uses the unmirrored boxes.
	 */
	public int direction;
	public int stepCounter;
	public int flags;
	/**
	 * Slots 0–11, each one rewritten by updateOffsets.
	 */
	public short[] offsets = new short[12];
	public AniData aniData;

	public Player(AniData ani) {
		aniData = ani;
	}

	/**
	 * update waits for (duration + extraDelay) × 3 counter units, so a step of 3 spends one call
	 * per duration unit and a step of 1 spends three.
	 */
	public static int getStepIncrement() {
		return slowMode ? 1 : 3;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Returns a new array on each call, so callers may change it.
	 */
	public byte[] readActionHeader() {
		byte[] header = aniData.actionHeaders;
		// Each action header occupies 5 bytes in actionHeaders; only the first 4 are returned. Example:
		// actionIndex 2 starts at byte 10.
		int offset = aniData.actionIndex[actionId] * 5;
		byte[] key = new byte[4];
		System.arraycopy(header, offset, key, 0, key.length);
		return key;
	}

	/**
	 * Sums the durations of the frames before range[0], then adds range[1]. Example: durations 2,
	 * 3, 4 and range {2, 1} give 2 + 3 + 1 = 6.
	 */
	public int calcStartTime(int action, short[] range) {
		int startTime = 0;
		for (int i = 0; i < range[0]; i++) {
			startTime += (aniData.sequenceData[aniData.actionOffsets[action] + (i << 1)] >> 10) & 31;
		}
		return startTime + range[1];
	}

	public void drawFrame(Graphics canvas, int action, int frame, int anchor_x, int anchor_y, boolean flip) {
		int frameData = aniData.sequenceData[aniData.actionOffsets[action] + (frame << 1)];
		int frame_id = (frameData >> 0) & 1023;
		for (int i = 0; i < aniData.moduleFrameCount[frame_id]; i++) {
			int index = aniData.moduleFrameStart[frame_id] + i;
			// Each module entry packs the transform in bits 28–30, the module id in bits 18–27,
			// and signed 9-bit x and y in bits 9–17 and 0–8.
			int moduleID = (aniData.frameEntries[index] >> 18) & 1023;
			int x = (aniData.frameEntries[index] >> 9) & 511;
			int y = (aniData.frameEntries[index] >> 0) & 511;
			int transform = (aniData.frameEntries[index] >> 28) & 7;
			// sign-extend the 9-bit offsets
			if ((x & 256) != 0)
				x |= 0xfffffe00;
			// As with x, a raw y of 300 has bit 256 set and becomes 300 − 512 = −212.
			if ((y & 256) != 0)
				y |= 0xfffffe00;
			// The high 16 bits pick the ContractionMLG and the low 16 bits pick the frame inside
			// it.
			int modelID = (aniData.moduleRefs[moduleID] >> 16) & 65535;
			int frameId = aniData.moduleRefs[moduleID] & 65535;
			ContractionMLG mlg = aniData.getMlg(modelID);
			// A missing MLG only logs and skips this module; the frame's other modules are still
			// drawn.
			if (mlg == null) {
				System.out.println((new StringBuffer())
						.append(">>Error: drawFrameWithNoSuit(), mlg = null, MLGID = ").append(modelID)
						.append(", moudleID = ").append(moduleID).toString());
			} else {
				// Mirroring moves the module to the other side of the anchor: x 10 with width 16
				// becomes −26, so it spans −26..−10 instead of 10..26.
				if (flip) {
					// Codes 0↔4 and 2↔5 swap, 1 becomes 6 and 3 becomes 7; any other code is kept.
					if (transform == 0)
						transform = 4;
					else if (transform == 4)
						transform = 0;
					else if (transform == 2)
						transform = 5;
					else if (transform == 5)
						transform = 2;
					else if (transform == 1)
						transform = 6;
					else if (transform == 3)
						transform = 7;
					// Codes 6 and 7 swap axes, so the mirrored width comes from getHeight rather than
					// getWidth.
					if (transform == 6 || transform == 7)
						x = -x - mlg.getHeight(frameId);
					else
						x = -x - mlg.getWidth(frameId);
				}
				mlg.drawFrame(canvas, frameId, x + anchor_x, y + anchor_y, 20, transform);
			}
		}
	}

	/**
	 * Each suit entry keeps a variant number in its high byte, where 0 means the base entry, and
	 * passes its low byte to copyPalette. Example: 0x0203 picks suitVariants[i][1] with value 3. A
	 * null suit falls back to defaultSuit, which must hold suitSlotCount entries.
	 */
	public void drawSuitFrame(Graphics canvas, int action, int frame, int anchor_x, int anchor_y, boolean flip,
			short[] suit) throws IOException {
		if (suit == null)
			suit = aniData.defaultSuit;
		for (int i = 0; i < aniData.suitSlotCount; i++) {
			int slotIndex = (suit[i] >> 8) & 255;
			int q = suit[i] & 255;
			aniData.currentSuit[i] = slotIndex == 0 ? aniData.baseSuit[i]
					: aniData.suitVariants[i][slotIndex - 1];
			AniData.mlgs[aniData.currentSuit[i]].copyPalette(AniData.mlgs[aniData.baseSuit[i]], q);
		}
		drawFrame(canvas, action, frame, anchor_x, anchor_y, flip);
	}

	/**
	 * Returns a shared static buffer that the next getBox call of the same type overwrites, from
	 * any Player, so copy it to keep it. boxIndexes holds two bytes per frame id, body then
	 * attack. Any other boxType returns null.
	 */
	public short[] getBox(byte boxType, int action, int frame) {
		int frameData = aniData.sequenceData[aniData.actionOffsets[action] + (frame << 1)];
		int frame_id = (frameData >> 0) & 1023;
		switch (boxType) {
		case BOX_BODY:
			// The box index is a byte scaled by 4 because each table entry is 4 shorts.
			// Example: index 3 reads bodyBoxes[12..15].
			int aIndex = (aniData.boxIndexes[frame_id << 1] & 255) << 2;
			System.arraycopy(aniData.bodyBoxes, aIndex, tmpBufferA, 0, 4);
			return tmpBufferA;
		case BOX_ATTACK:
			// The odd byte of the pair indexes attackBoxes, in the same 4-shorts-per-entry units.
			int bIndex = (aniData.boxIndexes[(frame_id << 1) + 1] & 255) << 2;
			System.arraycopy(aniData.attackBoxes, bIndex, tmpBufferB, 0, 4);
			return tmpBufferB;
		}
		return null;
	}

	/**
	 * Adds startFlag to the flags already set. After setAction, the index is moved to the last
	 * frame whether or not FLAG_REVERSE is set.
	 */
	public void start(int action, int direction, int startFlag) {
		setFlag(startFlag);
		setAction(action);
		sequenceIndex = getSequenceLength(action) - 1;
	}

	/**
	 * Example: with durations 2, 3, 4 (total 9), range {2, 3} gives 2 + 3 + 3 = 8 = 9 − 1, so this
	 * returns true.
	 */
	public boolean isSequenceEnd(int action, short[] range) {
		int totalDuration = getTotalDuration(action);
		return calcStartTime(action, range) == totalDuration - 1;
	}

	public void setOffset(int slot, int value) {
		offsets[slot] = (short) value;
	}

	/**
	 * actionId, stepCounter and offsets keep their values.
	 */
	public void clear() {
		clearFlag(FLAG_ALL);
		frameCounter = 0;
		sequenceIndex = 0;
		extraDelay = 0;
		direction = 0;
	}

	public int getFrameDuration(int action, int frame_) {
		int frameData = aniData.sequenceData[aniData.actionOffsets[action] + (frame_ << 1)];
		// The 5-bit field limits one frame to 0–31 duration units.
		return (frameData >> 10) & 31;
	}

	public boolean isFlipped(int action, int frame) {
		// Any non-zero bit counts, so palette, blend or anchor bits alone also make this return
		// true.
		int side = aniData.sequenceData[aniData.actionOffsets[action] + ((frame << 1) + 1)];
		return side != 0;
	}

	public int getPaletteIndex(int action, int frame) {
		int frameData = aniData.sequenceData[aniData.actionOffsets[action] + ((frame << 1) + 1)];
		return frameData & 15;
	}

	public int getBlendMode(int action, int frame) {
		int type = (aniData.sequenceData[aniData.actionOffsets[action] + ((frame << 1) + 1)] & 240) >> 4;
		return type;
	}

	/**
	 * Fills offset slots from the current frame's two boxes. Throws if a box is null,
	 * which can't happen for ids 1 and 2.
	 */
	public void updateOffsets() {
		// Body and attack boxes use separate static buffers, so both arrays stay valid together
		// here.
		short[] bodyBox = getBox(BOX_BODY, actionId, sequenceIndex);
		short[] attackBox = getBox(BOX_ATTACK, actionId, sequenceIndex);
		setOffset(1, bodyBox[1]);
		setOffset(3, bodyBox[3]);
		setOffset(5, attackBox[1]);
		setOffset(7, attackBox[3]);
		// Vertical midpoint of the body box, where >> 1 rounds down: 3 and 8 give 5.
		setOffset(11, (bodyBox[1] + bodyBox[3]) >> 1);
		// Negating and swapping the x values keeps slot 0 ≤ slot 2. A body spanning x −5..10 gives
		// slots 0 and 2 of −10 and 5, and slot 10 becomes −((10 − 5) >> 1) = −2.
		if (getDirection() == -1) {
			setOffset(0, -bodyBox[2]);
			setOffset(2, -bodyBox[0]);
			setOffset(4, -attackBox[2]);
			setOffset(6, -attackBox[0]);
			setOffset(8, -bodyBox[2]);
			setOffset(9, -bodyBox[0]);
			setOffset(10, -((bodyBox[2] + bodyBox[0]) >> 1));
		} else {
			setOffset(0, bodyBox[0]);
			setOffset(2, bodyBox[2]);
			setOffset(4, attackBox[0]);
			setOffset(6, attackBox[2]);
			setOffset(8, bodyBox[2]);
			setOffset(9, bodyBox[0]);
			setOffset(10, (bodyBox[2] + bodyBox[0]) >> 1);
		}
	}

	public int getAnchorX(int action, int frame) {
		int data = aniData.sequenceData[aniData.actionOffsets[action] + ((frame << 1) + 1)];
		// The anchor x lives in bits 8–11 of the second entry, giving 0–15.
		return (data & 3840) >> 8;
	}

	public int getAnchorY(int action, int frame) {
		int data = aniData.sequenceData[aniData.actionOffsets[action] + ((frame << 1) + 1)];
		// The anchor y lives in bits 12–15, giving 0–15.
		return (data & 61440) >> 12;
	}

	public void update() {
		// A negative actionId turns update into a no-op.
		if (actionId >= 0) {
			if (hasFlag(FLAG_REVERSE)) {
				if (hasFlag(FLAG_HOLD)) {
					setFlag(FLAG_STOP);
				} else
					frameCounter += getStepIncrement();
				short offset = aniData.actionOffsets[actionId];
				try {
					// Example: duration 4 with no extra delay sets a threshold of 12, which takes
					// four calls at step 3. A held counter of -1 stays below any threshold that is
					// not negative.
					if (frameCounter < (((aniData.sequenceData[offset + (sequenceIndex << 1)] >> 10) & 31)
							+ extraDelay) * 3)
						return;
					extraDelay = 0;
				} catch (Exception e) {
					// On a bad index this logs the state and then falls through to advance the
					// frame anyway.
					e.printStackTrace();
					System.out.println((new StringBuffer()).append("***m_actionID=").append(actionId).append("$$$m_actorID==").toString());
					System.out.println((new StringBuffer()).append("m_actionSequenceID =").append(sequenceIndex).toString());
					System.out.println((new StringBuffer()).append("offset =").append(offset).toString());
					System.out.println((new StringBuffer()).append("count=").append(aniData.sequenceCount[actionId]).toString());
				}
				frameCounter = 0;
				sequenceIndex--;
				if (sequenceIndex >= 0) {
					updateOffsets();
				} else {
					// Past the first frame: with FLAG_REST the index goes back to 0; otherwise it
					// wraps to the last frame.
					setFlag(FLAG_STOP);
					if (hasFlag(FLAG_REST)) {
						sequenceIndex++;
					} else {
						sequenceIndex = aniData.sequenceCount[actionId] - 1;
						updateOffsets();
					}
				}
			} else {
				if (hasFlag(FLAG_HOLD)) {
					setFlag(FLAG_STOP);
				} else
					frameCounter += getStepIncrement();
				short offset = aniData.actionOffsets[actionId];
				try {
					if (frameCounter < (((aniData.sequenceData[offset + (sequenceIndex << 1)] >> 10) & 31)
							+ extraDelay) * 3)
						return;
					extraDelay = 0;
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println((new StringBuffer()).append("***m_actionID=").append(actionId).toString());
					System.out.println((new StringBuffer()).append("m_actionSequenceID =").append(sequenceIndex).toString());
					System.out.println((new StringBuffer()).append("offset =").append(offset).toString());
					System.out.println((new StringBuffer()).append("count=").append(aniData.sequenceCount[actionId]).toString());
				}
				frameCounter = 0;
				sequenceIndex++;
				if (sequenceIndex < aniData.sequenceCount[actionId]) {
					updateOffsets();
				} else {
					// Past the last frame: with FLAG_REST the index stays on the last frame;
					// otherwise it wraps to 0.
					setFlag(FLAG_STOP);
					if (hasFlag(FLAG_REST)) {
						sequenceIndex--;
					} else {
						sequenceIndex = 0;
						updateOffsets();
					}
				}
			}
		}
	}

	public void setFlag(int flag) {
		flags |= flag;
	}

	public boolean hasFlag(int flag) {
		// True only if every bit of flag is set, so hasFlag(FLAG_ALL) needs all four flags.
		return (flags & flag) == flag;
	}

	public void clearFlag(int flag) {
		flags &= ~flag;
	}

	/**
	 * A negative action changes nothing and returns false.
	 */
	public boolean setAction(int action) {
		boolean started = false;
		if (action >= 0) {
			stepCounter = 0;
			actionId = action;
			if (hasFlag(FLAG_REVERSE)) {
				sequenceIndex = aniData.sequenceCount[actionId] - 1;
			} else
				sequenceIndex = 0;
			if (hasFlag(FLAG_HOLD)) {
				// With the counter at -1 and no increments while held, update never reaches the
				// wait threshold.
				frameCounter = -1;
			} else
				frameCounter = 0;
			clearFlag(FLAG_STOP);
			updateOffsets();
			started = true;
		}
		return started;
	}

	public void setDirection(int dir) {
		direction = dir;
	}

	/**
	 * Total of the durations of all sequenceCount[action] frames, in duration units.
	 */
	public int getTotalDuration(int action) {
		int total = 0;
		for (int i = 0; i < aniData.sequenceCount[action]; i++) {
			total += (aniData.sequenceData[aniData.actionOffsets[action] + (i << 1)] >> 10) & 31;
		}
		return total;
	}

	public int getSequenceLength(int action) {
		return aniData.sequenceCount[action];
	}
}
