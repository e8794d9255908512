/*
 * Stores a rectangle as shorts and computes the point at a chosen anchor on it.
 */
package com.valvotia.ui;

import com.valvotia.def.UiConstants;

public class Rect {
	short left;

	short top;

	short right;

	short bottom;

	short width;

	short height;

	/**
	 * Values are narrowed to short, so coordinates outside the short range wrap.
	 */
	public Rect(int left, int top, int width, int height) {
		this.left = (short) left;
		this.top = (short) top;
		this.right = (short) (left + width);
		this.bottom = (short) (top + height);
		this.width = (short) width;
		this.height = (short) height;
	}

	/**
	 * Starts from the top-left and adds half or all of width and height according to the anchor
	 * code. Code 3 gives the centre, so Rect(10, 20, 30, 40) returns (25, 40). Code 65 gives the
	 * horizontal centre at mid-height plus UiConstants.BASELINE_OFFSET, and codes not listed
	 * return the top-left unchanged.
	 */
	public short[] getAnchorPoint(int anchor) {
		short[] point = { left, top };
		switch (anchor) {
		case 3:
			point[0] += width >> 1;
			point[1] += height >> 1;
			break;
		case 6:
			point[1] += height >> 1;
			break;
		case 10:
			point[0] += width;
			point[1] += height >> 1;
			break;
		case 17:
			point[0] += width >> 1;
			break;
		case 24:
			point[0] += width;
			break;
		case 33:
			point[0] += width >> 1;
			point[1] += height;
			break;
		case 36:
			point[1] += height;
			break;
		case 40:
			point[0] += width;
			point[1] += height;
			break;
		case 65:
			point[0] += width >> 1;
			point[1] += (height >> 1) + UiConstants.BASELINE_OFFSET;
			break;
		}
		return point;
	}
}
