// Stands in for the J2ME-on-Android runtime that the first commit lacks: its launcher activity.
package org.briviro.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.runtime.core.plugin.Plugin;
import com.runtime.core.util.ParameterParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.microedition.midlet.MIDlet;

/**
 * Starts the application as the settings file /runtime.txt (src/main/resources) says: creates the
 * plug-ins, sends message 47872 and, when no plug-in consumes it, starts the MIDlet.
 * <pre>
 * plugin CLASS      a plug-in; the KEY=VALUE lines under it are its parameters
 * midlet CLASS      the MIDlet; the KEY=VALUE lines under it are the application properties
 * </pre>
 */
public class RuntimeActivity extends Activity implements MessageManager.MessageListener {
	static final String TAG = "Runtime";
	public static final String SETTINGS = "/runtime.txt";
	public static final int START = 47872;

	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private String midletClass;
	private MIDlet midlet;
	private boolean started, paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ApplicationManager.activity = this;
		ApplicationManager.root = new LinearLayout(this);
		ApplicationManager.root.setOrientation(LinearLayout.VERTICAL);
		ApplicationManager.screenSlot = new FrameLayout(this);
		ApplicationManager.root.addView(ApplicationManager.screenSlot, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(ApplicationManager.root);
		MessageManager.runtime = this;

		List<String> classes = new ArrayList<String>();
		List<StringBuilder> params = new ArrayList<StringBuilder>();
		StringBuilder properties = new StringBuilder();
		try {
			readSettings(classes, params, properties);
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + SETTINGS + ": " + e);
		}
		ApplicationManager.properties = new ParameterParser(properties.toString());
		for (int i = 0; i < classes.size(); i++) {
			try {
				Plugin plugin = (Plugin) Class.forName(classes.get(i)).getConstructor().newInstance();
				plugin.onCreate(params.get(i).toString());
				plugins.add(plugin);
				Log.i(TAG, "plug-in " + plugin.getName() + " created");
			} catch (ReflectiveOperationException e) {
				Log.e(TAG, "plug-in " + classes.get(i) + " cannot be created: " + e);
			}
		}
		MessageManager.send(START);
	}

	/** Reads the plug-ins' classes and parameter lines and the MIDlet's class and properties. */
	private void readSettings(List<String> classes, List<StringBuilder> params, StringBuilder properties)
			throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				ApplicationManager.openResource(SETTINGS), "UTF-8"));
		StringBuilder section = new StringBuilder();
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("plugin ")) {
				section = new StringBuilder();
				classes.add(line.substring(7).trim());
				params.add(section);
			} else if (line.startsWith("midlet ")) {
				midletClass = line.substring(7).trim();
				section = properties;
			} else {
				section.append(line).append('\n');
			}
		}
		in.close();
	}

	/** The runtime's own handling: an unconsumed 47872 starts the MIDlet, once. */
	public boolean handleMessage(Message msg) {
		if (msg.what == START && !started) {
			started = true;
			Log.i(TAG, "starting MIDlet " + midletClass);
			try {
				midlet = (MIDlet) Class.forName(midletClass).getConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "MIDlet class not found: " + midletClass);
				return true;
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			midlet.host = new Runnable() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							finish();
						}
					});
				}
			};
			midlet.properties = new Function<String, String>() {
				public String apply(String key) {
					return ApplicationManager.getAppProperty(key);
				}
			};
			midlet.browser = new Consumer<String>() {
				public void accept(String url) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			};
			midlet.startApp();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (midlet != null) {
			paused = true;
			if (ScreenManager.current() != null) {
				ScreenManager.current().onHide();
			}
			midlet.pauseApp();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			paused = false;
			if (ScreenManager.current() != null) {
				ScreenManager.current().onShow();
			}
			midlet.startApp();
		}
	}

	/** Back ends the MIDlet, whose notifyDestroyed finishes this activity. */
	@Override
	public void onBackPressed() {
		if (midlet != null) {
			midlet.destroyApp(true);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		for (Plugin p : plugins) {
			p.onDestroy();
		}
		plugins.clear();
		ApplicationManager.stopTimer();
		MessageManager.clear();
		ScreenManager.reset();
		super.onDestroy();
	}
}
