/*
 * Stand-in for the J2ME platform's javax.microedition.lcdui.Graphics, drawn on an android.graphics.Canvas.
 */
package com.game.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    private final Canvas canvas;
    private final Paint fill = new Paint();
    private final Paint stroke = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect srcRect = new Rect();
    private final Matrix matrix = new Matrix();
    private int color;
    private Font font;
    private int clipX, clipY, clipWidth, clipHeight;
    private int clipSave;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        canvas.setDensity(Bitmap.DENSITY_NONE);
        fill.setAntiAlias(false);
        fill.setStyle(Paint.Style.FILL);
        stroke.setAntiAlias(false);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(0);
        clipSave = canvas.save();
        setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        setColor(0);
        setFont(Font.getDefaultFont());
    }

    /** The canvas drawn on, for the Nokia DirectGraphics stand-in. */
    public Canvas getCanvas() {
        return canvas;
    }

    public void setColor(int rgb) {
        color = rgb & 0xFFFFFF;
        fill.setColor(0xFF000000 | color);
        stroke.setColor(0xFF000000 | color);
        text.setColor(0xFF000000 | color);
    }

    public void setRgbColor(int r, int g, int b) {
        setColor((r & 255) << 16 | (g & 255) << 8 | (b & 255));
    }

    public int getColor() {
        return color;
    }

    public void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
        canvas.restoreToCount(clipSave);
        clipSave = canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void setFont(Font font) {
        this.font = font;
        text.setTypeface(font.paint.getTypeface());
        text.setTextSize(font.paint.getTextSize());
    }

    public Font getFont() {
        return font;
    }

    /** Both end points are drawn, as in J2ME. */
    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, stroke);
        canvas.drawPoint(x1 + 0.5f, y1 + 0.5f, stroke);
        canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, stroke);
    }

    public void fillRect(int x, int y, int w, int h) {
        if (w > 0 && h > 0) {
            canvas.drawRect(x, y, x + w, y + h, fill);
        }
    }

    /** The outline covers w + 1 by h + 1 pixels, as in J2ME. */
    public void drawRect(int x, int y, int w, int h) {
        if (w >= 0 && h >= 0) {
            canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, stroke);
        }
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
        if (w >= 0 && h >= 0) {
            canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f),
                    arcWidth / 2f, arcHeight / 2f, stroke);
        }
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
        if (w > 0 && h > 0) {
            canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcWidth / 2f, arcHeight / 2f, fill);
        }
    }

    public void drawString(String str, int x, int y, int anchor) {
        int width = font.stringWidth(str);
        if ((anchor & HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= width;
        }
        int baseline;
        if ((anchor & BASELINE) != 0) {
            baseline = y;
        } else if ((anchor & BOTTOM) != 0) {
            baseline = y - font.getHeight() + font.getBaselinePosition();
        } else if ((anchor & VCENTER) != 0) {
            baseline = y - font.getHeight() / 2 + font.getBaselinePosition();
        } else {
            baseline = y + font.getBaselinePosition();
        }
        canvas.drawText(str, x, baseline, text);
    }

    public void drawChar(char ch, int x, int y, int anchor) {
        drawString(String.valueOf(ch), x, y, anchor);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        if ((anchor & HCENTER) != 0) {
            x -= img.getWidth() / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= img.getWidth();
        }
        // A BASELINE bit is ignored here and the image is placed by its top, while MIDP throws
        // IllegalArgumentException for BASELINE on images.
        if ((anchor & VCENTER) != 0) {
            y -= img.getHeight() / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y -= img.getHeight();
        }
        canvas.drawBitmap(img.getBitmap(), x, y, null);
    }

    /**
     * Draws the w by h region at (xSrc, ySrc) of the image under one of the eight Sprite transforms
     * (rotations clockwise), placed by the anchor on the transformed region.
     */
    public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform,
            int xDest, int yDest, int anchor) {
        boolean swap = transform >= Image.TRANS_MIRROR_ROT270;
        int dw = swap ? h : w;
        int dh = swap ? w : h;
        if ((anchor & HCENTER) != 0) {
            xDest -= dw / 2;
        } else if ((anchor & RIGHT) != 0) {
            xDest -= dw;
        }
        if ((anchor & VCENTER) != 0) {
            yDest -= dh / 2;
        } else if ((anchor & BOTTOM) != 0) {
            yDest -= dh;
        }
        // destination = translate(dest) * transform * translate(-src)
        float a = 1, b = 0, c = 0, d = 0, e = 1, f = 0;
        // No check is made here. A transform outside 0 to 7 draws as TRANS_NONE, and values above
        // 7 also swap the width and height used for the anchor. A region reaching past the image's
        // edge is not rejected either. MIDP throws IllegalArgumentException in both cases.
        switch (transform) {
            case Image.TRANS_MIRROR_ROT180: e = -1; f = h; break;
            case Image.TRANS_MIRROR: a = -1; c = w; break;
            case Image.TRANS_ROT180: a = -1; c = w; e = -1; f = h; break;
            case Image.TRANS_MIRROR_ROT270: a = 0; b = 1; d = 1; e = 0; break;
            case Image.TRANS_ROT90: a = 0; b = -1; c = h; d = 1; e = 0; break;
            case Image.TRANS_ROT270: a = 0; b = 1; d = -1; e = 0; f = w; break;
            case Image.TRANS_MIRROR_ROT90: a = 0; b = -1; c = h; d = -1; e = 0; f = w; break;
            default: break;
        }
        matrix.setValues(new float[] {a, b, c + xDest - a * xSrc - b * ySrc, d, e, f + yDest - d * xSrc - e * ySrc, 0, 0, 1});
        srcRect.set(xSrc, ySrc, xSrc + w, ySrc + h);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(src.getBitmap(), srcRect, srcRect, null);
        canvas.restore();
    }
}
