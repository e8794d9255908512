// Stands in for the device: runs the app's launcher activity under Robolectric, lets real time
// pass, types keys, taps the screen and saves screenshots. Not a test: surefire never runs it.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;

import org.briviro.core.RuntimeActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Usage: device.Device STEP...  (the README's start command runs it), where a STEP is
 * <ul>
 * <li>wait=MS: lets MS milliseconds of real time pass;</li>
 * <li>shot=NAME: saves the screen as screenshots/NAME.png;</li>
 * <li>tap=X,Y: touches the screen at pixel X,Y (as in the screenshots);</li>
 * <li>a key: an Android key name without its KEYCODE_ prefix (DPAD_UP, DPAD_CENTER, 5, STAR,
 * POUND, SOFT_LEFT, SOFT_RIGHT, BACK, ...) or a key code number of two or more digits; pressed and released.</li>
 * <li>hold=KEY,MS: holds such a key down for MS milliseconds;</li>
 * <li>leave, return: the user leaves the app (it is paused and stopped) and comes back to it;</li>
 * <li>restart: the app's process ends and the app is started again, with the files it wrote.</li>
 * </ul>
 * Each key and tap is followed by 200 ms. The stand-in ad service is started first. Activities
 * that the app starts are opened on top; a VIEW intent (no browser here) is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
	static final long STEP_WAIT = 200;
	/** The folder that keeps the app's files between runs of the app (the restart step), or null. */
	static final String STORAGE = System.getProperty("device.storage");

	private final Deque<ActivityController<? extends Activity>> stack =
			new ArrayDeque<ActivityController<? extends Activity>>();
	/** The VIEW intents that the app started. */
	public final List<Intent> views = new ArrayList<Intent>();

	public static void main(String[] args) throws Exception {
		String[] runs = String.join(" ", args).split("\\brestart\\b", -1);
		AdServer server = STORAGE == null ? AdServer.start() : null;
		boolean ok = true;
		if (runs.length == 1) {
			System.setProperty("device.steps", runs[0]);
			Result r = JUnitCore.runClasses(Device.class);
			for (Failure f : r.getFailures()) {
				System.err.println(f.getTrace());
			}
			ok = r.wasSuccessful();
		} else {
			// Each run of the app is a process of its own (as a J2ME VM ends with its MIDlet); the
			// app's files stay on the device between them.
			File storage = Files.createTempDirectory("device-storage").toFile();
			for (String steps : runs) {
				List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
						"-Ddevice.storage=" + storage, "-Drobolectric.usePreinstrumentedJars=false",
						"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
						"-cp", System.getProperty("java.class.path"), Device.class.getName()));
				cmd.addAll(Arrays.asList(steps.trim().split("\\s+")));
				ok &= new ProcessBuilder(cmd).inheritIO().start().waitFor() == 0;
			}
		}
		if (server != null) {
			server.stop();
		}
		System.exit(ok ? 0 : 1);
	}

	/** Copies the regular files of one folder into another. */
	private static void copyFiles(File from, File to) throws IOException {
		for (File f : from.listFiles()) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		if (STORAGE != null) {
			copyFiles(new File(STORAGE), files);
		}
		try {
			steps();
		} finally {
			if (STORAGE != null) {
				copyFiles(files, new File(STORAGE));
			}
		}
	}

	private void steps() throws Exception {
		start();
		for (String step : System.getProperty("device.steps", "").trim().split("\\s+")) {
			if (stack.isEmpty()) {
				System.out.println("device: the application has ended");
				return;
			}
			if (step.startsWith("wait=")) {
				pass(Long.parseLong(step.substring(5)));
			} else if (step.startsWith("shot=")) {
				System.out.println("device: saved " + shot(step.substring(5)));
			} else if (step.startsWith("tap=")) {
				String[] xy = step.substring(4).split(",");
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				pass(STEP_WAIT);
			} else if (step.equals("leave")) {
				stack.peek().pause().stop();
				pass(STEP_WAIT);
			} else if (step.equals("return")) {
				stack.peek().restart().resume();
				pass(STEP_WAIT);
			} else if (step.startsWith("hold=")) {
				String[] km = step.substring(5).split(",");
				hold(code(km[0]), Long.parseLong(km[1]));
				pass(STEP_WAIT);
			} else if (step.length() > 0) {
				key(code(step));
				pass(STEP_WAIT);
			}
		}
		stop();
	}

	/** Starts the launcher activity. */
	public Activity start() {
		stack.push(Robolectric.buildActivity(RuntimeActivity.class).setup());
		follow();
		return top();
	}

	/** The activity on top, or null once all have ended. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/** Lets ms of real time pass while the main looper runs what falls due, in small steps. */
	public void pass(long ms) throws InterruptedException {
		Instant end = Instant.now().plusMillis(ms);
		Instant last = Instant.now();
		do {
			Thread.sleep(10);
			Instant now = Instant.now();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.between(last, now));
			last = now;
			follow();
		} while (Instant.now().isBefore(end));
	}

	/** Lets time pass until done holds; fails once ms have passed without it. */
	public void waitFor(Callable<Boolean> done, long ms) throws Exception {
		for (long t = 0; !done.call(); t += 100) {
			if (t >= ms) {
				throw new AssertionError("still waiting after " + ms + " ms");
			}
			pass(100);
		}
	}

	private static int code(String key) {
		return key.matches("\\d\\d+") ? Integer.parseInt(key) : KeyEvent.keyCodeFromString("KEYCODE_" + key);
	}

	/** Holds a key down for ms of real time. */
	public void hold(int code, long ms) throws InterruptedException {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		pass(ms);
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		follow();
	}

	public void key(int code) {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		follow();
	}

	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		top().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		follow();
	}

	/** Saves the top activity's window as screenshots/NAME.png. */
	public File shot(String name) throws Exception {
		View v = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("screenshots", name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Ends every activity, top first. */
	public void stop() {
		boolean first = true;
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.pop();
			if (first) {
				c.pause().stop();
			}
			c.destroy();
			first = false;
		}
	}

	/** Opens the activities that the app started, drops those that finished, and tells the task list. */
	private void follow() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (i.getComponent() == null) {
				views.add(i);
				System.out.println("device: " + i.getAction() + " " + i.getData() + " (no browser on this device)");
				continue;
			}
			try {
				Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
				stack.peek().pause().stop();
				stack.push(Robolectric.buildActivity(cls, i).setup());
			} catch (ClassNotFoundException e) {
				System.out.println("device: no activity " + i.getComponent());
			}
		}
		while (!stack.isEmpty() && top().isFinishing()) {
			stack.pop().pause().stop().destroy();
			if (!stack.isEmpty()) {
				stack.peek().restart().resume();
			}
		}
		// A device's task list names the activity on top (the ad banner rotates only under its own).
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (!stack.isEmpty()) {
			ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
			t.topActivity = top().getComponentName();
			tasks.add(t);
		}
		shadowOf(am).setTasks(tasks);
	}
}
