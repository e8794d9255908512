/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.FullCanvas (a full-screen J2ME Canvas): an Android View
 * that shows a 240x320 buffer scaled to the view. paint() draws into the buffer on the thread that
 * services the repaint; Android keys and touches become J2ME key codes and pointer events. Paints and
 * events are run one at a time, as on the J2ME event thread.
 */
package com.nokia.mid.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.game.engine.graphics.Font;
import com.game.engine.graphics.Graphics;

import org.briviro.core.ApplicationManager;
import org.briviro.core.ScreenManager;

import java.io.IOException;

public abstract class FullCanvas extends View implements ScreenManager.Screen {
    /**
     * A J2ME canvas reports its own size from getWidth and getHeight; here they are the Android
     * View's, in device pixels, not the 240 by 320 that paint draws on.
     */
    private static final int WIDTH = 240;
    private static final int HEIGHT = 320;

    private final Object lock = new Object();
    private final Bitmap buffer = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private final Graphics graphics = new Graphics(new Canvas(buffer));
    /** The last finished frame, which onDraw shows. */
    private final Bitmap shown = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private final Canvas shownCanvas = new Canvas(shown);
    private final Paint copyPaint = new Paint();
    private final Paint scalePaint = new Paint();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable servicer = new Runnable() {
        public void run() {
            serviceRepaints();
        }
    };
    private final RectF dest = new RectF();
    private boolean repaintPending;
    /** Between onShow and onHide; as in J2ME, a canvas that is not shown is not painted. */
    private boolean onScreen;

    public FullCanvas() {
        super(ApplicationManager.getActivity());
        setFocusable(true);
        setFocusableInTouchMode(true);
        shownCanvas.setDensity(Bitmap.DENSITY_NONE);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        scalePaint.setFilterBitmap(false);
    }

    protected abstract void paint(Graphics g) throws IOException;

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    /** Asks for a paint; it happens in serviceRepaints, or soon on the UI thread. */
    public final void repaint() {
        synchronized (lock) {
            if (repaintPending || !onScreen) {
                return;
            }
            repaintPending = true;
        }
        handler.post(servicer);
    }

    /** Runs a pending paint now, on the calling thread, and shows the result. */
    public final void serviceRepaints() {
        synchronized (lock) {
            if (!repaintPending) {
                return;
            }
            repaintPending = false;
            if (!onScreen) {
                return;
            }
            graphics.setClip(0, 0, WIDTH, HEIGHT);
            graphics.setColor(0);
            graphics.setFont(Font.getDefaultFont());
            try {
                // J2ME's paint declares no checked exception; an IOException here is printed and
                // the partly drawn buffer is still shown.
                paint(graphics);
            } catch (IOException e) {
                e.printStackTrace();
            }
            synchronized (shown) {
                shownCanvas.drawBitmap(buffer, 0, 0, copyPaint);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        float scale = scale();
        dest.left = (getWidth() - WIDTH * scale) / 2;
        dest.top = (getHeight() - HEIGHT * scale) / 2;
        dest.right = dest.left + WIDTH * scale;
        dest.bottom = dest.top + HEIGHT * scale;
        synchronized (shown) {
            canvas.drawBitmap(shown, null, dest, scalePaint);
        }
    }

    /** The buffer is scaled to fit the view, keeping its shape. */
    private float scale() {
        if (getWidth() == 0 || getHeight() == 0) {
            return 1;
        }
        return Math.min(getWidth() / (float) WIDTH, getHeight() / (float) HEIGHT);
    }

    /** The J2ME key code of an Android key, or 0 for keys the game has none for. */
    private static int toKeyCode(int androidKey) {
        switch (androidKey) {
            case KeyEvent.KEYCODE_DPAD_UP: return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: return -5;
            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_MENU: return -6;
            case KeyEvent.KEYCODE_SOFT_RIGHT: return -7;
            case KeyEvent.KEYCODE_STAR: return '*';
            case KeyEvent.KEYCODE_POUND: return '#';
            default:
                if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9) {
                    return '0' + androidKey - KeyEvent.KEYCODE_0;
                }
                return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = toKeyCode(keyCode);
        if (code == 0) {
            return super.onKeyDown(keyCode, event);
        }
        // A held key repeats on Android; J2ME sends keyPressed once.
        if (event.getRepeatCount() == 0) {
            synchronized (lock) {
                keyPressed(code);
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int code = toKeyCode(keyCode);
        if (code == 0) {
            return super.onKeyUp(keyCode, event);
        }
        synchronized (lock) {
            keyReleased(code);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = scale();
        int x = (int) ((event.getX() - (getWidth() - WIDTH * scale) / 2) / scale);
        int y = (int) ((event.getY() - (getHeight() - HEIGHT * scale) / 2) / scale);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                synchronized (lock) {
                    pointerPressed(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                synchronized (lock) {
                    pointerReleased(x, y);
                }
                return true;
            // Moves go to the View; J2ME would call pointerDragged, which this stub does not have.
            default:
                return super.onTouchEvent(event);
        }
    }

    public void onShow() {
        synchronized (lock) {
            onScreen = true;
            showNotify();
        }
    }

    public void onHide() {
        synchronized (lock) {
            onScreen = false;
            hideNotify();
        }
    }

    public View getView() {
        return this;
    }

    public boolean isModal() {
        return false;
    }
}
