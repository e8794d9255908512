// Stands in for the J2ME-on-Android runtime that the first commit lacks: its screen switcher.
package org.briviro.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one screen at a time in the runtime activity's screen slot; the ad strip that a plug-in
 * attaches stays on top of it.
 */
public final class ScreenManager {
	public interface Screen {
		void onShow();

		void onHide();

		View getView();

		/** A modal screen is laid over the current one instead of replacing it. */
		boolean isModal();
	}

	private static Screen current;

	private ScreenManager() {
	}

	/** Makes s the current screen, on the UI thread; safe from any thread. */
	public static void show(final Screen s) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				FrameLayout slot = ApplicationManager.screenSlot;
				if (slot == null || s == current) {
					return;
				}
				Screen old = current;
				current = s;
				if (old != null) {
					old.onHide();
				}
				if (!s.isModal()) {
					slot.removeAllViews();
				}
				View v = s.getView();
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				slot.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				v.requestFocus();
				Log.i(RuntimeActivity.TAG, "screen " + s.getClass().getName());
				s.onShow();
			}
		});
	}

	/** The screen shown now, or null before the first one. */
	public static Screen current() {
		return current;
	}

	static void reset() {
		current = null;
	}
}
