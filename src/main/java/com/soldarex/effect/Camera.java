/*
 * Tracks a camera over a 240 by 320 view of the map. cameraX and cameraY hold the view's center,
 * and offsetX and offsetY hold its top-left corner. updateCamera derives a target corner from the
 * center and clamps it to optional bounds and then to the map size. It then either snaps to the
 * target or eases toward it, and writes the visible rectangle into viewBox for other code to read.
 */
package com.soldarex.effect;

import com.game.actor.Actor;

public class Camera {

    public static final byte modeOff = 0;
    public static final byte modeSnap = 1;
    public static final byte modeSmooth = 2;
    public static final byte modeLock = 3;

    /**
     * Center point of the view; the defaults are half of 240 and 320, so the camera starts with
     * its corner at the map origin.
     */
    public static int cameraX = 120;
    public static int cameraY = 160;

    public static int offsetX = 0;
    public static int offsetY = 0;

    public static short[] viewBox = new short[4];

    public static boolean boundsEnabled = false;

    /**
     * Read as [minX, minY, maxX, maxY]; it takes effect only while boundsEnabled is true.
     */
    public static short[] mapBounds = new short[4];

    public static Actor target;

    // a hit held for the hero; he takes it after his camera update
    public static boolean hitPending;
    public static int hitValue;

    // Largest step per update along the dominant axis
    private static final int maxMove = 30;

    /**
     * This moves only the center; offsets and viewBox stay unchanged until updateCamera runs.
     */
    public static void setPosition(int x, int y) {
        cameraX = x;
        cameraY = y;
    }

    public static void updateCamera(boolean smooth) {
        int newTargetX = cameraX - 120;
        int newTargetY = cameraY - 160;

        // Map-size clamps run after the bounds clamps, so the map edges win when the two disagree;
        // the largest corner is pixelWidth minus 241.
        if (boundsEnabled) {
            if (newTargetX < mapBounds[0])                  newTargetX = mapBounds[0];
            if (newTargetX >= mapBounds[2] - 240)           newTargetX = mapBounds[2] - 240 - 1;
            if (newTargetY < mapBounds[1])                  newTargetY = mapBounds[1];
            if (newTargetY >= mapBounds[3] - 320)           newTargetY = mapBounds[3] - 320 - 1;

            if (newTargetX < 0)                         newTargetX = 0;
            if (newTargetX >= game.GameCanvas.mapDraw.mapData.pixelWidth - 240)    newTargetX = game.GameCanvas.mapDraw.mapData.pixelWidth - 240 - 1;
            if (newTargetY < 0)                         newTargetY = 0;
            if (newTargetY >= game.GameCanvas.mapDraw.mapData.pixelHeight - 320)    newTargetY = game.GameCanvas.mapDraw.mapData.pixelHeight - 320 - 1;
        } else {

            if (newTargetX < 0)                         newTargetX = 0;
            if (newTargetX >= game.GameCanvas.mapDraw.mapData.pixelWidth - 240)    newTargetX = game.GameCanvas.mapDraw.mapData.pixelWidth - 240 - 1;
            if (newTargetY < 0)                         newTargetY = 0;
            if (newTargetY >= game.GameCanvas.mapDraw.mapData.pixelHeight - 320)    newTargetY = game.GameCanvas.mapDraw.mapData.pixelHeight - 320 - 1;
        }

        // In smooth mode cameraX and cameraY are left alone, so the offset keeps chasing the same
        // center across calls.
        if (smooth) {
            int travelX = newTargetX - offsetX;
            int travelY = newTargetY - offsetY;

            int magX = travelX >= 0 ? travelX : -travelX;
            int magY = travelY >= 0 ? travelY : -travelY;

            // Cap the dominant axis at maxMove and scale the other axis by the same ratio (8.8 fixed point)
            int stepX, stepY;
            int ratio;
            // Equal magnitudes fall to the Y branch; when both are zero the steps stay zero and no
            // division happens.
            if (magX > magY) {
                if (magX > maxMove) {
                    // Example: travel of (100, 50) gives a ratio of 12800/100 = 128, so stepX = 30
                    // and stepY = 30*128 >> 8 = 15; the offset then moves by 15 and 7.
                    ratio = (travelY << 8) / travelX;

                    stepX = (travelX > 0 ? maxMove : -maxMove);
                    // The arithmetic shift rounds toward negative infinity, so negative steps
                    // shrink slightly less than positive ones.
                    stepY = (stepX * ratio) >> 8;
                } else {
                    stepX = travelX;
                    stepY = travelY;
                }
            } else {
                if (magY > maxMove) {
                    ratio = (travelX << 8) / travelY;

                    stepY = (travelY > 0 ? maxMove : -maxMove);
                    stepX = (stepY * ratio) >> 8;
                } else {
                    stepX = travelX;
                    stepY = travelY;
                }
            }

            // Transition target X
            if (Math.abs(stepX) > 5)
                offsetX = offsetX + (stepX / 2);
            else
                offsetX = offsetX + stepX;
            // Transition target Y
            if (Math.abs(stepY) > 5)
                offsetY = offsetY + (stepY / 2);
            else
                offsetY = offsetY + stepY;
        } else
        {
            // Snap straight to the target and re-center the camera on it
            offsetX = newTargetX;
            offsetY = newTargetY;

            // The center is rebuilt from the clamped corner, so a clamp also pulls the center
            // inside the map.
            cameraX = offsetX + 120;
            cameraY = offsetY + 160;
        }

        // Left, top, right, bottom in map pixels; the casts to short keep only the low 16 bits.
        viewBox[0] = (short) offsetX;
        viewBox[1] = (short) offsetY;
        viewBox[2] = (short) (offsetX + 240);
        viewBox[3] = (short) (offsetY + 320);
    }
}
