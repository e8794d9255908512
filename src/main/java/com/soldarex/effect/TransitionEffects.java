/*
 * Animates the transitions and overlays of a 240 by 320 screen: top and bottom bars that slide, a
 * wipe of vertical strips, a full-screen fade, snow and rain particles, a progress bar, a camera
 * shake and up to six animated frame windows. Each frame effect runs while its slot in
 * effectTimers is positive: 2 wipe, 5 snow, 6 rain, 8 slide bars, 10 fade and 14 bar. drawEffects
 * calls each running effect once per frame, and several effects clear their own slot when they
 * end. Start methods such as startSlide, startFade, startBar and setTransitionType set the shared
 * state that the draw methods then step. Windows live in windowSlots: addWindow claims a free
 * slot, drawWindows steps each slot by the state in field 0, and restoreWindow or restoreWindows
 * send open windows into a closing state. All state is static, so only one of each effect can run
 * at a time.
 */
package com.soldarex.effect;

import com.game.engine.graphics.Graphics;

import game.Debug;
import game.GameCanvas;
import game.GameUtil;

import java.util.Random;

public class TransitionEffects {
    /**
     * Sideways drift picked by the wind. drawSnow sets it to -1 or 1 and drawRain sets it to 0 to
     * 4.
     */
    private static int windDirection;
    /**
     * Countdown of ticks until the next wind change. drawSnow and drawRain share it.
     */
    private static int windTimer;
    /**
     * Top and bottom bar heights in pixels for modes 4 and 5 at full progress, and the base
     * heights that startSlide sets for modes 0 and 5.
     */
    static final int TOP_SLIDE_MAX = 64;
    static final int BOTTOM_SLIDE_MAX = 32;
    /**
     * Read by advanceWipe: 0 closes the strips and any other value opens them. advanceWipe sets it
     * to -1 when the wipe ends.
     */
    private static byte transitionType;
    /**
     * 1 raises the overlay from clear to opaque. Any other value lowers it and turns slot 10 off
     * at zero.
     */
    public static byte fadeMode;
    public static int fadeColor;
    public static int pendingEffect;
    /**
     * Length of effectTimers. setEffectTimer and clearEffectTimer ignore any index outside 0 to
     * 18.
     */
    private static final int EFFECT_SLOTS = 19;
    public static final byte MODE_NONE = 0x0;
    public static final byte MODE_SLIDE_IN = 0x1;
    public static final byte MODE_SLIDE_OUT = 0x2;
    public static final byte MODE_WIPE_DOWN = 0x4;
    public static final byte MODE_WIPE_UP = 0x5;
    public static final byte MODE_BLACKOUT = 0x6;
    public static final byte MODE_FADE_LIGHT = 0x7;
    public static final byte MODE_FADE_DARK = 0x8;
    public static final byte MODE_FLASH = 0x9;
    public static final byte MODE_FLASH_OUT = 0xa;
    public static final byte MODE_SHAKE = 0xc;
    public static final byte MODE_BLINK = 0xd;
    public static final byte MODE_LIGHT_BAR = 0xe;
    /**
     * Alpha change per frame, computed as 17850 / speed in startFade. With speed 1400 it is 12, so
     * a full fade from 0 reaches 255 on its 22nd frame.
     */
    public static int fadeStep;
    /**
     * Current overlay alpha. drawFadeOverlay clamps it to the range 0 to 255.
     */
    private static int fadeLevel;
    public static final byte DIR_FORWARD = 0;
    public static final byte DIR_BACKWARD = 1;
    /**
     * The overlay's RGB. drawFadeOverlay shifts fadeLevel into the top byte above it.
     */
    private static int fadeRgb;
    static final byte SIDE_LEFT = 0;
    static final byte SIDE_RIGHT = 1;
    public static final int STATE_SHOW = 1;
    public static final int STATE_HIDE = 2;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_STEP = 4;
    public static final int STATE_DONE = 5;
    public static final int STATE_WAIT = 6;
    public static final int STATE_LIMIT = 15;
    /**
     * Slide progress from 0 to 15. drawSlideBars maps it to bar heights.
     */
    public static int slideAmount;
    /**
     * Set by startSlide. Modes 1 and 5 count down, 2 and 4 count up, 0 holds at zero, 3 is
     * stopped, and 6 repaints a band each frame.
     */
    public static int slideMode;
    /**
     * Top bar height at progress 0 for modes 0, 1 and 2. Only startSlide with 0, 3, 4 or 5 sets
     * it, so modes 1 and 2 keep whatever the last of those left.
     */
    static int slideTopBase;
    public static final byte KIND_A = 0;
    public static final byte KIND_B = 1;
    public static final int PANEL_SPAN = 20;
    public static final int PANEL_COUNT = 12;
    public static final int PANEL_STEP = 11;
    public static final byte ORIENT_HORIZONTAL = 0;
    public static final byte ORIENT_VERTICAL = 1;
    static int slideBottomBase;
    /**
     * Pixels that shake adds or subtracts on each tick.
     */
    private static int shakeStrength;
    /**
     * Ticks of shake left. setShake sets it to duration / 70, so a duration of 700 gives 10 ticks.
     */
    private static int shakeTicks;
    public static final byte SPRITE_FLASH = 2;
    public static final byte SPRITE_SPARK = 3;
    public static final byte SPRITE_DUST = 4;
    public static final byte SPRITE_RAIN = 5;
    public static final byte SPRITE_SNOW = 6;
    public static final byte SPRITE_LEAF = 7;
    public static final byte SPRITE_STAR = 8;
    public static final byte WINDOW_TYPE_SLIDE = 6;
    public static final byte WINDOW_TYPE_WIPE = 0x6;
    static final int WINDOW_SLOTS = 6;
    static final int PARTICLE_SLOTS = 30;
    static final int SPARK_INTERVAL = 10;
    static final byte WINDOW_OPENING = 2;
    static final byte WINDOW_OPEN = 3;
    static final byte WINDOW_CLOSING = 4;
    static final byte WINDOW_CLOSED = 5;
    static final byte WINDOW_HIDDEN = 6;
    static final byte WINDOW_FREE = 7;
    static final byte WINDOW_DONE = 8;
    static final byte WINDOW_RESET = 9;
    public static int[] effectCounters;
    public static int effectDelay;
    public static final int EFFECT_LAYERS = 6;
    public static final byte FLAG_OFF = 0;
    public static final byte FLAG_ON = 1;
    /**
     * Number of times drawWindow has drawn a window in state 1. All slots share it, and any
     * opening, closing or state 4 step resets it to 0.
     */
    private static int repeatCounter;
    /**
     * Progress bar geometry set by startBar: a fixed height of 10, an outline width in pixels, a
     * red fill width in pixels and the units of total per pixel.
     */
    public static int barHeight;
    public static int barFill;
    public static int barWidth;
    public static int barScale;
    public static boolean muted;
    /**
     * Number of snow particles. The static block sets it to 30, which is also the length of every
     * particle array.
     */
    static int PARTICLE_COUNT;
    /**
     * Particle positions in world coordinates. The draw methods subtract the camera offset before
     * painting.
     */
    private static int[] particleX;
    private static int[] particleY;
    private static int[] particleSpeed;
    private static int[] particleDx;
    private static byte[] particleKind;
    /**
     * Stays false until the first drawSnow call seeds the particles. rainReady does the same for
     * drawRain.
     */
    private static boolean snowReady;
    private static boolean rainReady;
    /**
     * When false, the snow and rain particles are painted where they are, with no movement and no
     * wind change.
     */
    static boolean animate;
    static int spawnRate;
    static int sparkSpeedOffset;
    static int rainSpeedBase;
    static int rainDriftBase;
    static int windInterval;
    static int rainDropCount;
    /**
     * Index of the wipe frame. advanceWipe raises it by one before it draws.
     */
    private static int wipeFrame;
    /**
     * Corners of a quad that covers the whole 240 by 320 screen. drawFadeOverlay fills it.
     */
    private static final int[] SHAPE_X;
    private static final int[] SHAPE_Y;
    /**
     * One value per effect slot. drawEffects runs an effect only while its value is above zero.
     */
    private static int[] effectTimers;
    public static int flareRadiusA;
    public static int flareRadiusB;
    public static int flareRadiusC;
    public static int angleOffset;
    public static int windowColor;
    /**
     * Steps that drawWindow takes per call for the opening and closing states. Only the last step
     * paints. A state 4 window sets it to 3, and that count then holds for every window.
     */
    public static int windowRepeat;
    public static int windowMaxA;
    public static int windowMaxB;
    public static int windowIdA;
    public static int windowIdB;
    public static int windowIdC;
    public static int windowIdD;
    public static int windowIdE;
    /**
     * Becomes true once an open window has been drawn more than three times. Set back to false by
     * opening and closing steps and by resetWindows.
     */
    public static boolean windowDone;
    // Per slot: [0] state, [1..4] x, y, w, h, [5] color, [6]/[7] inset steps,
    // [8] phase of state 4, [9] state that finished opening.
    static int[][] windowSlots;
    // scroll of the windows' content, set back to 0 on each scene entry
    public static int scrollX;
    public static int scrollY;
    // frames painted since the start
    public static int frame;

