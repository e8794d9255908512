/*
 * Holds shared colour values as 0xRRGGBB integers, layout sizes in pixels, three fonts, and text
 * metrics derived from the small font. The metric fields are computed once, when the interface is
 * initialised, from FONT_SMALL. FONT_SMALL must therefore stay declared above them, or they would
 * read it before it is set.
 */
package com.valvotia.def;

import com.game.engine.graphics.Font;

public interface UiConstants
{
	public static final int BLACK = 0x000000;
	public static final int GRAY = 0x808080;
	public static final int RED = 0xFF0000;
	public static final int DARK_RED = 0xA80000;
	public static final int CORAL = 0xFF658D;
	public static final int YELLOW = 0xFFFF00;
	public static final int GREEN = 0x00FF00;
	public static final int CYAN = 0x00FFFF;
	public static final int BLUE = 0x0000FF;
	public static final int MAGENTA = 0xFF00FF;
	public static final int SIZE_126 = 126;
	public static final int LIGHT_GREEN = 0x84F68C;
	public static final int PADDING_LARGE = 20;
	public static final int PADDING_SMALL = 6;
	public static final int ROW_HEIGHT = 36;
	public static final int TEXT_SIZE_SMALL = 17;
	public static final int BORDER_WIDTH = 3;
	public static final int ICON_SIZE = 65;
	public static final int BUTTON_HEIGHT = 33;
	public static final int TEXT_SIZE_NORMAL = 24;
	public static final int MARGIN = 10;
	public static final int ITEM_HEIGHT = 40;
	public static final int WHITE = 0xFFFFFF;
	/**
	 * Each font is fetched once at initialisation and shared by every user of these constants.
	 */
	public static final Font FONT_SMALL = Font.getFont(0, 0, 8);
	public static final Font FONT_NORMAL = Font.getFont(0, 1, 0);
	public static final Font FONT_BOLD = Font.getFont(64, 1, 16);
	public static final int TEXT_HEIGHT = UiConstants.FONT_SMALL.getHeight() - 1;
	/** Width of one CJK character in the small font */
	public static final int TEXT_WIDTH = UiConstants.FONT_SMALL.stringWidth("\u5bbd");
	public static final int LINE_HEIGHT = UiConstants.FONT_SMALL.getBaselinePosition();
	/** Baseline position minus half the text height */
	public static final int BASELINE_OFFSET = UiConstants.LINE_HEIGHT - (UiConstants.TEXT_HEIGHT>>1);
}
