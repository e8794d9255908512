/*
 * Draws text and images for the UI: wrapped multi-line text, a one-line marquee, outlined text,
 * glyphs cut from an image strip, and filled quads. Most drawers set the clip or colour for their
 * own work and then put it back through the save and restore helpers. Those helpers keep a single
 * static copy of the clip and of the colour, so each save must be matched by its restore before
 * the next save. The marquee keeps its offset and current text in static fields, so only one
 * marquee runs at a time across all callers.
 */
package com.valvotia.ui;

import com.game.engine.graphics.Image;
import com.game.engine.graphics.Graphics;
import com.valvotia.def.UiConstants;
import com.nokia.mid.ui.DirectUtils;

public final class UITools {

    /**
     * Horizontal shift of the marquee in pixels, shared by every call to drawScrollingText. It
     * grows by 5 on each call and is reset to minus the box width when the text changes or has
     * fully passed the left edge.
     */
    private static short scrollOffset = 0;
    /**
     * Text that the marquee offset belongs to; passing a different text restarts the scroll.
     */
    private static String lastScrollText = "";

    // '&' forces a line break; lines are also wrapped when they exceed the given width.
    public static int drawWrappedText(Graphics graphics, String text, int linePadding, int x, int y,
                                      int width, int height, int alignment, int color, int shadowColor) {
        // Splits the text into lines by adding up character widths one at a time, draws each line
        // as soon as it is complete, and returns the height used. Each line adds the font height
        // plus 1. linePadding shifts every line vertically without changing that height, and the
        // clip keeps drawing inside the box, so a caller can scroll the text by changing
        // linePadding. Example: width 20 and 6-pixel characters: 'd' in 'abcd' pushes the width to
        // 24, so 'abc' is drawn and 'd' begins the next line.
        int totalWidth = 0;
        String currentLine = null;
        int lineStart = 0;
        int textX = x;
        int lastY = 0;
        int currentY = y;

        for (int i = 0; i < text.length(); i++) {
            totalWidth += graphics.getFont().charWidth(text.charAt(i));
            // The width already includes the current character, so a line is cut at the first
            // character that would pass the box width.
            if (text.charAt(i) == '&' || totalWidth > width) {
                if (text.charAt(i) == '&') {
                    // The '&' itself is dropped: the line ends before it and the next line starts
                    // after it.
                    int endIndex = i - 1;
                    currentLine = text.substring(lineStart, endIndex + 1);
                    totalWidth = 0;
                    lineStart = i + 1;
                } else {
                    // the overflowing character starts the next line, unless it is the first on
                    // this one: in a box narrower than one character, it takes a line alone
                    if (i > lineStart) {
                        --i;
                    }
                    currentLine = text.substring(lineStart, i + 1);
                    // The width restarts at 0 because the loop's i++ revisits the overflowing
                    // character, which then counts as the first character of the new line.
                    totalWidth = 0;
                    lineStart = i + 1;
                }
            } else if (i == text.length() - 1) {
                // Closes the final line at the last character. If the text ends with '&', the
                // branch above handles it instead, so no empty line follows.
                currentLine = text.substring(lineStart, i + 1);
                totalWidth = 0;
            }

            if (currentLine != null) {
                // The clip is saved and restored around each line, using the single static slot.
                saveClip(graphics);
                graphics.setClip(x, y, width, height);
                // Only the two alignment values below draw anything. With any other value no text
                // appears, though each line still adds to the returned height.
                switch (alignment) {
                    case 0x14:
                        // A non-negative shadowColor draws four copies shifted one pixel left,
                        // right, up and down before the main text; any negative value skips them.
                        if (shadowColor >= 0) {
                            graphics.setColor(shadowColor);
                            graphics.drawString(currentLine, textX + 1, linePadding + currentY, alignment);
                            graphics.drawString(currentLine, textX - 1, linePadding + currentY, alignment);
                            graphics.drawString(currentLine, textX, linePadding + currentY + 1, alignment);
                            graphics.drawString(currentLine, textX, linePadding + currentY - 1, alignment);
                        }
                        graphics.setColor(color);
                        graphics.drawString(currentLine, textX, linePadding + currentY, alignment);
                        break;
                    case 0x11:
                        // For this alignment x becomes the box centre, and that value stays for
                        // the later lines.
                        textX = x + (width >> 1);
                        if (shadowColor >= 0) {
                            graphics.setColor(shadowColor);
                            graphics.drawString(currentLine, textX + 1, linePadding + currentY, alignment);
                            graphics.drawString(currentLine, textX - 1, linePadding + currentY, alignment);
                            graphics.drawString(currentLine, textX, linePadding + currentY + 1, alignment);
                            graphics.drawString(currentLine, textX, linePadding + currentY - 1, alignment);
                        }
                        graphics.setColor(color);
                        graphics.drawString(currentLine, textX, linePadding + currentY, alignment);
                        break;
                }
                currentY = currentY + graphics.getFont().getHeight() + 1;
                restoreClip(graphics);
                currentLine = null;
                lastY = currentY;
            }
        }
        return lastY - y;
    }