    /**
     * Returns the next frame number without changing frame.
     */
    public static int nextFrame() {
        return frame + 1;
    }

    /**
     * Moves slideAmount one step per call in the direction that slideMode gives, starts the next
     * mode when an end is reached, then paints the black top and bottom bars and, while they are
     * moving, their edge lines.
     */
    public static void drawSlideBars(Graphics g) {
        int progress = 0;
        int drawEndY = 0;
        int drawHeight = 0;

        // Modes 1 and 5 end at 0 and call startSlide(3), which turns slot 8 off so the bars stop
        // being drawn. Mode 2 ends at 15 in mode 6, and mode 4 ends at 15 in mode 0, which keeps
        // the bars closed.
        if (slideMode == 1) {
            --slideAmount;
            if (slideAmount < 0) {
                slideAmount = 0;
                startSlide(3);
            }
        } else if (slideMode == 2) {
            ++slideAmount;
            if (slideAmount > 15) {
                slideAmount = 15;
                startSlide(6);
            }
        } else if (slideMode == 4) {
            ++slideAmount;
            if (slideAmount > 15) {
                slideAmount = 15;
                startSlide(0);
            }
        } else if (slideMode == 5) {
            --slideAmount;
            if (slideAmount < 0) {
                slideAmount = 0;
                startSlide(3);
            }
        } else if (slideMode == 0) {
            slideAmount = 0;
        }

        // Mode 6 repaints the band through GameUtil on every frame, because startSlide(6) leaves
        // slot 8 on.
        if (slideMode == 6) {
            GameUtil.fillHorizontalBand(GameCanvas.graphics, 0, 0, 320);
        }

        // With the bases at 64 and 32, progress 0 gives a 64 pixel top bar and a 32 pixel bottom
        // bar. Progress 15 gives 161 and 161, so the bars overlap by two rows and cover all 320
        // rows.
        if (slideMode == 2 || slideMode == 1 || slideMode == 0) {
            if (slideAmount > 15) {
                progress = 15;
            } else {
                progress = slideAmount;
            }

            // Bars grow from their base size toward the middle row (160).
            drawEndY = (160 - slideTopBase + 1) * progress / 15 + slideTopBase;
            drawHeight = slideBottomBase + (160 - slideBottomBase + 1) * progress / 15;
        } else if (slideMode == 4 || slideMode == 5) {
            // These modes ignore the bases. Progress 7 gives bars of 29 and 14 pixels, and
            // progress 15 gives the full 64 and 32.
            progress = slideAmount;
            drawEndY = progress * TOP_SLIDE_MAX / 15;
            drawHeight = progress * BOTTOM_SLIDE_MAX / 15;
        }


        // Resets the clip to the full screen so that a clip left by earlier drawing can't cut the
        // bars.
        g.setClip(0, 0, 240, 320);

        g.setColor(0);
        g.fillRect(0, 0, 240, drawEndY);
        g.fillRect(0, 320 - drawHeight, 240, drawHeight);

        // At full progress the edge lines are left out. Otherwise each bar gets two one-pixel
        // lines in two colors along its inner edge.
        if (progress != 15) {
            g.setColor(4276545);
            g.drawLine(0, drawEndY, 240, drawEndY);
            g.drawLine(0, 320 - drawHeight - 1, 240, 320 - drawHeight - 1);
            g.setColor(6974058);
            g.drawLine(0, drawEndY + 1, 240, drawEndY + 1);
            g.drawLine(0, 320 - drawHeight - 2, 240, 320 - drawHeight - 2);
        }
    }

