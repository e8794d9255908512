package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.actor.HeroActor;
import com.game.actor.MonsterAi;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The hero's moves on the village's open ground and its one-way platform, the combo in the forest. */
public class HeroMovesTest extends GameRun {
	private static final int LEFT = -2147483647;    // the state flag of facing left
	private HeroActor hero;
	private final Set<Integer> actions = new HashSet<Integer>();
	private int top;

	/** Puts the hero's feet at (x, y) px between two frames, and lets it settle. */
	private void place(int x, int y) throws Exception {
		betweenFrames(() -> {
			// Positions hold pixels times 256. Both are set between frames, so no frame sees only
			// one of them changed.
			hero.posX = x << 8;
			hero.posY = y << 8;
		});
		// Gives the hero 600 ms to fall and stand before the next step.
		device.pass(600);
	}

	/** Lets ms pass, noting the hero's actions and its highest point (px). */
	private void watch(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			device.pass(10);
			actions.add(hero.animFrame);
			// y grows downward, so the smallest y is the highest point.
			top = Math.min(top, hero.posY >> 8);
		}
	}

	/**
	 * Presses key (held for ms, then once more after gap ms if gap >= 0), watches the jump until the
	 * hero stands again, and returns its highest point.
	 */
	private int jump(int key, long ms, long gap) throws Exception {
		actions.clear();
		top = hero.posY >> 8;
		// Down and up are sent apart so the key stays held for ms.
		device.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		watch(ms);
		device.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		if (gap >= 0) {
			watch(gap);
			device.key(key);
		}
		watch(300);
		// Up to 50 × 50 ms = 2.5 s more for the hero to stand.
		for (int t = 0; t < 50 && hero.aiState != 0; t++) {
			watch(50);
		}
		assertEquals(0, hero.aiState);                  // landed and standing again
		return top;
	}

	@Test
	public void theHeroWalksTurnsJumpsCrouchesDropsAndStrikesACombo() throws Exception {
		newGame();
		hero = GameCanvas.player;
		place(600, 335);

		int x = hero.posX;                              // walk, and turn on the spot
		device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 500);
		// More than 8 px in 500 ms.
		assertTrue(hero.posX > x + (8 << 8));
		assertFalse(hero.hasStateFlag(LEFT));
		x = hero.posX;
		key(KeyEvent.KEYCODE_DPAD_LEFT, () -> hero.hasStateFlag(LEFT));
		// The opposite direction, pressed once, turns the hero with less than 8 px of movement.
		assertTrue(Math.abs(hero.posX - x) < 8 << 8);
		key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> !hero.hasStateFlag(LEFT));

		int tap = jump(KeyEvent.KEYCODE_DPAD_UP, 60, -1);   // the jump key held goes higher
		assertTrue(actions.contains(8));
		int held = jump(KeyEvent.KEYCODE_DPAD_UP, 900, -1);
		// The ground is at y 335. A tap rises over 40 px, and the held jump rises at least 8 px
		// higher.
		assertTrue(tap < 335 - 40);
		assertTrue(held < tap - 8);

		x = hero.posX;                                  // '3' jumps forward, '1' back
		jump(KeyEvent.KEYCODE_3, 60, -1);
		assertTrue(actions.contains(11));
		assertTrue(hero.posX > x + (24 << 8));
		x = hero.posX;
		jump(KeyEvent.KEYCODE_1, 60, -1);
		assertTrue(hero.hasStateFlag(LEFT));
		assertTrue(hero.posX < x - (24 << 8));

		for (int i = 0; i < 2; i++) {                   // a second jump in the air, every time
			// Up again 250 ms after release, while the hero is still in the air.
			int high = jump(KeyEvent.KEYCODE_DPAD_UP, 60, 250);
			assertTrue(actions.contains(9));
			assertTrue(high < tap - 8);
		}

		key(KeyEvent.KEYCODE_DPAD_DOWN, () -> hero.aiState == 9);  // crouch, stand up
		device.pass(600);
		assertEquals(30, hero.animFrame);
		key(KeyEvent.KEYCODE_DPAD_UP, () -> hero.aiState == 0);

		// The platform's top is at y 255 and the ground below at 335. The first down only
		// crouches, and the second drops through.
		place(300, 255);                                // down twice on the platform drops through
		assertEquals(255, hero.posY >> 8);
		key(KeyEvent.KEYCODE_DPAD_DOWN, () -> hero.aiState == 9);
		device.pass(400);
		assertEquals(255, hero.posY >> 8);
		device.key(KeyEvent.KEYCODE_DPAD_DOWN);
		device.waitFor(() -> hero.posY >> 8 == 335, 3000);

		actions.clear();                                // strikes into the air: the combo stops
		// Eight strikes 150 ms apart with nothing to hit: action 18 shows up but 19 never does.
		for (int i = 0; i < 8; i++) {
			device.key(KeyEvent.KEYCODE_DPAD_CENTER);
			watch(150);
		}
		assertTrue(actions.contains(18));
		assertFalse(actions.contains(19));

		toStage(1);                                     // strikes that land go on to the next step
		MonsterAi m = liveMonster();
		// Compared at the end to show that the strikes landed.
		int hp = m.stats[0];
		actions.clear();
		long end = System.currentTimeMillis() + 30000;
		while (!actions.contains(19) && System.currentTimeMillis() < end) {
			int dx = (m.posX - hero.posX) >> 8;
			if (Math.abs(dx) > 30)
				device.hold(dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, 300);
			else
				device.key(KeyEvent.KEYCODE_DPAD_CENTER);
			watch(120);
		}
		assertTrue(actions.contains(19));
		assertTrue(m.stats[0] < hp);
	}
}
