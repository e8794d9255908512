/*
 * Holds debug switches and timing and actor counters as static fields, plus helpers that print
 * traces, warnings and assertion messages to standard output and draw outlines. The trace helpers
 * print only while traceEnabled is true, while warn always prints. incActorCount keeps a running
 * maximum beside the live count.
 */
package game;

import com.game.engine.graphics.Graphics;

public class Debug {

    public static final boolean flagA = true;
    public static final boolean flagB = false;
    public static final boolean flagC = false;
    public static final boolean flagD = false;
    public static final boolean flagE = false;
    public static final boolean flagF = false;
    public static final boolean flagG = false;
    public static final boolean flagH = false;
    public static final boolean flagI = true;
    public static final boolean flagJ = false;
    public static final boolean flagK = false;
    public static final boolean flagL = true;
    public static final boolean flagM = true;
    public static final boolean flagN = true;
    public static final boolean flagO = false;
    public static final boolean flagP = false;
    public static final boolean flagQ = false;
    public static final boolean flagR = true;
    public static final boolean flagS = false;

    public static long elapsedTime = 0; 
    public static long timeStart;
    public static long timeLast;
    public static long timeDelta;

    public static long timeTotal;

    public static long timeSample;
    public static long timeMark;
    public static long timeFrame;
    public static long timeBase;
    public static long timeMax;
    public static long timeMin;
    /**
     * Raised by incActorCount; no method in this class lowers it.
     */
    public static int  activeActorsCount;

    /**
     * Highest activeActorsCount seen so far, updated only while tracing is enabled.
     */
    static int maxActiveActorsCount;
    public static long timeOffset;
 
    public static boolean traceEnabledA = true;
    public static boolean traceEnabledB = false; 
    public static boolean traceEnabled = true;
    public static boolean traceConfigLoad = true;
    public static boolean traceKeys = false; 
    public static boolean showCellTags = false;
    public static boolean showCellCodes = false;
    public static boolean checkAnimations = false;
    public static boolean enabled = false;

    /**
     * rect holds {x1, y1, x2, y2}, and width and height are the differences, so {10, 20, 50, 40}
     * gives a 40 by 20 box. When absolute is false, the camera offset is subtracted to turn world
     * coordinates into screen coordinates.
     */
    public static void drawBorderRect(Graphics g, short rect[], boolean absolute, int color, boolean fill) {
        int x;
        int y;
        int rectOrgx;
        int rectOrgy;
        int w = rect[2] - rect[0];
        int h = rect[3] - rect[1];

        if (absolute) {
            rectOrgx = rect[0];
            rectOrgy = rect[1];
        } else {
            rectOrgx = rect[0] - com.soldarex.effect.Camera.offsetX;
            rectOrgy = rect[1] - com.soldarex.effect.Camera.offsetY;
        }

        x = rectOrgx;
        y = rectOrgy;

        // The clip spans w+1 by h+1 pixels from the origin, covering columns x through x+w and
        // rows y through y+h, and is reset to 240 by 320 afterwards.
        g.setClip(x, y, w + 1, h + 1);

        g.setColor(color);

        // With fill set, the interior uses color and the outline is then drawn over it in color 0;
        // without fill only the outline is drawn, in color.
        if (fill) {
            g.fillRect(rectOrgx, rectOrgy, w, h);
            g.setColor(0);
        }
        g.drawRect(rectOrgx, rectOrgy, w, h);

        g.setClip(0, 0, 240, 320);
    }

      /**
       * Prints the label, three spaces and the value on one line.
       */
      public static void traceValue(String str, long val) {
        if (traceEnabled) {
            System.out.print("Trace > ");
            System.out.print(str);
            System.out.print("   ");
            System.out.println(val);
        }
    }

    /**
     * Prints only when the condition is false and a message is given; nothing is thrown, so
     * execution carries on after a failed assertion.
     */
    public static void assertMessage(boolean flag, String msg) {
        if (!flag && msg != null) {
            try {
                System.out.print(" !!! ASSERT: ");
                System.out.println(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void incActorCount() {
        Debug.activeActorsCount++;
        // The maximum is tracked only while tracing is on, so maxActiveActorsCount can fall behind
        // when tracing is off. Example: with tracing on and a count going from 3 to 4, the line
        // reads "++ _active_actors_count 4 , max = 4". The message is built only inside this
        // check, so no string is made when tracing is off.
        if (Debug.traceEnabled) {
            if (Debug.maxActiveActorsCount < Debug.activeActorsCount) {
                Debug.maxActiveActorsCount = Debug.activeActorsCount;
            }
            Debug.trace(new StringBuffer().append(" ++ _active_actors_count ").append(Debug.activeActorsCount).append(" , max = ").append(Debug.maxActiveActorsCount).toString());
        }
    }

     public static void drawOutline(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.drawLine(x, y, w, h);
    }

    /**
     * Not gated by traceEnabled.
     */
    public static void warn(String msg) {
        System.out.print(" !!! WARNING: ");
        System.out.println(msg);
    }

 public static void trace(String str) {
        if (traceEnabled) {
            System.out.print("Trace > ");
            System.out.println(str);
        }
    }

    
}