    /**
     * Draws one frame of 12 vertical strips on a 20-pixel pitch and returns true. On the twelfth
     * call it clears slot 2, sets transitionType to -1 and returns false. wipeFrame starts at
     * -1, so the first call draws frame 0.
     */
    private static boolean advanceWipe(Graphics g) {
        ++wipeFrame;
        boolean r = true;
        if (wipeFrame >= 0 && wipeFrame < 11) {
            g.setClip(0, 0, 240, 320);
            g.setColor(0);

            int stripH;
            // Type 0 starts with strips 22 pixels wide, wider than the 20 pixel pitch so the
            // screen is covered, and ends at 2. Other types grow from 0 to 20 at frame 10, which
            // covers the screen again.
            if (transitionType == 0) {
                stripH = 11 - wipeFrame;
            } else {
                stripH = wipeFrame;
            }

            for (int i = 0; i < 12; ++i) {
                g.fillRect(i * 20, 0, stripH * 2, 320);
            }
        } else {
            // Turning slot 2 off stops drawEffects from calling this again.
            setEffectTimer(0, 2);
            transitionType = -1;
            r = false;
        }

        return r;
    }


    /**
     * Steps fadeLevel by fadeStep and fills the screen with fadeRgb at that alpha. A fade in stays
     * at 255 with slot 10 still on, so the screen stays covered. A fade out turns slot 10 off once
     * it reaches 0.
     */
    public static void drawFadeOverlay(Graphics g) {
        if (fadeMode == 1) {
            fadeLevel += fadeStep;
            if (fadeLevel >= 255) {
                fadeLevel = 255;
            }
        } else {
            fadeLevel -= fadeStep;
            if (fadeLevel <= 0) {
                fadeLevel = 0;
                TransitionEffects.setEffectTimer(0, 10);
            }
        }

        // Alpha goes in the top byte. A fadeLevel of 128 gives an alpha byte of 0x80 over the RGB.
        int c = fadeLevel << 24 | fadeRgb;
        g.setClip(0, 0, 240, 320);
        // The ARGB color goes to directGraphics.fillPolygon together with the full-screen quad.
        GameCanvas.directGraphics.fillPolygon(SHAPE_X, 0, SHAPE_Y, 0, 4, c);
    }


    /**
     * Each effect runs only while its slot in effectTimers is positive. Drawing order sets the
     * layering: the fade covers the slide bars, and the progress bar sits over everything.
     */
    public static void drawEffects(Graphics g) {
        if (effectTimers[2] > 0) {
            advanceWipe(g);
        }

        // Snow and rain use the same particle arrays and wind fields.
        if (effectTimers[5] > 0) {
            // The camera offset is passed so that particles are stored in world space and scroll
            // with the view.
            drawSnow(g, Camera.offsetX, Camera.offsetY, 240, 320);
        }

        if (effectTimers[6] > 0) {
            drawRain(g, Camera.offsetX, Camera.offsetY, 240, 320);
        }

        if (effectTimers[8] > 0) {
            drawSlideBars(g);
        }

        if (effectTimers[10] > 0) {
            drawFadeOverlay(g);
        }

        if (effectTimers[14] > 0) {
            drawBar(g);
        }


    }


    /**
     * Steps and draws all six slots each frame. A free slot has state 0, which matches no case in
     * drawWindow, so nothing is drawn for it.
     */
    public static void drawWindows(Graphics g) {
        g.setClip(0, 0, 240, 320);
        if (windowSlots != null) {
            for (int i = 0; i < WINDOW_SLOTS; ++i) {
                drawWindow(g, i);
            }
        }
    }


    /**
     * The outline is barWidth + 1 wide at x 30 and y 274. The red fill starts one pixel inside it
     * and is barFill wide.
     */
    public static void drawBar(Graphics g) {
        g.setColor(0xffffff);
        g.drawRoundRect(30, 274, TransitionEffects.barWidth + 1, TransitionEffects.barHeight, 2, 2);
        g.setColor(0xff0000);
        g.fillRect(31, 275, TransitionEffects.barFill, TransitionEffects.barHeight - 1);
    }

