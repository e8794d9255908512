/*
 * Loads stage 2 and walks right, resetting the hero's HP, until he is past x 500 px near the boss
 * (kind 105). Then it checks the boss's HP bar, waits through its rise, fire and descent states,
 * and fights it until its HP reaches zero and the bar's timer ends.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.actor.Actor;
import com.soldarex.effect.TransitionEffects;

import org.junit.Test;

public class BossTest extends GameRun {

	private static Actor boss() {
		return first(a -> kind(a) == 105);
	}

	@Test
	public void theBossShowsItsHpBarRisesFiresComesDownAndDies() throws Exception {
		newGame();
		toStage(2);
		Actor hero = GameCanvas.player;
		hero.stats[1] = 3000;                               // outlasts the flyers of the stage
		walkRight(() -> boss() != null && hero.posX >> 8 >= 500);
		Actor boss = boss();
		assertEquals(1, TransitionEffects.getEffectTimers()[14]);   // the HP bar, full
		// The bar's width is the boss's HP divided by 6, so 600 HP would give a width of 100.
		assertEquals(boss.stats[1] / 6, TransitionEffects.barWidth);
		for (int state : new int[]{10, 11, 12})              // it rises, fires and comes down again
			device.waitFor(() -> {
				hero.stats[0] = 3000;
				return boss.aiState == state;
			}, 30000);
		long end = System.currentTimeMillis() + 50000;
		while (boss.stats[0] > 0 && System.currentTimeMillis() < end) {
			hero.stats[0] = 3000;
			// Positions carry 8 fraction bits, so shifting right by 8 gives pixels. Beyond 40 px
			// the hero walks toward the boss, and within that range he strikes.
			int dx = (boss.posX - hero.posX) >> 8;
			if (Math.abs(dx) > 40)
				device.hold(dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, 150);
			else
				device.key(KeyEvent.KEYCODE_DPAD_CENTER);
			device.pass(100);
		}
		assertEquals(0, boss.stats[0]);
		assertTrue(TransitionEffects.barFill < TransitionEffects.barWidth);
		device.waitFor(() -> TransitionEffects.getEffectTimers()[14] == 0, 3000);   // the bar goes
	}
}
