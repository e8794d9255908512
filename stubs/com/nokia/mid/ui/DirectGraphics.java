/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.DirectGraphics, drawn through the J2ME Graphics stand-in
 * on its android.graphics.Canvas.
 */
package com.nokia.mid.ui;

import android.graphics.Paint;
import android.graphics.Path;

import com.game.engine.graphics.Image;
import com.game.engine.graphics.Graphics;

/**
 * Nokia's DirectGraphics is an interface; here it is a class, made through DirectUtils.
 */
public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 8192;
    public static final int FLIP_VERTICAL = 16384;

    /** Sprite transform of a counter-clockwise rotation by 0, 90, 180 and 270 degrees. */
    private static final int[] ROTATIONS = {Image.TRANS_NONE, Image.TRANS_ROT270, Image.TRANS_ROT180, Image.TRANS_ROT90};
    /** Sprite transform that is the horizontal mirror of the result of each Sprite transform. */
    private static final int[] FLIPPED_H = {2, 3, 0, 1, 5, 4, 7, 6};
    /** Sprite transform that is the vertical mirror of the result of each Sprite transform. */
    private static final int[] FLIPPED_V = {1, 0, 3, 2, 6, 7, 4, 5};

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /** Fills the polygon in an ARGB colour; the alpha is kept. */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        Path path = new Path();
        path.moveTo(xPoints[xOffset], yPoints[yOffset]);
        for (int i = 1; i < nPoints; i++) {
            path.lineTo(xPoints[xOffset + i], yPoints[yOffset + i]);
        }
        path.close();
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(argbColor);
        g.getCanvas().drawPath(path, paint);
    }

    /**
     * Draws the image rotated counter-clockwise by the angle in the manipulation, then mirrored by its
     * flip bits, placed by the anchor on the result.
     */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform = ROTATIONS[(manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL)) % 360 / 90];
        if ((manipulation & FLIP_HORIZONTAL) != 0) {
            transform = FLIPPED_H[transform];
        }
        if ((manipulation & FLIP_VERTICAL) != 0) {
            transform = FLIPPED_V[transform];
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