    /**
     * A zero argument keeps the previous value, so either setting can be changed alone. A duration
     * from 1 to 69 gives 0 ticks, which ends the shake.
     */
    public static void setShake(int amplitude, int duration) {
        if (amplitude != 0) {
            shakeStrength = amplitude;
        }
        if (duration != 0) {
            shakeTicks = duration / 70;
        }
    }

    /**
     * The value comes first and the slot index second. An index outside 0 to 18 is ignored.
     */
    public static void setEffectTimer(int value, int index) {
        if (index >= 0 && index < EFFECT_SLOTS) {
            effectTimers[index] = value;
        }
    }

    /**
     * Mode 1 starts from fully clear and any other mode from fully opaque, then slot 10 is turned
     * on. speed must not be 0, or the division throws ArithmeticException.
     */
    public static void startFade(byte mode, int color, int speed) {
        if (mode == 1) {
            fadeLevel = 0;
        } else {
            fadeLevel = 255;
        }
        fadeMode = mode;
        fadeColor = color;
        fadeRgb = color;
        fadeStep = 17850 / speed;
        setEffectTimer(1, 10);

    }

    /**
     * The first call only seeds the particles and draws nothing. This shares the particle arrays,
     * windTimer and windDirection with drawRain.
     */
    private static void drawSnow(Graphics g, int x, int y, int w, int h) {
        int i = 0;
        // A new Random is made on every call.
        Random r = new Random();
        if (!snowReady) {
            while (i < PARTICLE_COUNT) {
                // r.nextInt() % 100 ranges from -99 to 99. With w equal to 240 the start x falls
                // between x - 237 and x + 237, and the wrap step later brings every particle onto
                // the screen.
                particleX[i] = r.nextInt() % 100 * w / 100 + x;
                particleY[i] = r.nextInt() % 100 * h / 100 + y;
                // Drift and kind can each be -1, 0 or 1. Only kind 0 is drawn as a small box.
                particleDx[i] = r.nextInt() % 2;
                particleKind[i] = (byte) (r.nextInt() % 2);
                ++i;
            }
            snowReady = true;

        } else {
            g.setRgbColor(255, 255, 255);
            if (animate) {
                if (windTimer > 1) {
                    --windTimer;
                } else {
                    windTimer = windInterval + (r.nextInt() % 8);
                    // Rerolled until nonzero, so the drift is -1 or 1. With the default
                    // windInterval of 20, the next change comes after 13 to 27 ticks.
                    windDirection = r.nextInt() % 2;
                    while (windDirection == 0) {
                        windDirection = r.nextInt() % 2;
                    }

                }

            }

            // i is still 0 here, because the seeding branch did not run.
            while (i < PARTICLE_COUNT) {
                if (animate) {
                    // Each tick a flake falls one pixel and moves particleDx pixels sideways.
                    particleX[i] += particleDx[i];
                    particleY[i] += 1;
                    // Adding w before the modulo keeps the result from going negative for
                    // positions up to w left of x. With x 0 and w 240, an x of -1 wraps to 239.
                    particleX[i] = (particleX[i] - x + w) % w + x;
                    particleY[i] = (particleY[i] - y + h) % h + y;
                    // Runs on the tick the countdown reaches 1. The values -9, -8 and -7 (3 of the
                    // 19 possible) give a particle its own random direction; the rest follow
                    // windDirection.
                    if (windTimer <= 1) {
                        if (r.nextInt() % 10 < -6) {
                            particleDx[i] = r.nextInt() % 2;
                            while (particleDx[i] == 0) {
                                particleDx[i] = r.nextInt() % 2;
                            }
                        } else {
                            particleDx[i] = windDirection;
                        }
                    }
                }
                // Kind nonzero paints a single pixel. Kind 0 paints the outline of a 2 by 2 box.
                if (particleKind[i] != 0) {
                    g.drawLine(particleX[i] - x, particleY[i] - y, particleX[i] - x, particleY[i] - y);
                } else {
                    g.drawRect(particleX[i] - x, particleY[i] - y, 1, 1);
                }
                ++i;
            }
        }
    }


    /**
     * Type 4 skips the fill and the border and draws only the corner images. The images sit with
     * their centers 2 pixels inside each corner: [0] top left, [1] bottom left, [2] top right, [3]
     * bottom right. Only [0] is checked for null.
     */
    public static void drawWindowFrame(Graphics g, int x, int y, int w, int h, int color, int type) {
        if (type != 4) {
            GameUtil.fillRectangle(g, x, y, w, h, color);
            drawFrame(g, x, y, w, h, color);
        }
        if (GameCanvas.borderImages[0] != null) {
            int rw = GameCanvas.borderImages[0].getWidth() >> 1;
            int rh = GameCanvas.borderImages[0].getHeight() >> 1;
            g.drawImage(GameCanvas.borderImages[0], x - rw + 2, y - rh + 2, 20);
            g.drawImage(GameCanvas.borderImages[1], x - rw + 2, y + h - rh - 2, 20);
            g.drawImage(GameCanvas.borderImages[2], x + w - rw - 2, y - rh + 2, 20);
            g.drawImage(GameCanvas.borderImages[3], x + w - rw - 2, y + h - rh - 2, 20);
        }

    }


