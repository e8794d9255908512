/*
 * Gathers static helpers used across the game: length-prefixed array serialization over Data
 * streams, integer trigonometry on a 256-step circle driven by GameConfig lookup tables,
 * approximate distances, rectangle and segment tests on short[] {x1, y1, x2, y2} rectangles, and
 * drawing of shadowed, wrapped, scrolling and sprite-digit text, gradients and alpha fills. All
 * read and write methods share one format: a short count, then the elements, and for 2D arrays a
 * short length before each row. drawScrollingText keeps its position in static fields between
 * calls, and isPathClear reads the tile map held by GameCanvas.mapDraw.
 */
package game;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Image;
import com.game.engine.graphics.Font;
import com.game.engine.graphics.Graphics;
import com.valvotia.ui.UITools;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public class GameUtil {
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_EIGHT = 8;
    static final String CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    static Random random = new Random();

    private static String lastScrollText = "";
    /**
     * Positions in CHARSET, so digitZeroIndex is 26 and upperAIndex is 0.
     */
    static final int digitZeroIndex   = CHARSET.indexOf('0');
    static final int upperAIndex      = CHARSET.indexOf('A');
    static final int lowerAIndex      = CHARSET.indexOf('a');
    /**
     * Equals 36: 26 letters plus 10 digits.
     */
    static final int charsetLength    = CHARSET.length();
    public static Vector pendingList = new Vector(1);


    /**
     * Reads what writeIntArray2D writes: a short row count, then for each row a short length
     * followed by that many ints. Rows may differ in length, and a count of zero yields an empty
     * outer array.
     */
    public static final int[][] readIntArray2D(DataInputStream in) throws IOException {
        short t;
        int data[][];
        int i;
        int j;

        t = in.readShort();
        data = new int[t][];

        for (i = 0; i < t; ++i) {
            data[i] = new int[in.readShort()];

            for (j = 0; j < data[i].length; j++) {
                data[i][j] = in.readInt();
            }
        }

       return data;
    }

    /**
     * Includes both ends: randomInt(3, 5) takes a non-negative value modulo 3 and adds 3, giving
     * 3, 4 or 5. This differs from randomRange, which excludes its upper bound.
     */
    public static int randomInt(int min, int max) {
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }   

    // Angle of the vector (_X, _Y), 256 steps per full turn.
    public static int atan2Angle(int _X, int _Y) {
        int angle;

        // The zero vector returns 0 here rather than reaching the divisions below.
        if (_X == 0 && _Y == 0) {
            angle = 0;
        } else {
            int y = _Y >= 0 ? _Y : -_Y;
            int x = _X >= 0 ? _X : -_X;

            // Dividing the smaller magnitude by the larger keeps the ratio in 0..4096, so
            // angleIndex only has to cover 0 to 32 steps, the first eighth of a turn. The steeper
            // octant is mirrored as 64 minus that index.
            if (x >= y) {
                angle = angleIndex((y << 12) / x);
            } else {
                angle = 64 - angleIndex((x << 12) / y);
            }

            // Maps the first-quadrant angle a to the signed quadrant: (-x, +y) gives 128 - a, (-x,
            // -y) gives 128 + a, and (+x, -y) gives 256 - a.
            if (_Y >= 0) {
                if (_X < 0) {
                    angle = 128 - angle;
                }
            } else if (_X < 0) {
                angle += 128;
            } else {
                angle = 256 - angle;
            }
        }

        return angle;
    }

    /**
     * Folds ang (0..255) into 0..64 by mirroring about 128 and then about 64. It then scales k by
     * the table entry with a 12-bit shift and negates strictly between 64 and 192. Example: ang
     * 100 folds to 28 and is negated; ang 200 folds to 56 and stays positive.
     */
    public static int sinScaled(int k, int ang) {
        int idx = ang >= 128 ? 256 - ang : ang;

        idx = idx > 64 ? 128 - idx : idx;
        k = k * GameConfig.CURVE_TABLE_REVERSED[idx] >> 12;

        return ang > 64 && ang < 192 ? -k : k;
    }

    /**
     * Uses the same folding with CURVE_TABLE but negates only above 128. Example: ang 150 folds to
     * 106, then to 22, and the result is negated.
     */
    public static int cosScaled(int k, int ang) {
        int idx = ang >= 128 ? 256 - ang : ang;

        idx = idx > 64 ? 128 - idx : idx;
        k = k * GameConfig.CURVE_TABLE[idx] >> 12;

        return ang > 128 ? -k : k;
    }

    /**
     * Works in degrees. It wraps values above 360, takes the sign from the half-turn (negative
     * from 180 on), folds into 0..90 and returns sign times (8100 - a*a). For scale 0, a is 90
     * minus the folded angle. Examples: scale 1 with ang 30 gives 7200; scale 0 with ang 30 gives
     * a = 60 and 4500; scale 1 with ang 120 folds to 60 and flips the sign, giving -4500.
     */
    public static int parabolaOffset(int scale, int ang) {
        int value = 0;
        int angF = 90;

        while (ang > 360) {
            ang = ang - 360;
        }

        if (ang >= 180) {
            ang = ang - 180;
            value = -1;
        } else {
            value = 1;
        }

        if (ang > angF) {
            ang = 180 - ang;
            if (scale == 1) {
                value *= -1;
            }
        }

        if (scale == 0) {
            ang = angF - ang;
        }

        value *= 90 * 90 - ang * ang;
        return value;
    }

    /**
     * Octagonal estimate: |x| + |y| minus 5/8 of the smaller magnitude, built from shifts (1/2 +
     * 1/4 - 1/8). Example: (30, 40) gives 70 - 15 - 7 + 3 = 51, against a true 50.
     */
    public static int approxDistanceMax(int tx, int ty) {
        tx = (tx < 0) ? -tx : tx;
        ty = (ty < 0) ? -ty : ty;
        int min = (tx < ty) ? tx : ty;
        return ty + tx - (min >> 1) - (min >> 2) + (min >> 3);
    }

    /**
     * Uses the same estimate as approxDistanceMax. Example: (-8, 8) gives 16 - 4 - 2 + 1 = 11,
     * against a true length of about 11.3.
     */
    public static int approxDistanceMin(int tx, int ty) {
        tx = (tx < 0) ? -tx : tx;
        ty = (ty < 0) ? -ty : ty;
        int min = (tx < ty) ? tx : ty;
        return tx + ty - (min >> 1) - (min >> 2) + (min >> 3);
    }

    // Integer approximation of sqrt(x * x + y * y).
    public static int approxHypot(int x, int y) {
        int tmp;
        y = (y < 0) ? -y : y;
        x = (x < 0) ? -x : x;
        if (x < y) {
            tmp = x;
            x = y;
            y = tmp;
        }
        // With x the larger magnitude, the shifts sum to 234x + 106y (256+8-16-2 and 128-32+8-2),
        // and the shift by 8 divides by 256. That is about 0.914*max + 0.414*min. Example: (3, 4)
        // becomes x=4, y=3, giving (936 + 318) >> 8 = 4.
        int result = (x << 8) + (x << 3) - (x << 4) - (x << 1)                  + (y << 7) - (y << 5) + (y << 3) - (y << 1);
        return result >> 8;
    }

    /**
     * Big-endian: b1 is the most significant byte. Masking with 0xFF stops sign extension, so
     * 0x01, 0xFF, 0x00, 0x02 give 0x01FF0002.
     */
    public static int bytesToInt(byte b1, byte b2, byte b3, byte b4) {
        return ((b1 & 0xFF) << 0x18) | ((b2 & 0xFF) << 0x10) | ((b3 & 0xFF) << 0x08) | (b4 & 0xFF);
    }

    // Cohen-Sutherland region code of a point against a rectangle.
    public static int outCode(int x, int y, int minX, int minY, int maxX, int maxY) {
        // Bit 1 is set for y > maxY, 2 for y < minY, 4 for x > maxX and 8 for x < minX. A point on
        // an edge gets 0, and clipSegment relies on these bit values.
        int code = 0;
        if (y > maxY) {
            code = 1;
        }
        if (y < minY) {
            code |= 2;
        }
        if (x > maxX) {
            code |= 4;
        }
        if (x < minX) {
            code |= 8;
        }
        return code;
    }

    /**
     * Clips to the full-width strip starting at row y, fills it, then restores the 240 by 320
     * clip.
     */
    public static void fillHorizontalBand(Graphics g, int color, int y, int height) {
        g.setClip(0, y, 240, height);
        g.setColor(color);
        g.fillRect(0, y, 240, height);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * images is a strip of ten equal-width frames, with frame d showing digit d. Each character is
     * clipped to its own cell, and the strip is shifted left by d cells so only frame d shows
     * through. pos[1] and pos[2] give the origin. Example: with 8-pixel digits, "42" at x 100
     * clips the '4' to 100..108 and draws the strip at 100 - 32 = 68.
     */
    public static final void drawNumberSprites(Graphics g, Image images, String message, int pos[]) {
        int i;
        int h;
        int numberWidth = images.getWidth() / 10;
        int numberHeight = images.getHeight();

        int posX = pos[1];
        int posY = pos[2];
        for (i = 0; i < message.length(); i++) {
            message.charAt(i);
            h = message.charAt(i) - '0';
            g.setClip(posX + (i * numberWidth), posY, numberWidth, numberHeight);

             g.drawImage(images, (posX + (i * numberWidth)) - (h * numberWidth), posY, 20);
        }
        g.setClip(0, 0, 240, 320);
    }

    static void scanCharIndices(Graphics g, String message, int start, int end, int other, int p) {
        int j;
        for (j = start; j < end; j++) {
            int index;
            int ch = message.charAt(j);

            if (ch >= 'a' && ch <= 'z') {
                 index = upperAIndex + (ch - 'a');
            } else if (ch >= 'A' && ch <= 'Z') {
                 index = upperAIndex + (ch - 'A');
            }

            if (ch >= '0' && ch <= '9') {
                index = ch - '0';
                index = digitZeroIndex + index;
            } else {
                index = CHARSET.indexOf(ch);
            }
        }
    }

    /**
     * Draws the panel with fillRectangle at (10, 106), 220 by 106, in a fixed ARGB color, and
     * wraps the message inside it via UITools. Optional labels go on row 212 at x 15 and x 225; a
     * null label is skipped.
     */
    public static final void drawDialog(Graphics g, String message, String leftLabel, String rightLabel, int color, int shadowColor) {
        g.setClip(0, 0, 240, 320);
        fillRectangle(g, 10, 106, 220, 106, -1862270977);
        UITools.drawWrappedText(g, message, 0, 10, 116, 220, 116, 17, color, shadowColor);

        if (leftLabel != null) {
            drawTextWithShadow(g, leftLabel, 15, 212, 36, color, shadowColor);
        }

        if (rightLabel != null) {
            drawTextWithShadow(g, rightLabel, 225, 212, 40, color, shadowColor);
        }
    }

    // Fades from the color ix toward the color iy, one line per step.
    public static final void drawGradient(Graphics g, int input[], int ix, int iy, boolean step) {
        int i;
        int j;
        int k;
        int l;
        int m;
        int n;
        int a;
        int r;
        int gb;
        int b;
        int intencity;

        // Channels start from ix. input[1..4] are x, y, width and height.
        a = ix >> 24 & 0xFF;
        r = ix >> 16 & 0xFF;
        gb = ix >> 8 & 0xFF;
        b = ix >> 0 & 0xFF;

        i = input[1];
        j = input[2];
        k = input[3];
        l = input[4];

        // m is a 10-bit weight starting at 1024, so the first line is exactly ix. It drops by n =
        // 1024 / count / 6 per line, with n at least 1. With step true, count is the height and
        // lines are horizontal, moving down; otherwise count is the width and lines are vertical,
        // moving right. Example: 16 lines give n = 10.
        m = 1024;
        intencity = (step ? l : k) / 1;
        n = m / intencity / 6;

        if (n <= 0) {
            n = 1;
        }

        for (int c = 0; c < intencity; c++) {
            // Each channel becomes target + (current - target) * m / 1024, starting from the
            // previous line's value. The weights therefore compound, and the fade speeds up line
            // by line.
            a = (a - (iy >> 24 & 0xFF)) * m + ((iy >> 24 & 0xFF) << 10) >> 10;
            r = (r - (iy >> 16 & 0xFF)) * m + ((iy >> 16 & 0xFF) << 10) >> 10;
            gb = (gb - (iy >> 8 & 0xFF)) * m + ((iy >> 8 & 0xFF) << 10) >> 10;
            b = (b - (iy >> 0 & 0xFF)) * m + ((iy >> 0 & 0xFF) << 10) >> 10;

            g.setColor((a << 24 & 0xFF000000) | (r << 16 & 0xFF0000) | (gb << 8 & 0xFF00) | (b << 0 & 0xFF));
            g.fillRect(i, j, step ? k : 1, step ? 1 : l);

            if (m > 0) {
                m -= n;
            }

            if (step) {
                j++;
            } else {
                i++;
            }
        }
    }

    /**
     * Writes a short count and then each int, in the format readIntArray reads back.
     */
    public static final void writeIntArray(int input[], DataOutputStream out) throws IOException {
        int i;
        int len = input.length;
        out.writeShort(len);

        for (i = 0; i < len; i++) {
            out.writeInt(input[i]);
        }
    }

    /**
     * Each line c is drawn at y + FONT_BASELINE_OFFSET * c. The trailing arguments are passed in
     * the order anchor, color, shadowColor.
     */
    public static void drawLines(String message[], int x, int y, int color, int shadowColor, int anchor) {
        for (int c = 0; c < message.length; c++) {
            drawTextWithShadow(GameCanvas.graphics, message[c], x, y + GameConfig.FONT_BASELINE_OFFSET * c, anchor, color, shadowColor);
        }
    }

    /**
     * Counterpart of readShortArray: a short count followed by each value.
     */
    public static final void writeShortArray(short[] values, DataOutputStream out) throws IOException {
        int i;
        int count = values.length;
        out.writeShort(count);
        for (i = 0; i < count; i++) {
            out.writeShort(values[i]);
        }
    }

    /**
     * Counterpart of readIntArray2D. Each row carries its own short length, so ragged arrays
     * survive the round trip.
     */
    public static final void writeIntArray2D(int[][] values, DataOutputStream out) throws IOException {
        int i;
        int j;
        int count = values.length;
        out.writeShort(count);

        for (i = 0; i < count; i++) {
            out.writeShort(values[i].length);

            for (j = 0; j < values[i].length; j++) {
                out.writeInt(values[i][j]);
            }
        }
    }

    /**
     * Counterpart of readShortArray2D, in the same row-by-row layout as writeIntArray2D.
     */
    public static final void writeShortArray2D(short[][] values, DataOutputStream out) throws IOException {
        int i;
        int j;
        int count = values.length;
        out.writeShort(count);

        for (i = 0; i < count; i++) {
            out.writeShort(values[i].length);

            for (j = 0; j < values[i].length; j++) {
                out.writeShort(values[i][j]);
            }
        }
    }

    /**
     * Breaks lines per character, not per word: when ch would push the line past width, the buffer
     * is emitted and ch starts the next line. '|' and '&' force a break and are dropped.
     * Consecutive separators give empty lines, while a trailing separator adds none. An empty
     * message returns null rather than an empty array.
     */
    static String[] wrapText(String message, Font font, int width) {
        int i;
        Vector v = new Vector(10, 5);
        StringBuffer stringBuffer = new StringBuffer();
        int len = message.length();

        for (i = 0; i < len; i++) {
            char ch = message.charAt(i);

            if (ch == '|' || ch == '&') {
                v.addElement(stringBuffer.toString());
                stringBuffer.delete(0, stringBuffer.length());
                continue;
            }

            if (font.stringWidth(stringBuffer.toString()) + font.charWidth(ch) > width) {
                v.addElement(stringBuffer.toString());
                stringBuffer.delete(0, stringBuffer.length());
            }
            stringBuffer.append(ch);
        }

        if (i == len && stringBuffer.length() > 0) {
            v.addElement(stringBuffer.toString());
        }

        len = v.size();

        String result[] = null;

        if (len > 0) {
            result = new String[len];

            for (i = 0; i < len; i++) {
                result[i] = (String)v.elementAt(i);
            }
        }

        return result;
    }

    /**
     * Returns the distance from point (i, achievement) to the line through (l, xof) and (m, diff).
     * It uses |a*px + b*py + c| / approxHypot(a, b), with a = diff - xof, b = l - m and c = m*xof
     * - l*diff. Example: point (0, 5) and line (0, 0)-(10, 0) give num -50, divisor 9, result 5.
     */
    public static int distancePointToLine(int i, int achievement, int l, int xof, int m, int diff) {
        int diffx;
        int diffy;
        int num;
        long d;

        diffy = diff - xof;
        diffx = l - m;

        // When the two line points coincide, the result is the distance to that single point.
        if (diffy == 0 && diffx == 0) {
            return approxHypot(l - i, xof - achievement);
        }

        num = (int)(diffy * i + diffx * achievement + (m * xof - l * diff));
        d = Math.abs((long)num);
        d /= approxHypot(diffy, diffx);

        return (int)d;
    }

    /**
     * b1 is the high byte. Only b2 needs masking, because the short cast drops the sign bits that
     * b1 << 8 spreads above bit 15. Example: 0x12, 0x34 give 0x1234.
     */
    public static short bytesToShort(byte b1, byte b2) {
        return (short)(b1 << 8 | b2 & 0xFF);
    }

    /**
     * Fills through Nokia DirectGraphics.fillPolygon, whose color argument is ARGB, so the alpha
     * byte applies. The corners run from (i, j) to (i+w, j), (i+w, j+h) and (i, j+h).
     */
    public static final void fillRectangle(Graphics g, int i, int j, int w, int h, int color) {
        int x_coords[] = new int[4];
        int y_coords[] = new int[4];

        x_coords[0] = i;
        x_coords[1] = i + w;

        x_coords[2] = i + w;
        x_coords[3] = i;

        y_coords[0] = j;
        y_coords[1] = j;

        y_coords[2] = j + h;
        y_coords[3] = j + h;

        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        dg.fillPolygon(x_coords, 0, y_coords, 0, 4, color);
    }

    /**
     * Pixels the text has moved left. It is shared across calls with lastScrollText and belongs to
     * drawScrollingText.
     */
    private static int scrollOffset = 0;

    /**
     * Scroll position persists between calls and resets when the text changes. It advances 6
     * pixels per call and, after the full width has passed, wraps to -width so the text re-enters
     * from the right edge of a clip width - 3 wide.
     */
    public static final void drawScrollingText(Graphics g, String text, int x, int y, int width, int height, int color, int shadowColor) {
        if (text == null || text == "") {
            return;
        }

        if (!lastScrollText.equals(text)) {
            scrollOffset = 0;
            lastScrollText = text;
        }

        g.setClip(x, y, width - 3, height);

        drawTextWithShadow(g, text, x - scrollOffset, y, 20, color, shadowColor);

        scrollOffset += 6;

        // Example: text 100 pixels wide in width 80 is drawn at offsets 0, 6, ... 96. The next
        // offset, 102, wraps to -80, so the following call draws the text at x + 80.
        if (scrollOffset > GameConfig.FONT_DEFAULT.stringWidth(text)) {
            scrollOffset = -width;
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Moves both corners by (x, y) in place, casting each result back to short.
     */
    public static final void offsetRect(short rect[], int x, int y) {
        rect[0] = (short) (rect[0] + x);
        rect[2] = (short) (rect[2] + x);

        rect[1] = (short) (rect[1] + y);
        rect[3] = (short) (rect[3] + y);
    }

    /**
     * Edges count as inside, so both corners themselves pass.
     */
    public static boolean pointInRect(int x, int y, short[] rect) {
        return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
    }

    /**
     * Inclusive test, so touching edges count as overlap. A rectangle with x1 == x2 never overlaps
     * anything, itself included.
     */
    public static boolean rectsOverlap(short[] rect1, short rect2[]) {
        return rect1[0] != rect1[2] && rect2[0] != rect2[2] && rect1[0] <= rect2[2] && rect1[2] >= rect2[0] && rect1[1] <= rect2[3] && rect1[3] >= rect2[1];
    }

    // Binary search for the table index whose value is closest to the given one.
    public static int angleIndex(int value) {
        // Assumes RAMP_UP_TABLE is ascending over indices 0..32. The probe starts at 16 and moves
        // by 8, 4, 2, 1, then makes a last check, leaving down and up as neighbours around value.
        // A tie goes to down.
        int down = 0;
        int step = 16;
        int up = 32;
        int diff = 16;
        while (step > 0) {
            step >>= 1;
            if (GameConfig.RAMP_UP_TABLE[diff] > value) {
                up = diff;
                diff -= step;
            } else {
                down = diff;
                diff += step;
            }
        }
        if (GameConfig.RAMP_UP_TABLE[up] - value >= value - GameConfig.RAMP_UP_TABLE[down]) {
            return down;
        } else {
            return up;
        }
    }

    /**
     * Grows dest_rect in place to the bounding box of both; src_rect is not written.
     */
    public static void unionRect(short dest_rect[], short src_rect[]) {
        dest_rect[0] = (short) ((dest_rect[0] < src_rect[0]) ? dest_rect[0] : src_rect[0]);
        dest_rect[1] = (short) ((dest_rect[1] < src_rect[1]) ? dest_rect[1] : src_rect[1]);
        dest_rect[2] = (short) ((dest_rect[2] > src_rect[2]) ? dest_rect[2] : src_rect[2]);
        dest_rect[3] = (short) ((dest_rect[3] > src_rect[3]) ? dest_rect[3] : src_rect[3]);
    }

    // Cohen-Sutherland clipping; true if the segment touches the rectangle.
    public static boolean clipSegment(int x1, int y1, int x2, int y2, int minX, int minY, int maxX, int maxY) {
        int outcode0;
        int outcode1;
        int x3;
        int y3;

        outcode0 = outCode(x1, y1, minX, minY, maxX, maxY);
        outcode1 = outCode(x2, y2, minX, minY, maxX, maxY);
        x3 = 0;
        y3 = 0;
        // Each pass moves one outside endpoint onto the edge named by its first set bit, in the
        // order maxY, minY, maxX, minX, and then recomputes that code. Both codes at 0 means part
        // of the segment lies inside. A shared bit means both ends lie past the same edge.
        // Example: (-10, 5) to (10, 5) in box 0..8 moves to (0, 5) and then (8, 5) and returns
        // true.
        while ((outcode0 | outcode1) != 0) {
            if ((outcode0 & outcode1) != 0) {
                return false;
            }
            int outcode = (outcode0 != 0) ? outcode0 : outcode1;
            if ((outcode & 0x1) != 0) {
                x3 = x1 + (x2 - x1) * (maxY - y1) / (y2 - y1);
                y3 = maxY;
            } else if ((outcode & 0x2) != 0) {
                x3 = x1 + (x2 - x1) * (minY - y1) / (y2 - y1);
                y3 = minY;
            } else if ((outcode & 0x4) != 0) {
                y3 = y1 + (y2 - y1) * (maxX - x1) / (x2 - x1);
                x3 = maxX;
            } else if ((outcode & 0x8) != 0) {
                y3 = y1 + (y2 - y1) * (minX - x1) / (x2 - x1);
                x3 = minX;
            }
            if (outcode == outcode0) {
                outcode0 = outCode(x3, y3, minX, minY, maxX, maxY);
                x1 = x3;
                y1 = y3;
            } else {
                outcode1 = outCode(x3, y3, minX, minY, maxX, maxY);
                x2 = x3;
                y2 = y3;
            }
        }
        return true;
    }

    public static boolean rectContainsPoint(short[] rect, int x, int y) {
        return rect[0] <= x && rect[2] >= x && rect[1] <= y && rect[3] >= y;
    }

 public static void drawBresenhamLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1;
        int dy = y1 - y2;
        int d = 2 * dy + dx;
        int h = 2 * dy;
        int se = 2 * (dy + dx);
        int x = x1;
        int y = y1;
        g.setColor(color);
        g.drawLine(x1, y1, x1, y1);
        while (x < x2) {
            if (d < 0) {
                x = x + 1;
                y = y + 1;
                d = d + se;
            } else {
                x = x + 1;
                d = d + h;
            }
            g.setColor(color);
            g.drawLine(x, y, x, y);
        }
    }
 /**
  * An x of -1 centres the text across 240 pixels, measured with FONT_DEFAULT regardless of the
  * font on g; text 100 wide gets x = 70. A negative shadowColor skips the shadow; otherwise the
  * text is drawn one pixel off in each of four directions first.
  */
 public static void drawTextWithShadow(Graphics g, String text, int x, int y, int anchor, int fontColor, int shadowColor) {
        if (x == -1) {
            x = (240 - GameConfig.FONT_DEFAULT.stringWidth(text)) / 2;
        }
        if (shadowColor >= 0) {
            g.setColor(shadowColor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x, y - 1, anchor);
        }
        g.setColor(fontColor);
        g.drawString(text, x, y, anchor);
    }

   // Walks the line in 16-pixel tiles; tile type 10 blocks the path.
   public static boolean isPathClear(int x1p, int y1p, int x2p, int y2p) {
        int x = x1p;
        int y = y1p;
        int dx = x2p - x;
        int dy = y2p - y;
        // Samples twice per 16-pixel tile along the longer axis, with at least one step, in 8-bit
        // fixed point. The start point is not tested, and the last sample lands on or just short
        // of the end point. Example: dx 64, dy 16 gives 8 steps of 8 pixels in x.
        int steps = Math.max(Math.abs(dx / (4 * 4)), Math.abs(dy / (4 * 4)));
        steps <<= 1;
        if (steps < 1) {
            steps = 1;
        }
        int sx = (dx << 8) / steps;
        int sy = (dy << 8) / steps;
        x <<= 8;
        y <<= 8;
        boolean ok = true;
        for (int i = 0; i < steps; i++) {
            x += sx;
            y += sy;
            int t = GameCanvas.mapDraw.mapData.getTileAt((x >> 8) / (4 * 4), (y >> 8) / (4 * 4));
            if (t == 0xA) {
                ok = false;
                break;
            }
        }
        return ok;
    }
    /**
     * Reads e bytes from s starting at v, most significant first. The byte or short cast
     * sign-extends 1- and 2-byte results. Example: 0xFF, 0xFE with e 2 give -2.
     */
    public static final int readBigEndianValue(byte[] s, int v, int e) {
        int r = 0;
        for (int i = e - 1; i >= 0; i--) {
            int sh = (e - i - 1) << 3;
            int p = 0xFF << sh;
            r |= (s[v + i] << sh) & p;
        }
        return (e == 1) ? (byte) r : (e == 2) ? (short) r : r;
    }
    public static void drawCircleOutline(Graphics g, int radius, int color) {
        int x = 0;
        int y = radius;
        int d = 1 - y;
        g.setColor(color);
        g.drawLine(0 + x, y, 0 + x, y);
        g.drawLine(y, 0 + x, y, 0 + x);
        for (; x < y; ) {
            if (d < 0) {
                d = d + ((x * 2) + 3);
                x = x + 1;
            } else {
                d = d + (((x - y) * 2) + 5);
                x = x + 1;
                y = y - 1;
            }
            g.setColor(color);
            g.drawLine(x, y, x, y);
            g.drawLine(y, x, y, x);
            g.drawLine(x, x, y, y);
            g.drawLine(y, y, x, x);
        }
    }
 /**
  * Loads /bin/<filename>.png. Any failure is swallowed and null is returned, so callers must check
  * for null.
  */
 public static final Image loadImage(String filename) {
        Image image = null;
        try {
          String def = "/bin/";
           String load = def + filename + ".png";
            image = Image.createImage(load);
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * Reads a short count and then that many shorts, the format writeShortArray produces.
     */
    public static final short[] readShortArray(DataInputStream in) throws IOException {
        short t;
        short[] data;
        short i;

        t = in.readShort();
        data = new short[t];

        for (i = 0; i < t; ++i) {
            data[i] = in.readShort();
        }

        return data;
    }

    /**
     * Reads a short count and then that many ints, the format writeIntArray produces.
     */
    public static final int[] readIntArray(DataInputStream in) throws IOException {
        short t;
        int[] data;
        int i;

        t = in.readShort();
        data = new int[t];

        for (i = 0; i < t; ++i) {
            data[i] = in.readInt();
        }

        return data;
    }

    /**
     * Reads the ragged layout written by writeShortArray2D: a short row count, then a short length
     * before each row.
     */
    public static final short[][] readShortArray2D(DataInputStream in) throws IOException {
        short t;
        short[][] data;
        int i;
        int j;

        t = in.readShort();
        data = new short[t][];

        for (i = 0; i < t; ++i) {
            data[i] = new short[in.readShort()];

            for (j = 0; j < data[i].length; j++) {
                data[i][j] = in.readShort();
            }
        }

        return data;
    }

    /**
     * Excludes top: randomRange(0, 2) gives 0 or 1. Equal bounds return low instead of taking a
     * modulo by zero.
     */
    public static int randomRange(int low, int top) {
        int range = 0;
        if (low != top) {
            range = Math.abs(random.nextInt()) % (top - low) + low;
        } else {
            range = low;
        }

        return range;
    }

    /**
     * Instance method, unlike the rest. randomRange(0, 2) picks the sign, and randomRange(low,
     * top) picks the magnitude, so top itself is never reached.
     */
    public int randomSigned(int low, int top) {
        int temp = 0;
        boolean sign = randomRange(0, 2) == 0;

        if (sign) {
            temp = randomRange(low, top);
        } else {
            temp = -randomRange(low, top);
        }

        return temp;
    }


}
