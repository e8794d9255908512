/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.DirectUtils: the DirectGraphics view of a J2ME Graphics.
 */
package com.nokia.mid.ui;

import com.game.engine.graphics.GameGraphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(GameGraphics g) {
        return new DirectGraphics(g);
    }
}
