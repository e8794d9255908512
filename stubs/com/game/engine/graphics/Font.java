/*
 * Stand-in for the J2ME platform's javax.microedition.lcdui.Font, measured with an android.graphics.Paint.
 */
package com.game.engine.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    final Paint paint;
    private final int height;
    private final int baseline;

    private Font(int face, int style, int size) {
        // Any face or size other than the listed ones falls back to the system face or medium size
        // in this stub, unlike MIDP, which throws IllegalArgumentException.
        Typeface base = face == FACE_MONOSPACE ? Typeface.MONOSPACE
                : face == FACE_PROPORTIONAL ? Typeface.SANS_SERIF : Typeface.DEFAULT;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(base, style & (STYLE_BOLD | STYLE_ITALIC)));
        paint.setTextSize(size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 16 : 14);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        height = fm.descent - fm.ascent;
        baseline = -fm.ascent;
    }

    public static Font getFont(int face, int style, int size) {
        return new Font(face, style, size);
    }

    public static Font getDefaultFont() {
        return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
    }

    public int getHeight() {
        return height;
    }

    public int getBaselinePosition() {
        return baseline;
    }

    public int stringWidth(String s) {
        return (int) Math.ceil(paint.measureText(s));
    }

    public int charWidth(char ch) {
        return stringWidth(String.valueOf(ch));
    }
}