    /**
     * Picks the mode and start value: 1 and 5 close from 15, and 2 and 4 open from 0. Direction 0
     * holds the bars at their bases, 3 stops the effect by turning slot 8 off, and 6 paints the
     * band once without touching slot 8. Any other value changes nothing.
     */
    public static void startSlide(int direction) {
        if (direction == 1) {
            slideMode = 1;
            slideAmount = 15;
            setEffectTimer(1, 8);
        } else if (direction == 2) {
            slideMode = 2;
            slideAmount = 0;
            setEffectTimer(1, 8);
        } else if (direction == 4) {
            slideTopBase = 0;
            slideBottomBase = 0;
            slideMode = 4;
            slideAmount = 0;
            setEffectTimer(1, 8);
        } else if (direction == 5) {
            slideTopBase = TOP_SLIDE_MAX;
            slideBottomBase = BOTTOM_SLIDE_MAX;
            slideMode = 5;
            slideAmount = 15;
            setEffectTimer(1, 8);
        } else if (direction == 0) {
            slideAmount = 0;
            slideTopBase = TOP_SLIDE_MAX;
            slideBottomBase = BOTTOM_SLIDE_MAX;
            slideMode = 0;
            setEffectTimer(1, 8);
        } else if (direction == 3) {
            slideMode = 3;
            slideTopBase = 0;
            slideBottomBase = 0;
            slideAmount = 0;
            setEffectTimer(0, 8);
        } else if (direction == 6) {
            GameUtil.fillHorizontalBand(GameCanvas.graphics, 0, 0, 320);
            slideMode = 6;
        }
    }

    /**
     * Does the same as setEffectTimer(0, index).
     */
    public static void clearEffectTimer(int index) {
        if (index >= 0 && index < EFFECT_SLOTS) {
            effectTimers[index] = 0;
        }
    }


    /**
     * Frees the slot for addWindow. The -1 that addWindow returns on failure is ignored here, but
     * id has no upper check.
     */
    public static void resetWindow(int id) {
        if (windowSlots != null) {
            if (id >= 0) {
                windowSlots[id][0] = 0;
            }
        }
    }

    /**
     * Maps the value recorded in [9] to a closing state: 2 to 3, 5 to 7 and 6 to 8. Any other
     * value leaves the state unchanged. id is not range checked.
     */
    public static void restoreWindow(int id) {
        if (windowSlots != null) {
            if (windowSlots[id][9] == 2) {
                windowSlots[id][0] = 3;
            } else if (TransitionEffects.windowSlots[id][9] == 5) {
                windowSlots[id][0] = 7;
            } else if (TransitionEffects.windowSlots[id][9] == 6) {
                windowSlots[id][0] = 8;
            }
        }
    }


    /**
     * Chooses a scale that keeps the bar at most 180 pixels wide. A total of 600 gives scale 6 and
     * width 100. A total of 2000 gives scale 12 and width 166. The fill starts at full width, and
     * a total of 0 or less does nothing.
     */
    public static void startBar(int total) {
        if (total > 0) {
            if ((total / 6) <= 180) {
                barScale = 6;
            } else {
                barScale = (total / 180) + 1;
            }
            barFill = barWidth = total / barScale;
            barHeight = 10;
            setEffectTimer(1, 14);
        }
    }


    /**
     * progress is in the same units as the total given to startBar. Negative values count as 0, so
     * with scale 6 a progress of 300 fills 50 pixels. Nothing happens before startBar has set a
     * scale.
     */
    public static void updateBar(int progress) {
        if (barScale > 0) {
            int fill = progress;
            if (fill < 0) {
                fill = 0;
            }
            barFill = fill / barScale;
        }

    }

    /**
     * Claims the first slot whose state is 0 and stores type as its state. It returns the slot
     * index, or -1 when all six slots are taken.
     */
    public static int addWindow(int x, int y, int w, int h, int type, int color, int speed) {
        int id = -1;

        for (int i = 0; i < WINDOW_SLOTS; ++i) {
            if (windowSlots[i][0] == 0) {
                windowSlots[i][0] = type;
                windowSlots[i][1] = x;
                windowSlots[i][2] = y;
                windowSlots[i][3] = w;
                windowSlots[i][4] = h;
                windowSlots[i][5] = color;

                // The starting insets are set so the window grows from a small box. For type 2
                // with w 120 and h 60, [6] is 9 and [7] is 4, so the first frame is inset 54 by 24
                // pixels on each side, a 12 by 12 box. Type 6 opens only vertically, type 5 only
                // horizontally, and type 4 counts single pixels up to w / 4 - 1.
                if (windowSlots[i][0] == 4) {
                    windowSlots[i][6] = w / 4 - 1;
                    windowSlots[i][7] = h / 4 - 1;
                } else if (windowSlots[i][0] == 2) {
                    windowSlots[i][6] = w / 2 / 6 - 1;
                    windowSlots[i][7] = h / 2 / 6 - 1;
                } else if (windowSlots[i][0] == 6) {
                    windowSlots[i][6] = 0;
                    windowSlots[i][7] = h / 2 / 6 - 1;
                } else if (windowSlots[i][0] == 5) {
                    windowSlots[i][6] = w / 2 / 6 - 1;
                    windowSlots[i][7] = 0;
                }

                // State 4 reads [8] as its phase, so a nonzero speed starts a type 4 window in the
                // phase that shrinks its insets.
                windowSlots[i][8] = speed;
                id = i;
                break;
            }
        }

        return id;
    }


