/*
 * Starts the simulated device and runs its clock until the runtime logs the start of game.CMIDlet.
 * It then checks from the log that the splash logo was the first screen shown, and that it came
 * before that start. Next it opens a second splash directly and counts START messages through a
 * MessageManager handler. Finally it clicks the current view and runs the clock past that splash's
 * end.
 */
package org.briviro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Device;

import java.util.ArrayList;
import java.util.List;

import org.briviro.plugin.feature.SplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RuntimeActivityTest {

	@Test
	public void showsTheSplashThenStartsTheConfiguredMidlet() throws Exception {
		Device device = new Device();
		device.start();
		// Steps the clock with pass(100), at most 100 times, rereading the log each time, until
		// the start is logged.
		for (int i = 0; i < 100 && !log().contains("starting MIDlet game.CMIDlet"); i++) {
			device.pass(100);
		}
		List<String> log = log();
		int splash = log.indexOf("screen org.briviro.plugin.feature.SplashScreen$Logo");
		// If no screen was logged, firstScreen ends at log.size(). If the logo was never logged,
		// indexOf gives -1. Either way the assertion below fails.
		int firstScreen = 0;
		while (firstScreen < log.size() && !log.get(firstScreen).startsWith("screen ")) {
			firstScreen++;
		}
		assertEquals(splash, firstScreen);
		assertTrue(splash < log.indexOf("starting MIDlet game.CMIDlet"));
		// A splash whose first logo shows ten seconds: a click on it ends the splash at once, so
		// the next logo (due at 10 s) never shows and the end (due at 11 s) is sent only once.
		SplashScreen clickable = new SplashScreen();
		clickable.onCreate("LOGO=/splash/logo.png;/splash/logo.png\nDURATION=10;1");
		int[] ends = {0};
		MessageManager.register(msg -> {
			ends[0] += msg.what == RuntimeActivity.START ? 1 : 0;
			return false;
		});
		MessageManager.send(RuntimeActivity.START);
		device.waitFor(() -> ScreenManager.current().getView().hasOnClickListeners(), 5000);
		ScreenManager.current().getView().performClick();
		// Only the entries logged after the click are checked below.
		int clicked = log().size();
		device.pass(12000);
		assertFalse(log().subList(clicked, log().size()).contains("screen org.briviro.plugin.feature.SplashScreen$Logo"));
		assertEquals(1, ends[0]);
		device.stop();
	}

	private static List<String> log() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(RuntimeActivity.TAG)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