    public static int drawWrappedTextInRect(Graphics graphics, String text, int linePadding, Rect rect,
                                            int alignment, int color, int shadowColor) {
        // Same as drawWrappedText, with the box taken from the rect's left, top, width and height.
        return drawWrappedText(graphics, text, linePadding, rect.left, rect.top,
                rect.width, rect.height, alignment, color, shadowColor);
    }

    public static void drawImageInRect(Graphics graphics, Image image, Rect rect, int alignment) {
        // The rect supplies the point for the given alignment, and the same alignment is passed to
        // drawImage so the image is placed relative to that point.
        short[] position = rect.getAnchorPoint(alignment);
        graphics.drawImage(image, position[0], position[1], alignment);
    }

    // The strip holds 16 glyphs: digits 0-9 followed by : - / + * #. Text is right-aligned in the rect.
    public static final void drawDigitImages(Graphics graphics, Image digitStrip, String text,
                                             Rect rect, int alignment) {
        saveClip(graphics);
        // Each glyph cell is one sixteenth of the strip width and the full strip height, and the
        // glyphs sit at the bottom of the rect.
        int digitWidth = digitStrip.getWidth() / 16;
        int digitHeight = digitStrip.getHeight();
        int baseX = rect.left + rect.width - 1;
        int baseY = rect.top + (rect.height - digitHeight);

        // Characters are placed from the last one backwards, each one cell further left. Example:
        // rect left 10, width 50 and 8-pixel cells give baseX 59, so the last character's cell
        // starts at 59 - 8 + 1 = 52 and spans 52 to 59.
        for (int i = text.length() - 1; i >= 0; i--) {
            int digitIndex = 0;
            switch (text.charAt(i)) {
                case ' ':
                    // A space draws nothing but still keeps its cell, because the x position
                    // depends on the character index.
                    continue;
                case '/':
                    digitIndex = 12;
                    break;
                case '+':
                    digitIndex = 13;
                    break;
                case ':':
                case '\uff1a':
                    digitIndex = 10;
                    break;
                case '-':
                    digitIndex = 11;
                    break;
                case '*':
                    digitIndex = 14;
                    break;
                case '#':
                    digitIndex = 15;
                    break;
                default:
                    // Any other character is taken as a digit by its offset from '0'.
                    digitIndex = text.charAt(i) - '0';
                    break;
            }
            int drawX = baseX - (text.length() - i) * digitWidth + 1;
            // Clipping to one cell and drawing the whole strip shifted left by the index times the
            // cell width shows only the chosen glyph. For example, '7' with 8-pixel cells draws
            // the strip at drawX - 56.
            graphics.setClip(drawX, baseY, digitWidth, digitHeight);
            graphics.drawImage(digitStrip, drawX - digitIndex * digitWidth, baseY, 20);
        }
        restoreClip(graphics);
    }

