// Stands in for the J2ME-on-Android runtime that the first commit lacks: its base of ad plug-ins.
package org.briviro.plugin.feature;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.runtime.core.plugin.Plugin;
import com.runtime.core.util.ParameterParser;

import org.briviro.core.ApplicationManager;

/**
 * An ad plug-in: its view is attached over the runtime's screens as a strip and shown once a
 * refresh is due.
 */
public abstract class AbstractAdvertisement implements Plugin {
	private ParameterParser params = new ParameterParser(null);
	private final Handler ui = new Handler(Looper.getMainLooper());

	public void onCreate(String param) {
		params = new ParameterParser(param);
	}

	/** A parameter of this plug-in from the runtime settings; null when absent. */
	protected String getParameter(String key) {
		return params.getValue(key);
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	/** Adds the ad view over the current screen, hidden until the first refresh. */
	protected void attachAdView() {
		ui.post(new Runnable() {
			public void run() {
				if (hasAdView()) {
					getAdView().setVisibility(View.INVISIBLE);
					ApplicationManager.addOverlay(getAdView());
				}
			}
		});
	}

	/** Shows the ad view after delayMs, on top of whatever screen is current then. */
	protected void scheduleRefresh(long delayMs) {
		ui.postDelayed(new Runnable() {
			public void run() {
				if (hasAdView()) {
					getAdView().setVisibility(View.VISIBLE);
				}
			}
		}, delayMs);
	}

	public void onDestroy() {
	}

	public abstract boolean hasAdView();

	public abstract View getAdView();
}
