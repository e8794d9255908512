/*
 * Draws a tile map on a 240 by 320 screen, either from a 256 by 352 ring-buffer image or straight
 * from the tile layers each frame. updateVisibleRange works out which 16 columns and 22 rows the
 * camera covers and, through redrawRegion, paints only newly exposed cells into the buffer, each
 * at its map pixel position modulo the buffer size. render then copies one screen out of the
 * buffer in one to four clipped blits, splitting wherever the view crosses the buffer's right or
 * bottom edge. When selectViewport turns on scrolling, the buffer is filled at a camera scaled
 * into a scrollWidth by scrollHeight space, walls stay out of it, and with wrapping on they are
 * drawn over it at the real camera. The buffer, the mode flags and the last visible range are
 * static and shared by every instance, and initBuffers must run before any buffer drawing.
 */
package com.valvotia.mdl.map;

import com.game.engine.graphics.Image;
import com.game.engine.graphics.Graphics;

import game.Debug;
import game.GameCanvas;

public class MapDraw {

    protected static final int originX = 0;
    protected static final int originY = 0;

    private static MapDraw instance;

    /**
     * Ring buffer size in pixels; at 16-pixel cells this is 16 columns by 22 rows, exactly the
     * range updateVisibleRange keeps, so each visible cell owns one buffer slot. Both are 0 until
     * initBuffers runs, and every modulo by them would then throw.
     */
    public static int bufferWidth;
    public static int bufferHeight;
    /**
     * Image that holds the pre-drawn cells; bufferGraphics draws into it for redrawRegion and
     * drawCellTag.
     */
    static Image bufferImage;
    static Graphics bufferGraphics;
    /**
     * Inclusive column range now held in the buffer, compared with the camera's new range to find
     * which columns must be redrawn.
     */
    static int firstVisibleCol;
    static int lastVisibleCol;
    public static Image scrollImage;

    public static short cachedTileX;
    public static short cachedTileY;
    public static int cachedLayer;

    /**
     * Inclusive row range now held in the buffer, used like the column range above.
     */
    static int firstVisibleRow;
    static int lastVisibleRow;
    /**
     * When false, render copies nothing from the buffer and draws no tiles; the cell-code debug
     * view ignores it.
     */
    public static boolean drawEnabled;
    /**
     * Set by selectViewport; while true the camera is scaled before reading the buffer and walls
     * are kept out of the buffer.
     */
    public static boolean scrolling;
    /**
     * Size of the scaled space the buffer is filled in while scrolling, taken from viewportSizes.
     */
    public static int scrollWidth;
    public static int scrollHeight;
    /**
     * Width and height pairs indexed by viewport number times two; viewport 1 reads entries 2 and
     * 3, giving 432 by 336.
     */
    public static short[] viewportSizes = {368, 336, 432, 336, 0, 0, 0, 0, 240, 320, 240, 320, 432, 336, 432, 336, 240,
            320, 240, 320, 368, 336, 0, 0, 240, 320, 240, 320, 432, 336, 400, 320, 0, 0, 0, 0, 240, 320, 0, 0};
    public static short[] levelSizes = {0, 400, 0, 288, 320, 288, 288, 0, 320, 0, 560, 304, 0, 560, 400, 0};
    public static String[] terrainNames = {"", "wall", "", "grass", "tree", "grass", "grass", "", "tree", "", "wall",
            "tree", "", "wall", "wall", ""};
    public MapData mapData;
    /**
     * Layer numbers that redrawRegion compares its layer loop index with to choose the floor
     * array, the wall array or the getTileAt code.
     */
    public static byte groundLayer = 0;
    public static byte objectLayer = 1;
    public static byte collisionLayer = 2;
    /**
     * True uses the ring-buffer path; false makes render draw every visible cell straight to the
     * screen each frame.
     */
    public static boolean wrapping = true;

    public MapDraw(MapData mapData) {
        this.mapData = mapData;
    }

