/*
 * Stand-in for the J2ME platform's javax.microedition.lcdui.Display: shows a canvas in the runtime's
 * activity and drives the device's vibrator.
 */
package com.mobile.engine.ui;

import android.content.Context;
import android.os.Vibrator;

import com.nokia.mid.ui.FullCanvas;

import org.briviro.core.ApplicationManager;

import javax.microedition.midlet.MIDlet;

public class Display {
    private static Display instance;

    private Display() {
    }

    /** The one display of the MIDlet. */
    public static synchronized Display getDisplay(MIDlet midlet) {
        // The midlet is ignored; J2ME throws NullPointerException when it is null.
        if (instance == null) {
            instance = new Display();
        }
        return instance;
    }

    /** Makes the canvas the screen's content; it takes the keys. */
    public void setCurrent(final FullCanvas canvas) {
        org.briviro.core.ScreenManager.show(canvas);
        canvas.post(new Runnable() {
            public void run() {
                canvas.requestFocus();
            }
        });
    }

    /** Vibrates for the given milliseconds; 0 stops it. False when the device has no vibrator. */
    public boolean vibrate(int duration) {
        Vibrator vibrator = (Vibrator) ApplicationManager.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return false;
        }
        if (duration == 0) {
            vibrator.cancel();
        } else {
            vibrator.vibrate(duration);
        }
        return true;
    }
}
