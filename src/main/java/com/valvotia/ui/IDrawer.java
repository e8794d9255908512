package com.valvotia.ui;

import com.game.engine.graphics.GameGraphics;
import com.game.engine.graphics.Bitmap2;

/**
 * Interface for drawing operations.
 */
public interface IDrawer {
    /**
     * Draws the w-by-h region of the image at (srcX, srcY) at the destination, using the given
     * transform and anchor.
     */
    void draw(GameGraphics g, Bitmap2 image, int srcX, int srcY, int w, int h, int destX, int destY, int transform, int anchor);
}