    /**
     * Sizes are fixed here whatever the map, and the graphics context is kept for all later buffer
     * drawing.
     */
    public static void initBuffers() {
        bufferWidth = 256;
        bufferHeight = 352;
        bufferImage = Image.createImage(bufferWidth, bufferHeight);
        bufferGraphics = bufferImage.getGraphics();
    }

    /**
     * Draws rows startRow to startRow + 20 and columns startCol to startCol + 15, inclusive,
     * directly onto graphics, each shifted up and left by the sub-cell offset; render passes
     * cameraX / 16 and cameraX % 16, so camera x 37 starts at column 2 drawn 5 pixels left of the
     * screen edge. Cells off the map are skipped.
     */
    private void drawTileArea(Graphics graphics, int startCol, int startRow, int offsetX, int offsetY) {
        int endRow = startRow + 20;
        int endCol = startCol + 15;
        for (int row = startRow; row <= endRow; row++) {
            if (row >= 0 && row < mapData.tileRows) {
                for (int col = startCol; col <= endCol && col < mapData.tileCols; col++) {
                    if (col >= 0) {
                        int x = (col - startCol) * MapData.cellWidth - offsetX;
                        int y = (row - startRow) * MapData.cellHeight - offsetY;

                        // An entry of -1 marks an empty cell and stays negative; any other
                        // negative entry is masked into 0..255, so -2 becomes 254.
                        int groundIdx = mapData.layerFloor[row * mapData.tileCols + col];
                        if (groundIdx != -1) groundIdx &= 0xFF;
                        // Ground tiles are drawn here when not scrolling or when wrapping is off;
                        // while scrolling through the ring buffer, the ground comes from the buffer
                        // and only walls are overlaid.
                        if ((!scrolling || !wrapping) && groundIdx > -1) {
                            // Two-step lookup: the tile index picks an (entry, rotation) pair in
                            // group1Extra, and that entry picks an (mlgTable index, frame) pair in
                            // group1Data; the frame is then drawn with the rotation byte.
                            int extraIdx = mapData.group1Extra[groundIdx << 1] & 0xFF;
                            byte rot = mapData.group1Extra[(groundIdx << 1) + 1];
                            byte mlgId = mapData.group1Data[extraIdx << 1];
                            int tileId = mapData.group1Data[(extraIdx << 1) + 1] & 0xFF;
                            MapData.mlgTable[mlgId].drawFrame(graphics, tileId, x, y, 20, rot);
                        }

                        // Walls use the same two-step lookup through the group2 arrays and are
                        // drawn after the ground so they cover it.
                        int wallIdx = mapData.layerWall[row * mapData.tileCols + col];
                        if (wallIdx != -1) wallIdx &= 0xFF;
                        if (wallIdx > -1) {
                            int extraIdx = mapData.group2Extra[wallIdx << 1] & 0xFF;
                            byte rot = mapData.group2Extra[(wallIdx << 1) + 1];
                            byte mlgId = mapData.group2Data[extraIdx << 1];
                            int tileId = mapData.group2Data[(extraIdx << 1) + 1] & 0xFF;
                            MapData.mlgTable[mlgId].drawFrame(graphics, tileId, x, y, 20, rot);
                        }
                    }
                }
            }
        }

    }

    /**
     * Copies the width by height buffer rectangle at (srcX, srcY) to (destX, destY) by clipping to
     * the destination and drawing the whole buffer shifted so the source corner lands there;
     * source (100, 0) to destination (0, 0) draws the buffer at x -100. The clip stays set
     * afterwards.
     */
    public static void drawBufferRegion(Graphics graphics, int srcX, int srcY, int width, int height, int destX, int destY) {
        graphics.setClip(destX, destY, width, height);
        graphics.drawImage(bufferImage, destX - srcX, destY - srcY, 20);
    }

    public static void clearOverlay(Graphics graphics) {
    }

    /**
     * Scene flag 2 or 4 turns scrolling on and loads the scaled size for viewportIdx; any other
     * scene turns it off and drops scrollImage.
     */
    public static void selectViewport(int viewportIdx) {
        if (GameCanvas.hasSceneFlag((byte) 2) || GameCanvas.hasSceneFlag((byte) 4)) {
            scrolling = true;
            int offset = viewportIdx * 2;
            scrollWidth = viewportSizes[offset];
            scrollHeight = viewportSizes[offset + 1];
        } else {
            scrolling = false;
            scrollImage = null;
        }
    }