    /**
     * The first call seeds the drops and draws nothing. Later calls move the drops down and to the
     * left, wrap them inside the view, and paint each one as a slanted line.
     */
    private static void drawRain(Graphics g, int x, int y, int w, int h) {
        int i = 0;
        Random r = new Random();
        if (!rainReady) {
            while (i < rainDropCount) {
                // Drops start 8 pixels apart, so 30 drops span x 0 to 232. Their kind ranges from
                // -5 to 5, and only 0 gives the short streak.
                TransitionEffects.particleX[i] = 8 * i;
                TransitionEffects.particleY[i] = r.nextInt() % 100 * h / 100 + y;
                TransitionEffects.particleSpeed[i] = rainSpeedBase + r.nextInt() % 6;
                TransitionEffects.particleDx[i] = Math.abs(rainDriftBase + r.nextInt() % 5);

                TransitionEffects.particleKind[i] = (byte) (r.nextInt() % 6);
                ++i;
            }
            rainReady = true;
        } else {
            g.setRgbColor(167, 167, 167);
            if (animate && windTimer <= 1) {
                // When the countdown has run out, it is rerolled to windInterval plus -79 to 79,
                // which is -59 to 99 with the default of 20, and the drift to 0 to 4.
                windTimer = windInterval + r.nextInt() % 80;

                windDirection = Math.abs(r.nextInt() % 5);

            }


            while (i < rainDropCount) {
                if (animate) {
                    // Kind 0 moves 5 down and 3 left per tick. Every other kind moves 7 down and 5
                    // left.
                    if (TransitionEffects.particleKind[i] == 0) {
                        TransitionEffects.particleY[i] += 5;
                        TransitionEffects.particleX[i] -= 3;
                    } else {
                        TransitionEffects.particleY[i] += 7;
                        TransitionEffects.particleX[i] -= 5;
                    }
                    TransitionEffects.particleY[i] = (TransitionEffects.particleY[i] - y + h) % h + y;
                    TransitionEffects.particleX[i] = (TransitionEffects.particleX[i] - x + w) % w + x;
                    // rand ranges from -9 to 9, so only 9 raises particleDx (1 case in 19), while
                    // -9 to 1 lower it (11 cases in 19). The clamps then hold it between 0 and 5.
                    int rand = r.nextInt() % 10;

                    if (rand > 8) {
                        TransitionEffects.particleDx[i] = TransitionEffects.particleDx[i] + 1;
                    }
                    if (rand < 2) {
                        TransitionEffects.particleDx[i] = TransitionEffects.particleDx[i] - 1;
                    }
                    if (TransitionEffects.particleDx[i] < 0) {
                        TransitionEffects.particleDx[i] = 0;
                    }
                    if (TransitionEffects.particleDx[i] > 5) {
                        TransitionEffects.particleDx[i] = 4;
                    }
                }
                // Kind 0 draws a one-pixel diagonal. Other kinds draw a streak 13 pixels down and
                // 7 to the left.
                if (TransitionEffects.particleKind[i] == 0) {
                    g.drawLine(TransitionEffects.particleX[i] - x, TransitionEffects.particleY[i] - y, TransitionEffects.particleX[i] - x - 1, TransitionEffects.particleY[i] - y + 1);
                } else {
                    g.drawLine(TransitionEffects.particleX[i] - x, TransitionEffects.particleY[i] - y, TransitionEffects.particleX[i] - x - 7, TransitionEffects.particleY[i] - y + 13);
                }
                ++i;
            }
        }
    }