    public static final void drawOutlinedText(Graphics graphics, String text, int x, int y,
                                              int alignment, int textColor, int outlineColor) {
        // Colour and clip are saved so the caller's settings come back after drawing.
        saveState(graphics);
        if (alignment == 65) {
            // For this alignment value, y is moved by UiConstants.BASELINE_OFFSET before anything
            // is drawn.
            y += UiConstants.BASELINE_OFFSET;
        }
        // The outline is four copies offset by one pixel, drawn first so the text lies on top of
        // them.
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, alignment);
        graphics.drawString(text, x + 1, y, alignment);
        graphics.drawString(text, x, y - 1, alignment);
        graphics.drawString(text, x, y + 1, alignment);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, alignment);
        restoreState(graphics);
    }

    public static final void drawScrollingText(Graphics graphics, String text, Rect rect,
                                               int textColor, int outlineColor) {
        if (text == null || text == "") {
            return;
        }
        // a new text restarts scrolling from the right edge
        if (!lastScrollText.equals(text)) {
            scrollOffset = (short) (-rect.width);
            lastScrollText = text;
        }
        saveClip(graphics);
        // The clip is three pixels narrower than the box. The text is drawn at rect.left minus the
        // offset, so a negative offset places it further right, starting from the right edge.
        graphics.setClip(rect.left, rect.top, rect.width - 3, rect.height);
        if (outlineColor >= 0) {
            graphics.setColor(outlineColor);
            graphics.drawString(text, rect.left - scrollOffset + 1, rect.top + (rect.height >> 1), 20);
            graphics.drawString(text, rect.left - scrollOffset - 1, rect.top + (rect.height >> 1), 20);
            graphics.drawString(text, rect.left - scrollOffset, rect.top + (rect.height >> 1) + 1, 20);
            graphics.drawString(text, rect.left - scrollOffset, rect.top + (rect.height >> 1) - 1, 20);
        }
        graphics.setColor(textColor);
        graphics.drawString(text, rect.left - scrollOffset, rect.top + (rect.height >> 1), 20);
        // The text moves 5 pixels left per call. Once the offset passes the text width, the whole
        // string is left of the box and it restarts from the right. Example: box width 100 and
        // text width 60: the offset runs -100, -95, ... 60, then 65 exceeds 60 and it returns to
        // -100.
        scrollOffset += 5;
        if (scrollOffset > graphics.getFont().stringWidth(text)) {
            scrollOffset = (short) (-rect.width);
        }
        restoreClip(graphics);
    }

    public static final void fillQuad(Graphics graphics, int x, int y, int width, int height, int color) {
        // The corners go clockwise from the top-left. The fill goes through
        // DirectGraphics.fillPolygon with the colour as an argument, so the Graphics colour is not
        // changed.
        int[] xCoords = {x, x + width, x + width, x};
        int[] yCoords = {y, y, y + height, y + height};
        DirectUtils.getDirectGraphics(graphics).fillPolygon(xCoords, 0, yCoords, 0, 4, color);
    }

    /**
     * Pairs with restoreState. Both use the single static slots, so a nested save overwrites the
     * outer one.
     */
    public static final void saveState(Graphics graphics) {
        saveColor(graphics);
        saveClip(graphics);
    }

    public static final void restoreState(Graphics graphics) {
        restoreColor(graphics);
        restoreClip(graphics);
    }

    public static final void saveColor(Graphics graphics) {
        savedColor = graphics.getColor();
    }

    public static final void restoreColor(Graphics graphics) {
        graphics.setColor(savedColor);
    }

    /**
     * Stores the current clip in the static fields below so that restoreClip can set it back
     * exactly.
     */
    public static final void saveClip(Graphics graphics) {
        savedClipX = graphics.getClipX();
        savedClipY = graphics.getClipY();
        savedClipWidth = graphics.getClipWidth();
        savedClipHeight = graphics.getClipHeight();
    }

    public static final void restoreClip(Graphics graphics) {
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    /**
     * One saved colour and one saved clip serve all callers; each save replaces the previous one.
     */
    private static int savedColor;
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
}
