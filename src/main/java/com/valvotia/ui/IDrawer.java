/*
 * Callback that draws a w-by-h source region of an image at a destination point.
 */
package com.valvotia.ui;

import com.game.engine.graphics.Graphics;
import com.game.engine.graphics.Image;

/**
 * Interface for drawing operations.
 */
public interface IDrawer {
    void draw(Graphics g, Image image, int srcX, int srcY, int w, int h, int destX, int destY, int anchor, int transform);
}
