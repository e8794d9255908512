/*
 * Shared static constants for layout, RGB colors, anchors, screen sizes, UI strings, fonts and
 * fixed-point curve tables, read by any class without an instance. Most are compile-time
 * constants, but the Font fields and the three values built from FONT_DEFAULT are computed during
 * class initialization in declaration order, so FONT_DEFAULT has to stay declared above them.
 */
package com.game.engine.config;

import com.game.engine.graphics.Font;

/**
 * 游戏配置类
 *
 * 集中存放的配置常量，包括:
 * - 屏幕配置
 * - 颜色与锚点常量
 * - 曲线表
 * - 字体与提示文本
 */
public final class GameConfig {

    // ========== 基础常量 ==========

    public static final byte ALIGN_LEFT = 0;

    public static final byte LAYER_BACK = 0;
    public static final byte LAYER_FRONT = 1;

    /**
     * Off is 0 and on is 1 here, the reverse of DialogTexts.STATE_ON (0) and STATE_OFF (1), so the
     * two pairs can't stand in for each other.
     */
    public static final byte STATE_OFF_BYTE = 0;
    public static final byte STATE_ON_BYTE = 1;

    public static final boolean FLAG_ENABLED = true;
    public static final byte FLAG_ON = 1;
    public static final byte DEFAULT_ALPHA = 0x46;     // 70

    public static final byte STYLE_BOLD = 0x03;

    public static final byte BUTTON_LEFT = 0;
    public static final byte BUTTON_RIGHT = 1;

    public static final int ORIGIN_X = 0;
    public static final int LAYOUT_GAP = 12;

    // ========== 常用颜色 (RGB) ==========

    public static final int COLOR_WHITE  = 0xffffff;
    /**
     * Identical to COLOR_WHITE, 0xffffff.
     */
    public static final int COLOR_WHITE_ALT = 0xffffff;
    public static final int COLOR_BLACK  = 0x000000;
    public static final int COLOR_RED    = 0xff0000;
    public static final int COLOR_GREEN  = 0x00ff00;
    public static final int COLOR_BLUE   = 0x0000ff;
    public static final int COLOR_YELLOW = 0xffff00;
    public static final int COLOR_CYAN   = 0x00ffff;
    public static final int COLOR_MAGENTA = 0xff00ff;
    public static final int COLOR_GRAY   = 0x808080;
    /**
     * All 32 bits are set, so unlike the 24-bit colors above it has a nonzero top byte and equals
     * none of them.
     */
    public static final int COLOR_NONE   = 0xffffffff; // -1

    public static final int COLOR_BORDER = 0x419cb4;

    public static final int COLOR_TAN         = 0xaa571a;
    public static final int COLOR_PALE_YELLOW = 0xf2f185;
    public static final int COLOR_DEEP_BLUE   = 0x03acff;
    public static final int COLOR_PINK        = 0xff658d;
    public static final int COLOR_LIGHT_PINK  = 0xff81e6;
    public static final int COLOR_LIGHT_ORANGE = 0xffcc77;
    public static final int COLOR_GOLD        = 0xffcb00;
    public static final int COLOR_DARK_RED    = 0xa80000;
    public static final int COLOR_LIGHT_YELLOW = 0xfff600;
    public static final int COLOR_LIGHT_GREEN = 0x84f68c;
    public static final int COLOR_BRIGHT_GREEN = 0x00ff0c;
    public static final int COLOR_AMBER       = 0xffcf00;
    public static final int COLOR_BROWN       = 0x8d560f;
    public static final int COLOR_DARK_BROWN  = 0x651e08;

    // ========== 屏幕尺寸 ==========

    public static final int SCREEN_WIDTH_SMALL = 240;
    /**
     * With SCREEN_WIDTH_SMALL this gives 240 by 320, the same as the MEDIUM pair.
     */
    public static final int SCREEN_HEIGHT_SMALL = 320;
    /**
     * TINY, LOW_RES and ALT all give 120 by 160, half of 240 by 320 in each dimension.
     */
    public static final int SCREEN_WIDTH_TINY = 120;
    public static final int SCREEN_HEIGHT_TINY = 160;
    public static final int SCREEN_WIDTH_MEDIUM = 240;
    public static final int SCREEN_HEIGHT_MEDIUM = 320;
    public static final int SCREEN_WIDTH_LOW_RES = 120;
    public static final int SCREEN_HEIGHT_LOW_RES = 160;
    public static final int SCREEN_WIDTH_ALT = 120;
    public static final int SCREEN_HEIGHT_ALT = 160;

