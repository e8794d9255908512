package org.briviro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Device;

import java.util.ArrayList;
import java.util.List;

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
		for (int i = 0; i < 100 && !log().contains("starting MIDlet game.CMIDlet"); i++) {
			device.pass(100);
		}
		List<String> log = log();
		int splash = log.indexOf("screen org.briviro.plugin.feature.SplashScreen$Logo");
		int firstScreen = 0;
		while (firstScreen < log.size() && !log.get(firstScreen).startsWith("screen ")) {
			firstScreen++;
		}
		assertEquals(splash, firstScreen);
		assertTrue(splash < log.indexOf("starting MIDlet game.CMIDlet"));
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
