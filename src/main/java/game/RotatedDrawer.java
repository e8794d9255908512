/*
 * Draws one rectangular region of an image at a screen point under one of eight rotations or
 * mirrorings, using Nokia's DirectGraphics for every transform except the plain one. Each case
 * clips to the destination box, swapping width and height for the quarter-turn transforms. It then
 * shifts the whole image so the chosen region lands at drawX, drawY once transformed. Afterwards
 * the clip is reset to a fixed 240×320 box.
 */
package game;

import com.game.engine.graphics.Image;
import com.game.engine.graphics.Graphics;
import com.valvotia.ui.IDrawer;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

public class RotatedDrawer implements IDrawer {

    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT90 = 1;
    public static final int TRANS_ROT180 = 2;
    public static final int TRANS_ROT270 = 3;
    public static final int TRANS_MIRROR = 4;
    public static final int TRANS_MIRROR_VERTICAL = 5;
    public static final int TRANS_MIRROR_ROT90 = 6;
    public static final int TRANS_MIRROR_ROT270 = 7;

    /**
     * Each of the eight transform ids appears exactly once, in a fixed sequence.
     */
    public static final int[] TRANSFORM_ORDER = {
        TRANS_NONE,
        TRANS_MIRROR_ROT90,
        TRANS_ROT270,
        TRANS_MIRROR_VERTICAL,
        TRANS_ROT180,
        TRANS_ROT90,
        TRANS_MIRROR_ROT270,
        TRANS_MIRROR
    };

    /**
     * Indexed by transform id, gives the value that draw passes to DirectGraphics for that id,
     * with 0 for the plain case.
     */
    public static final int[] TRANSFORM_ANGLES = {
        TRANS_NONE,
        90,
        180,
        270,
        DirectGraphics.FLIP_HORIZONTAL,
        DirectGraphics.FLIP_VERTICAL,
        8282,
        8462
    };

    public static IDrawer instance;

    private RotatedDrawer() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static IDrawer getInstance() {
        if (instance == null) {
            instance = new RotatedDrawer();
        }
        return instance;
    }

    @Override
    public void draw(Graphics canvas, Image img, int pox,
            int poy, int imgW, int imgH, int drawX, int drawY, int anchor, int transId) {
        // pox, poy, imgW and imgH select the source region; the clip hides the rest of the image.
        DirectGraphics dg = DirectUtils.getDirectGraphics(canvas);
        int y, x;
        switch (transId) {
            case TRANS_NONE:
                canvas.setClip(drawX, drawY, imgW, imgH);
                canvas.drawImage(img, drawX - pox, drawY - poy, anchor);
                break;
            case TRANS_ROT90:
                // After a quarter turn, source rows run across the screen, so poy becomes the
                // horizontal shift and the gap from the region's right edge to the image's right
                // edge becomes the vertical one. The clip is imgH wide and imgW tall.
                x = drawX - poy;
                y = drawY - (img.getWidth() - pox - imgW);
                canvas.setClip(drawX, drawY, imgH, imgW);
                dg.drawImage(img, x, y, anchor, 90);
                break;
            case TRANS_ROT180:
                // With a top-left anchor, a 100×80 image and a 30×40 region at 10, 20 drawn at 50,
                // 60: after the half turn the region starts 100−10−30 = 60 from the left and
                // 80−20−40 = 20 from the top, so the image is placed at −10, 40.
                x = drawX - (img.getWidth() - pox - imgW);
                y = drawY - (img.getHeight() - poy - imgH);
                canvas.setClip(drawX, drawY, imgW, imgH);
                dg.drawImage(img, x, y, anchor, 180);
                break;
            case TRANS_ROT270:
                x = drawX - (img.getHeight() - poy - imgH);
                y = drawY - pox;
                canvas.setClip(drawX, drawY, imgH, imgW);
                dg.drawImage(img, x, y, anchor, 270);
                break;
            case TRANS_MIRROR:
                x = drawX - (img.getWidth() - pox - imgW);
                y = drawY - poy;
                canvas.setClip(drawX, drawY, imgW, imgH);
                dg.drawImage(img, x, y, anchor, DirectGraphics.FLIP_HORIZONTAL);
                break;
            case TRANS_MIRROR_VERTICAL:
                x = drawX - pox;
                y = drawY - (img.getHeight() - poy - imgH);
                canvas.setClip(drawX, drawY, imgW, imgH);
                dg.drawImage(img, x, y, anchor, DirectGraphics.FLIP_VERTICAL);
                break;
            case TRANS_MIRROR_ROT90:
                x = drawX - (img.getHeight() - poy - imgH);
                y = drawY - (img.getWidth() - pox - imgW);
                canvas.setClip(drawX, drawY, imgH, imgW);
                dg.drawImage(img, x, y, anchor, 8282);
                break;
            case TRANS_MIRROR_ROT270:
                x = drawX - poy;
                y = drawY - pox;
                canvas.setClip(drawX, drawY, imgH, imgW);
                dg.drawImage(img, x, y, anchor, 8462);
                break;
            default:
                break;
        }
        // Sets a fixed 240 by 320 clip for every transform, including an unknown id, which draws
        // nothing.
        canvas.setClip(0, 0, 240, 320);
    }
}
