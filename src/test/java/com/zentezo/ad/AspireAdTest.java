/*
 * Exercises the ad banner and ad list as the runtime shows them. Each test starts a local AdServer
 * and then a Device, finds the AdBannar in the top activity's view tree and waits until the banner
 * shows its first ad title. Tests then click views by their text and check titles, page sizes,
 * opened links and the written cache file. Teardown stops the device before the server. The
 * helpers walk the whole view tree in preorder.
 */
package com.zentezo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import device.AdServer;
import device.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.briviro.core.RuntimeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad jobs through AspireAd as the runtime creates it, against the stand-in ad service. */
@RunWith(RobolectricTestRunner.class)
public class AspireAdTest {
	private AdServer server;
	private Device device;
	private AdBannar banner;

	@Before
	public void start() throws Exception {
		server = AdServer.start();
		device = new Device();
		device.start();
		banner = find(device.top().getWindow().getDecorView(), AdBannar.class);
		// waitFor polls for up to 5000 ms, so every test begins from a banner that has loaded its
		// first ad.
		device.waitFor(() -> texts(banner).get(0).equals("Star Puzzle"), 5000);
	}

	@After
	public void stop() {
		device.stop();
		server.stop();
	}

	@Test
	public void bannerShowsTheFirstAdThenTheNext() throws Exception {
		// texts lists the banner's TextViews in tree order: the title, the second text, then the
		// "more" label.
		assertEquals(List.of("Star Puzzle", "Puzzle", "更多"), texts(banner));
		byte[] png = Files.readAllBytes(new File("stubs/device/logos/1001.png").toPath());
		// The expected colour is read from the logo file itself, so the wait compares a pixel at
		// (20, 20) rather than drawable identity.
		int logo = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(20, 20);
		device.waitFor(() -> banner.imageView.getDrawable() != null
				&& ((BitmapDrawable) banner.imageView.getDrawable()).getBitmap().getPixel(20, 20) == logo, 5000);
		device.waitFor(() -> texts(banner).get(0).equals("Road Racer"), 15000);
	}

	@Test
	public void moreOpensTheListTenAPage() throws Exception {
		click(device.top(), "更多");
		AdListActivity list = (AdListActivity) device.top();
		ListView rows = find(list.getWindow().getDecorView(), ListView.class);
		// With the 12 ads counted in onDestroyWritesTheAds, the first page holds 10 rows and the
		// next page holds 12 - 10 = 2.
		assertEquals(10, rows.getAdapter().getCount());
		click(list, "下一页");
		assertEquals(2, rows.getAdapter().getCount());
		click(list, "上一页");
		assertEquals(10, rows.getAdapter().getCount());
		click(list, "返回");
		assertTrue(device.top() instanceof RuntimeActivity);
	}

	@Test
	public void aTapOnAnAdOpensItsPage() throws Exception {
		banner.performClick();
		click(device.top(), "更多");
		ListView rows = find(device.top().getWindow().getDecorView(), ListView.class);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		device.pass(100);
		// views holds the opened intents in the order of the taps: first the banner's, then row
		// 1's.
		assertEquals("http://recommend.example:8082/app/1001", device.views.get(0).getDataString());
		assertEquals("http://recommend.mmarket.com:8082/ad.do?adCode=5610005254&cntid=1002",
				device.views.get(1).getDataString());
	}

	@Test
	public void onDestroyWritesTheAds() throws Exception {
		// Stopping the device ends the activity, which writes ads.xml. The split count minus one
		// is the number of item tags.
		device.stop();
		String xml = new String(Files.readAllBytes(new File(AdManager.cachePath, "ads.xml").toPath()), "UTF-8");
		assertEquals(12, xml.split("<item>").length - 1);
		assertTrue(xml.contains("<name>Card Duel</name>"));
	}

	/**
	 * Clicks every TextView whose text matches, not only the first, then lets 300 ms pass so any
	 * activity change settles.
	 */
	private void click(android.app.Activity a, String text) throws Exception {
		for (View v : views(a.getWindow().getDecorView())) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
		device.pass(300);
	}

	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (View v : views(root)) {
			if (v instanceof TextView) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Returns the first match in preorder, or null when none matches.
	 */
	private static <T> T find(View root, Class<T> type) {
		for (View v : views(root)) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	/**
	 * Builds the list with the root first, followed by each child's subtree in turn.
	 */
	private static List<View> views(View v) {
		List<View> all = new ArrayList<View>();
		all.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) v).getChildAt(i)));
		}
		return all;
	}
}
