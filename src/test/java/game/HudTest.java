package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.game.actor.HeroActor;
import com.valvotia.script.Script;

import org.junit.Test;

/** The HUD of play: the HP, MP and experience bars, the level and the status icon, as drawn. */
public class HudTest extends GameRun {

	/** Pixels of colour (RGB) in the rectangle x, y, w, h of a frame drawn after the call. */
	private int count(int rgb, int x, int y, int w, int h) throws Exception {
		Bitmap screen = frame();
		int n = 0;
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				// Alpha is masked off so that only the RGB value is compared.
				n += (screen.getPixel(i, j) & 0xffffff) == rgb ? 1 : 0;
			}
		}
		return n;
	}

	/** Pixels brighter than the HUD and the sky in the rectangle (text). */
	private int bright(int x, int y, int w, int h) throws Exception {
		Bitmap screen = frame();
		int n = 0;
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				int p = screen.getPixel(i, j);
				// Only red and green are tested, and both must exceed 0xc0: 0xe0e0e0 counts, but
				// the red bar 0xe02020 does not.
				n += (p >> 16 & 255) > 0xc0 && (p >> 8 & 255) > 0xc0 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void theBarsTheLevelAndTheStatusIconFollowTheHero() throws Exception {
		newGame();
		HeroActor hero = GameCanvas.player;
		int red = 0xe02020, blue = 0x2060e0, yellow = 0xe0c020;
		// A full bar is 54 pixels in one row of the 60-wide strip; the yellow bar is empty for a
		// new hero.
		assertEquals(54, count(red, 43, 9, 60, 1));
		assertEquals(54, count(blue, 43, 14, 60, 1));
		assertEquals(0, count(yellow, 43, 19, 60, 1));
		assertTrue(bright(120, 0, 40, 24) > 0);                 // the level, "1"

		int green = 0x40c040, olive = 0xc0c040;                 // status icon: hero 0, then the switch open
		assertTrue(count(green, 104, 296, 32, 24) > 100);
		Script.vars[22] = 1;
		// Setting the variable alone changes the icon, so the HUD reads it on each draw.
		assertEquals(0, count(green, 104, 296, 32, 24));
		assertTrue(count(olive, 104, 296, 32, 24) > 100);

		device.waitFor(() -> {                                  // the spikes at the left wall
			device.hold(KeyEvent.KEYCODE_DPAD_LEFT, 200);
			return hero.stats[0] < hero.stats[1];
		}, 10000);
		device.waitFor(() -> {                                  // away from them
			device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 200);
			return hero.posX >> 8 > 64;
		}, 5000);
		// The bar is HP * 54 / maxHP with integer division, so 90 of 100 HP gives 48 pixels.
		assertEquals(hero.stats[0] * 54 / hero.stats[1], count(red, 43, 9, 60, 1));
		assertTrue(hero.stats[0] * 54 / hero.stats[1] < 54);

		int mp = hero.stats[2];                                 // a skill's MP
		key(KeyEvent.KEYCODE_STAR, () -> hero.stats[2] < mp);
		assertEquals(hero.stats[2] * 54 / hero.stats[3], count(blue, 43, 14, 60, 1));
		assertTrue(hero.stats[2] * 54 / hero.stats[3] < 54);

		hero.addExp(hero.stats[11] / 2);                        // half the way to the next level
		// Half of stats[11] fills 27 of the 54 pixels, so the bar scales from an empty start.
		assertEquals(27, count(yellow, 43, 19, 60, 1));
	}
}