    private static void releaseLevel(int level) {
    }

    /**
     * Debug view drawn straight to the screen: each cell overlapping the view gets a 15 by 15
     * square, leaving a one-pixel grid gap, colored by its getTileAt code. Codes 4 to 9 are
     * labelled with the code, code 10 with its column number, code 17 is unlabelled, and other
     * codes draw nothing.
     */
    public void drawCellCodes(int cameraX, int cameraY, Graphics graphics) {
        // The end column and row are inclusive, so a partly visible cell at the right or bottom
        // edge is drawn too.
        int startCol = cameraX / 16;
        int endCol = (cameraX + 240) / 16;
        int startRow = cameraY / 16;
        int endRow = (cameraY + 320) / 16;

        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                int x = col * 16;
                int y = row * 16;
                graphics.setClip(0, 0, bufferWidth, bufferHeight);
                switch (mapData.getTileAt(col, row)) {
                    case 4:
                        graphics.setColor(16777184);
                        graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
                        graphics.setColor(0);
                        graphics.drawString(String.valueOf(4), x - cameraX, y - cameraY, 20);
                        break;
                    case 5:
                        graphics.setColor(16773120);
                        graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
                        graphics.setColor(0);
                        graphics.drawString(String.valueOf(5), x - cameraX, y - cameraY, 20);
                        break;
                    case 6:
                        graphics.setColor(1044704);
                        graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
                        graphics.setColor(0);
                        graphics.drawString(String.valueOf(6), x - cameraX, y - cameraY, 20);
                        break;
                    case 7:
                        graphics.setColor(61632);
                        graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
                        graphics.setColor(0);
                        graphics.drawString(String.valueOf(7), x - cameraX, y - cameraY, 20);
                        break;
                    case 8:
                        graphics.setColor(65504);
                        graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
                        graphics.setColor(0);
                        graphics.drawString(String.valueOf(8), x - cameraX, y - cameraY, 20);
                        break;
                    case 9:
                        graphics.setColor(65472);
                        graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
                        graphics.setColor(0);
                        graphics.drawString(String.valueOf(9), x - cameraX, y - cameraY, 20);
                        break;
                    case 10:
                        if ((GameCanvas.mapDraw.mapData.getTileAt(col, row) & 0x40) == 64) {
                            graphics.setColor(11141290);
                            graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
                        } else {
                            graphics.setColor(11141120);
                            graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
                        }
                        graphics.setColor(0);
                        graphics.drawString(String.valueOf(col), x - cameraX, y - cameraY, 20);
                        break;
                    case 17:
                        graphics.setColor(65262);
                        graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Keeps the buffer matching the camera and does nothing in the cell-code debug view. With full
     * set the whole range is redrawn and remembered, so the difference checks below then find
     * nothing; otherwise only the columns and then the rows exposed by the move are drawn.
     */
    public void updateVisibleRange(int cameraX, int cameraY, boolean full) {
        if (!Debug.showCellCodes) {
            int lastCol;
            int firstCol;
            int lastRow;
            int firstRow;
            if (scrolling) {
                // In scrolling mode the camera is rescaled from map space into the scrollWidth by
                // scrollHeight space, so camera 0 maps to 0 and the largest camera (pixelWidth - 240)
                // maps to scrollWidth - 240. This divides by zero when the map is exactly one screen
                // wide or tall.
                cameraX = (scrollWidth - 240) * cameraX / (mapData.pixelWidth - 240);
                cameraY = (scrollHeight - 320) * cameraY / (mapData.pixelHeight - 320);
                // The range is 16 columns by 22 rows, the same number of cells the ring buffer
                // holds.
                firstCol = cameraX / 16;
                lastCol = firstCol + 15;
                firstRow = cameraY / 16;
                lastRow = firstRow + 20 + 1;
            } else {
                firstCol = cameraX / 16;
                lastCol = firstCol + 15;
                firstRow = cameraY / 16;
                lastRow = firstRow + 20 + 1;
            }
            if (full) {
                redrawRegion(firstCol, firstRow, lastCol, lastRow);
                firstVisibleCol = firstCol;
                firstVisibleRow = firstRow;
                lastVisibleCol = lastCol;
                lastVisibleRow = lastRow;
            }
            // only the columns that newly came into view are redrawn
            if (firstVisibleCol != firstCol || lastVisibleCol != lastCol) {
                int fromCol;
                int toCol;
                // Moving right from columns 3..18 to 5..20 redraws 19..20, and moving left to
                // 1..16 redraws 1..2. The strip spans the new rows and the row pass below spans
                // the new columns, so a diagonal move also fills the corner. A jump of more than
                // 16 columns redraws everything in between, and later cells overwrite earlier ones
                // in the same slot.
                if (firstVisibleCol < firstCol) {
                    fromCol = lastVisibleCol + 1;
                    toCol = lastCol;
                } else {
                    toCol = firstVisibleCol - 1;
                    fromCol = firstCol;
                }
                redrawRegion(fromCol, firstRow, toCol, lastRow);
                firstVisibleCol = firstCol;
                lastVisibleCol = lastCol;
            }
            // only the rows that newly came into view are redrawn
            if (firstVisibleRow != firstRow || lastVisibleRow != lastRow) {
                int fromRow;
                int toRow;
                // Moving down from rows 10..31 to 12..33 redraws 32..33; moving up to 8..29
                // redraws 8..9.
                if (firstVisibleRow < firstRow) {
                    fromRow = lastVisibleRow + 1;
                    toRow = lastRow;
                } else {
                    toRow = firstVisibleRow - 1;
                    fromRow = firstRow;
                }
                redrawRegion(firstCol, fromRow, lastCol, toRow);
                firstVisibleRow = firstRow;
                lastVisibleRow = lastRow;
            }
        }
    }

    /**
     * left/right and top/bottom are the view's edges inside the ring buffer; right not above left,
     * or bottom not above top, means the view crosses that buffer edge and must be split.
     */
    public void render(Graphics g, int cameraX, int cameraY) {
        if (Debug.showCellCodes) {
            // The debug view paints a plain background first, because drawCellCodes leaves cells
            // with unlisted codes untouched.
            g.setClip(0, 0, 240, 320);
            g.setColor(10461087);
            g.fillRect(0, 0, 240, 320);
            drawCellCodes(cameraX, cameraY, g);
        } else {
            int bottom = 0;
            int left;
            int right;
            int cameraY2;
            if (scrolling) {
                int cameraX2 = (scrollWidth - 240) * cameraX / (mapData.pixelWidth - 240);
                cameraY2 = (scrollHeight - 320) * cameraY / (mapData.pixelHeight - 320);

                // Camera x 100 gives left 100 and right 340 % 256 = 84, so the view wraps: 156
                // pixels come from buffer x 100..255 and 84 from x 0..83.
                left = cameraX2 % bufferWidth;
                right = (cameraX2 + 240) % bufferWidth;
            } else {
                left = cameraX % bufferWidth;
                right = (cameraX + 240) % bufferWidth;
                cameraY2 = cameraY;
            }

            int top;
            if (scrolling) {
                // When scrolling, once the scaled camera reaches the bottom limit, top is pinned
                // to scrollHeight - 320 and bottom stays 0, so the bottom > top test fails and the
                // wrapped branches run.
                if (cameraY2 >= scrollHeight - 320) {
                    top = scrollHeight - 320;
                } else {
                    bottom = (cameraY2 + 320) % bufferHeight;
                    top = cameraY2;
                }
            } else {
                // Camera y 100 gives top 100 and bottom 420 % 352 = 68, so 252 rows come from
                // buffer y 100..351 and 68 from y 0..67.
                top = cameraY2 % bufferHeight;
                cameraY2 += 320;
                bottom = cameraY2 % bufferHeight;
            }

            if (drawEnabled) {
                // Without the ring buffer, each visible cell is drawn from the layers at the
                // unscaled camera, ground and walls together.
                if (!wrapping) {
                    short startRow = (short) (cameraY / 16);
                    short startCol = (short) (cameraX / 16);
                    byte offsetY = (byte) (cameraY % 16);
                    byte offsetX = (byte) (cameraX % 16);
                    drawTileArea(g, startCol, startRow, offsetX, offsetY);
                } else if (right > left) {
                    if (bottom > top) {
                        drawBufferRegion(g, left, top, 240, 320, 0, 0);
                    } else {
                        // the view wraps around the bottom edge of the ring buffer
                        drawBufferRegion(g, left, top, 240, 320 - bottom, 0, 0);
                        drawBufferRegion(g, left, 0, 240, bottom, 0, 320 - bottom);
                    }
                } else {
                    if (bottom > top) {
                        // the view wraps around the right edge of the ring buffer
                        drawBufferRegion(g, left, top, 240 - right, 320, 0, 0);
                        drawBufferRegion(g, 0, top, right, 320, 240 - right, 0);
                    } else {
                        // Both edges are crossed: the four corners of the view come from the four
                        // corners of the buffer.
                        drawBufferRegion(g, left, top, 240 - right, 320 - bottom, 0, 0);
                        drawBufferRegion(g, left, 0, 240 - right, bottom, 0, 320 - bottom);
                        drawBufferRegion(g, 0, top, right, 320 - bottom, 240 - right, 0);
                        drawBufferRegion(g, 0, 0, right, bottom, 240 - right, 320 - bottom);
                    }
                }
            }

            clearOverlay(g);
            // With wrapping off, the walls were already drawn above with the ground.
            if (scrolling && drawEnabled && wrapping) {
                // The walls follow the unscaled camera while the buffer behind them was filled at
                // the scaled camera, so ground and walls move at different rates; drawTileArea
                // leaves the ground out here because scrolling and wrapping are both on.
                short startRow = (short) (cameraY / 16);
                short startCol = (short) (cameraX / 16);
                byte offsetY = (byte) (cameraY % 16);
                byte offsetX = (byte) (cameraX % 16);
                drawTileArea(g, startCol, startRow, offsetX, offsetY);
            }
        }
    }

    /**
     * Draws each cell of the inclusive range into the ring buffer at ((col * 16) % bufferWidth,
     * (row * 16) % bufferHeight). The range is first cut to the map, so negative or past-edge
     * bounds from updateVisibleRange only shrink it.
     */
    public void redrawRegion(int startCol, int startRow, int endCol, int endRow) {
        int cellIdx = 0;
        if (startCol < 0) {
            startCol = 0;
        }
        if (startRow < 0) {
            startRow = 0;
        }
        if (endCol >= mapData.tileCols) {
            endCol = mapData.tileCols - 1;
        }
        if (endRow >= mapData.tileRows) {
            endRow = mapData.tileRows - 1;
        }
        // Row 25 starts at 400 % 352 = 48; later rows step by 16 and wrap by subtraction rather
        // than modulo.
        int y = (startRow * 16) % bufferHeight;
        for (int row = startRow; row <= endRow; row++) {
            int x = (startCol * 16) % bufferWidth;
            for (int col = startCol; col <= endCol; col++) {
                // Layers are drawn in order ground, object, collision, so objects paint over
                // ground. cellIdx carries over between layers, so a layer with no branch reuses
                // the previous value.
                for (int layer = 0; layer < mapData.layerCount; layer++) {
                    int tileIdx = mapData.tileCols * row + col;
                    if (layer == groundLayer) {
                        cellIdx = mapData.layerFloor[tileIdx];
                        // Only entries below -1 are masked, so -1 stays negative as the empty
                        // marker and reaches the black fill below.
                        if (cellIdx < -1) {
                            cellIdx &= 0xFF;
                        }
                    } else if (layer == objectLayer) {
                        cellIdx = mapData.layerWall[tileIdx];
                        if (cellIdx < -1) {
                            cellIdx &= 0xFF;
                        }
                    } else if (layer == collisionLayer) {
                        cellIdx = mapData.getTileAt(col, row);
                    }
                    if (cellIdx >= 0) {
                        int extraIdx;
                        if (layer == 0) {
                            extraIdx = mapData.group1Extra[cellIdx << 1] & 0xFF;
                            byte rot = mapData.group1Extra[(cellIdx << 1) + 1];
                            int dataIdx = extraIdx << 1;
                            cellIdx = dataIdx + 1;
                            byte mlgId = mapData.group1Data[dataIdx];
                            int tileId = mapData.group1Data[cellIdx] & 0xFF;
                            MapData.mlgTable[mlgId].drawFrame(bufferGraphics, tileId, x, y, 20, rot);
                        } else if (layer == 1) {
                            // While scrolling, walls are kept out of the buffer and render draws
                            // them over it instead.
                            if (!scrolling) {
                                extraIdx = mapData.group2Extra[cellIdx << 1] & 0xFF;
                                byte rot = mapData.group2Extra[(cellIdx << 1) + 1];
                                int dataIdx = extraIdx << 1;
                                cellIdx = dataIdx + 1;
                                byte mlgId = mapData.group2Data[dataIdx];
                                int tileId = mapData.group2Data[cellIdx] & 0xFF;
                                MapData.mlgTable[mlgId].drawFrame(bufferGraphics, tileId, x, y, 20, rot);
                            }
                        } else if (layer == 2) {
                            // Collision codes are shown as colored tags only when that debug
                            // switch is on; otherwise the layer draws nothing.
                            if (Debug.showCellTags) {
                                drawCellTag(cellIdx, x, y, row);
                            }
                        }
                    } else if (layer == 0) {
                        // An empty ground cell is filled black, because the buffer slot still
                        // holds whatever cell last used it.
                        bufferGraphics.setColor(0);
                        bufferGraphics.setClip(x, y, 16, 16);
                        bufferGraphics.fillRect(x, y, 16, 16);
                    }

                }
                // x wraps to the buffer's left edge, matching the modulo used for the row's first
                // cell.
                x += 16;
                if (x >= bufferWidth) {
                    x -= bufferWidth;
                }
            }
            y += 16;
            if (y >= bufferHeight) {
                y -= bufferHeight;
            }
        }

    }

    /**
     * Debug overlay inside the buffer: tag codes 1, 3 to 6, 8 to 10, 12 and 17 get a colored 15 by
     * 15 square, and codes 3 and 10 are also labelled with the row number. Other codes draw
     * nothing, but the clip is still reset to the whole buffer.
     */
    public void drawCellTag(int cellCode, int cellX, int cellY, int row) {
        bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
        switch (cellCode) {
            case 1:
                bufferGraphics.setColor(1193046);
                bufferGraphics.fillRect(cellX, cellY, 15, 15);
                break;
            case 3:
                bufferGraphics.setColor(255);
                bufferGraphics.fillRect(cellX, cellY, 15, 15);
                bufferGraphics.setColor(0);
                bufferGraphics.drawString(String.valueOf(row), cellX, cellY, 20);
                break;
            case 4:
            case 5:
            case 6:
                bufferGraphics.setColor(291);
                bufferGraphics.fillRect(cellX, cellY, 15, 15);
                break;
            case 8:
            case 9:
                bufferGraphics.setColor(16715270);
                bufferGraphics.fillRect(cellX, cellY, 15, 15);
                break;
            case 10:
                bufferGraphics.setColor(65280);
                bufferGraphics.fillRect(cellX, cellY, 15, 15);
                bufferGraphics.setColor(0);
                bufferGraphics.drawString(String.valueOf(row), cellX, cellY, 20);
                break;
            case 12:
                bufferGraphics.setColor(16776966);
                bufferGraphics.fillRect(cellX, cellY, 15, 15);
                break;
            case 17:
                bufferGraphics.setColor(255);
                bufferGraphics.fillRect(cellX, cellY, 15, 15);
        }
    }
}