    // ========== 锚点与布局 ==========

    public static final int ROW_HEIGHT = 20;
    public static final int ANCHOR_VCENTER_LEFT = 6;
    public static final int ANCHOR_BOTTOM_LEFT = 36;
    /**
     * Equals ANCHOR_FLAGS[2]; per that array's comments, 17 is TOP | HCENTER.
     */
    public static final int ANCHOR_TOP_HCENTER = 17;
    public static final int COLUMN_COUNT = 3;
    public static final int ANCHOR_BASELINE_HCENTER = 65;
    /**
     * Equals ANCHOR_FLAGS[1], which that array's comment gives as BOTTOM | HCENTER.
     */
    public static final int ANCHOR_BOTTOM_HCENTER = 33;
    public static final int CHAR_SPACING = 24;
    /**
     * 0xa is 10.
     */
    public static final int INDENT_WIDTH = 0xa;
    public static final int SCROLLBAR_WIDTH = 40;

    public static final int SHADOW_OFFSET = 8;

    public static final int DIALOG_WIDTH = 230;
    /**
     * 20 less than DIALOG_WIDTH.
     */
    public static final int DIALOG_TEXT_WIDTH = 210;

    /**
     * 0x7E is 126, the code of '~' in ASCII and Unicode.
     */
    public static final int TILDE_CHAR = 0x7E;  // 波浪号 ~

    // ========== 文本 ==========

    public static final String TEXT_PROMPT_EXIT = "是否退出游戏?";

    /**
     * Same string as DialogTexts.TEXT_OK; BUTTON_LABELS uses this copy.
     */
    public static final String TEXT_OK = "确定";

    public static final String TEXT_BACK = "返回";

    public static final String TEXT_SEPARATOR = "  ";  // 两个空格

    /** 操作说明，以 | 分行 */
    public static final String TEXT_HELP = "\u83dc\u5355\u64cd\u4f5c:|\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a,\u53f3\u8f6f\u4ef6\uff1a\u8fd4\u56de|\u65b9\u5411\u952e(\u62162,4,6,8)\u952e\u79fb\u52a8\u9009\u9879|\u4e2d\u95f4\u952e\u62165\u952e\u786e\u5b9a||\u6e38\u620f\u4e2d\u64cd\u4f5c:|\u65b9\u5411\u952e\u4e0a(\u62162\u952e):\u8df3\u8dc3,\u7a7a\u4e2d\u65f6\u518d\u6b21\u6309\u4e0a\u952e\uff1a\u4e8c\u6bb5\u8df3|\u65b9\u5411\u952e\u4e0b(\u62168\u952e)\uff1a\u8e72\u4e0b,\u8e72\u4e0b\u65f6\u6309\u5de6\u53f3\u952e\uff1a\u6ed1\u94f2|\u65b9\u5411\u952e\u5de6\u6216\u53f3(\u6216 4,6\u952e)\uff1a\u5411\u5de6\u6216\u5411\u53f3\u79fb\u52a8| \u4e2d\u95f4\u952e(\u62165\u952e):\u653b\u51fb\u6216\u5bf9\u8bdd|\u6570\u5b57\u952e1\u62163\uff1a\u659c\u65b9\u5411\u8df3\u8dc3|\u6570\u5b57\u952e7\uff1a\u6362\u4eba|\u6570\u5b57\u952e*\uff1a\u6280\u80fd1,\u6570\u5b57\u952e0\uff1a\u6280\u80fd2,\u6570\u5b57\u952e#\uff1a\u6280\u80fd3|\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e\u8c03\u51fa\u7cfb\u7edf\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8c03\u51fa\u5c5e\u6027\u83dc\u5355";

    // ========== 字体 ==========

