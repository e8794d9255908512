/*
 * Stand-in for the J2ME platform's javax.microedition.lcdui.Image, held in an android.graphics.Bitmap.
 */
package com.game.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

public class Image {
    /** The Sprite transforms of MIDP 2.0 (rotations clockwise). */
    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR_ROT90 = 7;

    private final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        this.bitmap = bitmap;
    }

    /** The pixels, for the other platform stand-ins. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** An image from a packaged resource, e.g. "/bin/x.png". */
    public static Image createImage(String path) throws IOException {
        InputStream in = Image.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no resource " + path);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            return new Image(bitmap);
        } finally {
            in.close();
        }
    }

    public static Image createImage(byte[] data, int offset, int length) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
        return new Image(bitmap);
    }

    /** A mutable image, white as in J2ME, drawn on through getGraphics(). */
    public static Image createImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        return new Image(bitmap);
    }

    /** The w by h region at (x, y) of the image under one of the eight Sprite transforms. */
    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        // Unlike J2ME, no IllegalArgumentException for a region past the image or an unknown
        // transform.
        boolean swap = transform >= TRANS_MIRROR_ROT270;
        Bitmap bitmap = Bitmap.createBitmap(swap ? height : width, swap ? width : height, Bitmap.Config.ARGB_8888);
        new Graphics(new Canvas(bitmap)).drawRegion(image, x, y, width, height, transform, 0, 0, 0);
        return new Image(bitmap);
    }

    /**
     * J2ME throws IllegalStateException here for immutable images; this stub gives a Graphics for
     * every image.
     */
    public Graphics getGraphics() {
        return new Graphics(new Canvas(bitmap));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