    /**
     * Steps one slot by its state: 1 draws the open window, 2, 5 and 6 open it, 3, 7 and 8 close
     * it, and 4 pulses. A negative id asserts and returns, and ids above 5 are not checked.
     */
    public static void drawWindow(Graphics g, int id) {
        if (id < 0) {
            Debug.assertMessage(false, "windowID \u4e0d\u6b63\u786e");
            return;
        }


        switch (windowSlots[id][0]) {
            case 1: {
                // An open window is drawn at its full rectangle. The fourth and later draws set
                // windowDone.
                TransitionEffects.drawWindowFrame(g, windowSlots[id][1], windowSlots[id][2], windowSlots[id][3], windowSlots[id][4], windowSlots[id][5], 0);
                ++repeatCounter;
                if (repeatCounter > 3) {
                    windowDone = true;
                    return;
                }
                return;
            }
            case 3:
            case 7:
            case 8: {
                // Closing raises the insets by one 6 pixel step per side each iteration: state 3
                // on both axes, 7 only on x, 8 only on y. When the limit is reached the state goes
                // to 0, which frees the slot.
                repeatCounter = 0;
                windowDone = false;
                int i = 0;
                while (i < windowRepeat) {
                    int maxStepX;
                    int maxStepY;
                    int sx;
                    int sy;
                    if (windowSlots[id][0] == 2) {
                        sx = windowSlots[id][6] * 6;
                        sy = windowSlots[id][7] * 6;
                        maxStepX = windowSlots[id][3] / 2 / 6 - 1;
                        maxStepY = windowSlots[id][4] / 2 / 6 - 1;
                    } else {
                        sx = windowSlots[id][6] * 6;
                        sy = windowSlots[id][7] * 6;
                        maxStepX = windowSlots[id][3] / 2 / 6 - 1;
                        maxStepY = windowSlots[id][4] / 2 / 6 - 1;
                    }
                    // Only the last iteration paints, and it does so before that iteration's step,
                    // so a windowRepeat of 3 moves three steps but shows one frame.
                    if (i == windowRepeat - 1) {
                        TransitionEffects.drawWindowFrame(g, windowSlots[id][1] + sx, windowSlots[id][2] + sy, windowSlots[id][3] - sx * 2, windowSlots[id][4] - sy * 2, windowSlots[id][5], 0);
                    }

                    if (windowSlots[id][0] == 3) {
                        if (windowSlots[id][6] < maxStepX) {
                            windowSlots[id][6] = windowSlots[id][6] + 1;
                        }
                        if (windowSlots[id][7] < maxStepY) {
                            windowSlots[id][7] = windowSlots[id][7] + 1;

                        }


                    } else if (windowSlots[id][0] == 7) {
                        if (windowSlots[id][6] < maxStepX) {
                            windowSlots[id][6] = windowSlots[id][6] + 1;

                        }

                    } else if (windowSlots[id][0] == 8) {
                        if (windowSlots[id][7] < maxStepY) {
                            windowSlots[id][7] = windowSlots[id][7] + 1;

                        }

                    }


                    if (TransitionEffects.windowSlots[id][0] == 3) {
                        if (windowSlots[id][6] == maxStepX && windowSlots[id][7] == maxStepY) {
                            windowSlots[id][0] = 0;
                        }

                    } else if (windowSlots[id][0] == 7) {
                        if (windowSlots[id][6] == maxStepX) {
                            windowSlots[id][0] = 0;
                        }

                    } else if (windowSlots[id][0] == 8 && windowSlots[id][7] == maxStepY) {
                        windowSlots[id][0] = 0;
                    }
                    ++i;
                }
                return;
            }
            case 2:
            case 5:
            case 6: {
                // Opening lowers the insets toward 0: state 2 on both axes, 5 only on x, 6 only on
                // y. The axis that starts at 0 stays there.
                repeatCounter = 0;
                windowDone = false;
                int i = 0;
                while (i < windowRepeat) {
                    int sx;
                    int sy;
                    if (windowSlots[id][0] == 2) {
                        sx = windowSlots[id][6] * 6;
                        sy = windowSlots[id][7] * 6;

                    } else {
                        sx = windowSlots[id][6] * 6;
                        sy = windowSlots[id][7] * 6;

                    }
                    if (i == windowRepeat - 1) {
                        TransitionEffects.drawWindowFrame(g, windowSlots[id][1] + sx, windowSlots[id][2] + sy, windowSlots[id][3] - sx * 2, windowSlots[id][4] - sy * 2, windowSlots[id][5], 0);
                    }

                    if (windowSlots[id][0] == 2) {


                        if (windowSlots[id][6] > 0) {
                            TransitionEffects.windowSlots[id][6] = TransitionEffects.windowSlots[id][6] - 1;

                        }
                        if (windowSlots[id][7] > 0) {
                            TransitionEffects.windowSlots[id][7] = TransitionEffects.windowSlots[id][7] - 1;

                        }


                    } else if (windowSlots[id][0] == 5) {

                        if (windowSlots[id][6] > 0) {
                            TransitionEffects.windowSlots[id][6] = TransitionEffects.windowSlots[id][6] - 1;

                        }

                    } else if (windowSlots[id][0] == 6) {

                        if (windowSlots[id][7] > 0) {
                            TransitionEffects.windowSlots[id][7] = TransitionEffects.windowSlots[id][7] - 1;

                        }

                    }


                    // Once both insets reach 0, the opening state is recorded in [9] so that
                    // restoreWindow can pick the matching closing state, and the window becomes
                    // open.
                    if (TransitionEffects.windowSlots[id][6] == 0 && TransitionEffects.windowSlots[id][7] == 0) {
                        windowSlots[id][9] = TransitionEffects.windowSlots[id][0];
                        TransitionEffects.windowSlots[id][0] = 1;
                    }
                    ++i;
                }
                return;
            }
            case 4: {
                repeatCounter = 0;
                // Sets the shared windowRepeat, so from here on every window takes three steps per
                // call.
                windowRepeat = 3;
                // Phase 0 shrinks the frame one pixel per side per step until the insets reach w /
                // 4 - 1 and h / 4 - 1. Phase 1 grows it back to full size, so the window keeps
                // pulsing.
                if (windowSlots[id][8] == 0) {
                    int i = 0;
                    while (i < windowRepeat) {
                        int sx = windowSlots[id][6];
                        int sy = windowSlots[id][7];
                        if (i == windowRepeat - 1) {
                            // Passing state 4 as the type makes drawWindowFrame draw only the
                            // corner images.
                            TransitionEffects.drawWindowFrame(g, windowSlots[id][1] + sx, windowSlots[id][2] + sy, windowSlots[id][3] - sx * 2, windowSlots[id][4] - sy * 2, windowSlots[id][5], windowSlots[id][0]);
                        }

                        if (windowSlots[id][6] < windowSlots[id][3] / 4 - 1) {
                            windowSlots[id][6] = windowSlots[id][6] + 1;

                        }
                        if (windowSlots[id][7] < windowSlots[id][4] / 4 - 1) {
                            windowSlots[id][7] = windowSlots[id][7] + 1;

                        }
                        if (windowSlots[id][6] == windowSlots[id][3] / 4 - 1 && windowSlots[id][7] == windowSlots[id][4] / 4 - 1) {
                            windowSlots[id][8] = 1;
                        }
                        ++i;
                    }
                    return;
                } else {
                    int i = 0;
                    while (i < windowRepeat) {
                        int sx = windowSlots[id][6];
                        int sy = windowSlots[id][7];
                        if (i == windowRepeat - 1) {
                            TransitionEffects.drawWindowFrame(g, windowSlots[id][1] + sx, windowSlots[id][2] + sy, windowSlots[id][3] - sx * 2, windowSlots[id][4] - sy * 2, windowSlots[id][5], windowSlots[id][0]);
                        }

                        if (windowSlots[id][6] > 0) {
                            TransitionEffects.windowSlots[id][6] = TransitionEffects.windowSlots[id][6] - 1;

                        }
                        if (windowSlots[id][7] > 0) {
                            TransitionEffects.windowSlots[id][7] = TransitionEffects.windowSlots[id][7] - 1;

                        }

                        if (windowSlots[id][6] == 0 && windowSlots[id][7] == 0) {

                            TransitionEffects.windowSlots[id][8] = 0;
                        }
                        ++i;
                    }
                    return;
                }
            }
        }
    }