    /** 默认字体 */
    public static final Font FONT_DEFAULT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** 常规字体 */
    public static final Font FONT_PLAIN = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /** 大号字体 */
    public static final Font FONT_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    /** 大号粗体字体 */
    public static final Font FONT_LARGE_BOLD = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /** 默认字体高度减一 */
    public static final int FONT_BASELINE_OFFSET = FONT_DEFAULT.getHeight() - 1;

    /** 宽字符"宽"在默认字体下的宽度 */
    public static final int CHAR_WIDTH_WIDE = FONT_DEFAULT.stringWidth("宽");

    /** 默认字体的基线位置 */
    private static final int FONT_BASELINE = FONT_DEFAULT.getBaselinePosition();

    /**
     * The shift halves the height minus one, rounding down; for example a font 16 pixels high with
     * baseline 13 gives 15 >> 1 = 7 and a result of 13 - 7 = 6.
     */
    public static final int BOTTOM_ROW_Y = FONT_BASELINE - (FONT_BASELINE_OFFSET >> 1);

    // ========== 数组 ==========

    public static final int[] ANCHOR_FLAGS = new int[]{
        20,  // TOP | LEFT
        33,  // BOTTOM | HCENTER
        17   // TOP | HCENTER
    };

    /**
     * Sixteen colors written as decimal RGB ints; index 0, 65535, is 0x00ffff like COLOR_CYAN, and
     * index 14, 16777215, is 0xffffff like COLOR_WHITE.
     */
    public static final int[] PALETTE = new int[]{65535, 0, 255, 16711935, 8421504, 32768, 65280, 8388608, 128, 8421376, 8388736, 16711680, 12632256, 32896, 16777215, 16776960};

    // 曲线表（定点数，4096 为 1.0）
    public static short[] RAMP_UP_TABLE = new short[]{0, 100, 201, 302, 403, 505, 607, 710, 814, 919, 1025, 1133, 1242, 1353, 1465, 1580, 1696, 1815, 1937, 2061, 2189, 2320, 2455, 2593, 2736, 2884, 3037, 3196, 3361, 3533, 3712, 3899, 0x0fff};

    /**
     * 65 entries from 0 to 0x1000, a full 1.0, where RAMP_UP_TABLE stops at 0x0fff; steps shrink
     * from about 100 to 2, so the curve climbs fast and levels off, reaching 2896 at the middle
     * index 32.
     */
    public static short[] CURVE_TABLE = new short[]{0, 100, 200, 301, 401, 501, 601, 700, 799, 897, 995, 1092, 1189, 1284, 1379, 1474, 1567, 1659, 1751, 1841, 1930, 2018, 2105, 2191, 2275, 2358, 2439, 2519, 2598, 2675, 2750, 2824, 2896, 2966, 3034, 3101, 3166, 3229, 3289, 3348, 3405, 3460, 3513, 3563, 3612, 3658, 3702, 3744, 3784, 3821, 3856, 3889, 3919, 3947, 3973, 3996, 4017, 4035, 4051, 4065, 4076, 4084, 4091, 4094, 0x1000};

    /**
     * The same 65 values as CURVE_TABLE in reverse, so entry i equals CURVE_TABLE[64 - i], falling
     * from 0x1000 to 0.
     */
    public static short[] CURVE_TABLE_REVERSED = new short[]{0x1000, 4094, 4091, 4084, 4076, 4065, 4051, 4035, 4017, 3996, 3973, 3947, 3919, 3889, 3856, 3821, 3784, 3744, 3702, 3658, 3612, 3563, 3513, 3460, 3405, 3348, 3289, 3229, 3166, 3101, 3034, 2966, 2896, 2824, 2750, 2675, 2598, 2519, 2439, 2358, 2275, 2191, 2105, 2018, 1930, 1841, 1751, 1659, 1567, 1474, 1379, 1284, 1189, 1092, 995, 897, 799, 700, 601, 501, 401, 301, 200, 100, 0};

    /**
     * Index 0 is TEXT_OK and index 1 TEXT_BACK, matching the values of BUTTON_LEFT (0) and
     * BUTTON_RIGHT (1).
     */
    public static final String[] BUTTON_LABELS = new String[]{TEXT_OK, TEXT_BACK};
}
