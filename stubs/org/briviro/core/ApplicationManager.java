// Stands in for the J2ME-on-Android runtime that the first commit lacks: its application state.
package org.briviro.core;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.runtime.core.util.ParameterParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

/**
 * The running activity, the shared timer, the packaged resources and the application properties.
 */
public final class ApplicationManager {
	static Activity activity;
	/** The activity's content: the ad strip, when one is attached, above the screen slot. */
	static LinearLayout root;
	static FrameLayout screenSlot;
	/** The application properties from the runtime settings. */
	static ParameterParser properties = new ParameterParser(null);
	private static Timer timer;

	private ApplicationManager() {
	}

	public static Activity getActivity() {
		return activity;
	}

	/** One timer for the whole application; its thread ends with the application. */
	public static synchronized Timer getTimer() {
		if (timer == null) {
			timer = new Timer("runtime-timer", true);
		}
		return timer;
	}

	static synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** Opens a packaged class resource such as "/bin/x.bin"; throws when it is missing. */
	public static InputStream openResource(String path) throws IOException {
		InputStream in = ApplicationManager.class.getResourceAsStream(path);
		if (in == null) {
			throw new FileNotFoundException("resource not found: " + path);
		}
		return in;
	}

	/** An application property from the runtime settings, such as midlet-url; null when absent. */
	public static String getAppProperty(String key) {
		return properties.getValue(key);
	}

	/** Puts v as a strip above the current screen, which keeps the rest of the activity's content. */
	public static void addOverlay(android.view.View v) {
		root.addView(v, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
