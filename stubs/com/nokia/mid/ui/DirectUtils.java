/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.DirectUtils: the DirectGraphics view of a J2ME Graphics.
 */
package com.nokia.mid.ui;

import com.game.engine.graphics.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