    /**
     * Draws a two-pixel border around the rectangle: an outer line in color 0 and an inner line in
     * the given color. The lines run along each edge only, from x to x + w and from y to y + h.
     */
    private static void drawFrame(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(0);
        g.drawLine(x, y - 4, x + w, y - 4);
        g.drawLine(x, y + h + 3, x + w, y + h + 3);
        g.drawLine(x - 4, y, x - 4, y + h);
        g.drawLine(x + w + 3, y, x + w + 3, y + h);
        g.setColor(color);
        g.drawLine(x, y - 3, x + w, y - 3);
        g.drawLine(x, y + h + 2, x + w, y + h + 2);
        g.drawLine(x - 3, y, x - 3, y + h);
        g.drawLine(x + w + 2, y, x + w + 2, y + h);
    }


    public static boolean isShaking() {
        return TransitionEffects.shakeTicks > 0;
    }

    // Moves the camera back and forth on alternating ticks.
    public static void shake() {
        if (TransitionEffects.shakeTicks > 0) {
            if ((TransitionEffects.shakeTicks & 1) == 0) {
                Camera.offsetX = Camera.offsetX + TransitionEffects.shakeStrength;
                Camera.offsetY = Camera.offsetY + TransitionEffects.shakeStrength;
            } else {
                Camera.offsetX = Camera.offsetX - TransitionEffects.shakeStrength;
                Camera.offsetY = Camera.offsetY - TransitionEffects.shakeStrength;
            }
            TransitionEffects.shakeTicks = TransitionEffects.shakeTicks - 1;

        }
    }

    /**
     * Returns the live array itself, so writes through it start or stop effects.
     */
    public static final int[] getEffectTimers() {
        return effectTimers;
    }


    /**
     * Stops every effect at once. Fields such as wipeFrame, fadeLevel and slideMode keep their
     * values.
     */
    public static void clearEffectTimers() {
        int i = 0;
        while (i < effectTimers.length) {
            TransitionEffects.effectTimers[i] = 0;
            ++i;
        }
    }


    /**
     * Frees all six slots by setting state 0 and leaves their other fields as they are.
     */
    public static void resetWindows() {
        if (windowSlots != null) {
            for (int i = 0; i < WINDOW_SLOTS; ++i) {
                TransitionEffects.windowSlots[i][0] = 0;
            }
            TransitionEffects.windowDone = false;
        }

    }


    /**
     * Sends each open window into the closing state that matches how it opened, as restoreWindow
     * does for one slot.
     */
    public static void restoreWindows() {
        if (windowSlots != null) {
            for (int i = 0; i < WINDOW_SLOTS; ++i) {
                // Only an open window (state 1) closes: a freed slot keeps the [9] of its last
                // window.
                if (windowSlots[i][0] != 1) {
                    continue;
                }
                if (windowSlots[i][9] == 2) {
                    windowSlots[i][0] = 3;
                } else if (windowSlots[i][9] == 5) {
                    windowSlots[i][0] = 7;
                } else if (windowSlots[i][9] == 6) {
                    windowSlots[i][0] = 8;
                }
            }
        }

    }


    /**
     * Also starts slot 2, from frame 0. Type 0 closes the strips; any other type opens them.
     */
    public static void setTransitionType(byte type) {
        transitionType = type;
        wipeFrame = -1;
        setEffectTimer(1, 2);

    }


    public static void setMuted(boolean mute) {
        if (muted != mute) {
            muted = mute;
        }

    }


    static {
        // Snow and rain share these arrays, so rainDropCount must not exceed PARTICLE_COUNT.
        TransitionEffects.PARTICLE_COUNT = PARTICLE_SLOTS;
        TransitionEffects.particleX = new int[TransitionEffects.PARTICLE_COUNT];
        TransitionEffects.particleY = new int[TransitionEffects.PARTICLE_COUNT];
        TransitionEffects.particleSpeed = new int[TransitionEffects.PARTICLE_COUNT];
        TransitionEffects.particleDx = new int[TransitionEffects.PARTICLE_COUNT];
        TransitionEffects.particleKind = new byte[TransitionEffects.PARTICLE_COUNT];
        TransitionEffects.snowReady = false;
        TransitionEffects.rainReady = false;
        TransitionEffects.animate = true;
        TransitionEffects.spawnRate = 1;
        TransitionEffects.sparkSpeedOffset = 0;
        TransitionEffects.rainSpeedBase = 10;
        TransitionEffects.rainDriftBase = 3;
        TransitionEffects.windInterval = 20;
        TransitionEffects.rainDropCount = 30;
        // Starting at -1 makes the first advanceWipe call draw frame 0.
        TransitionEffects.wipeFrame = -1;
        SHAPE_X = new int[]{0, 240, 240, 0};
        SHAPE_Y = new int[]{0, 0, 320, 320};
        // All slots start at 0, so no effect runs until one is started.
        TransitionEffects.effectTimers = new int[EFFECT_SLOTS];
        TransitionEffects.flareRadiusA = 1064807167;
        TransitionEffects.flareRadiusB = 1064763647;
        TransitionEffects.flareRadiusC = 1064807167;
        TransitionEffects.angleOffset = -1;
        TransitionEffects.windowColor = 1352619008;
        // Windows take one step per frame until a state 4 window sets this to 3.
        TransitionEffects.windowRepeat = 1;
        TransitionEffects.windowMaxA = 2;
        TransitionEffects.windowMaxB = 2;
        // -1 is the value addWindow returns when it finds no free slot, and resetWindow ignores
        // it.
        TransitionEffects.windowIdA = -1;
        TransitionEffects.windowIdB = -1;
        TransitionEffects.windowIdC = -1;
        TransitionEffects.windowIdD = -1;
        TransitionEffects.windowIdE = -1;
        TransitionEffects.windowDone = false;
        // Six window slots of ten fields each, in the field layout above.
        TransitionEffects.windowSlots = new int[WINDOW_SLOTS][10];
    }
}
