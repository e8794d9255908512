/*
 * Opens the smith page with a stocked inventory and confirms an inlay on the selected weapon. One
 * gem is spent either way, but the level and attack change only on success.
 */
package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.game.actor.HeroActor;

import org.junit.Test;

public class InlayTest extends GameRun {

	@Test
	public void anInlayUsesAGemAndOnSuccessAddsTheGain() throws Exception {
		newGame();
		stock();
		HeroActor hero = GameCanvas.player;
		menuPage(4);
		Equipment weapon = SmithMenu.slotItems[SmithMenu.slotIndex];
		int gems = hero.getEquipCount(weapon);
		short attack = hero.stats[4];
		short level = weapon.info[4];
		// Waits for either flag, since the inlay can fail; success adds one level and 6 attack.
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> SmithMenu.inlaySucceeded || SmithMenu.inlayFailed);
		assertEquals(gems - 1, hero.getEquipCount(weapon));
		if (SmithMenu.inlaySucceeded) {
			assertEquals(level + 1, weapon.info[4]);
			assertEquals(attack + 6, hero.stats[4]);
		} else {
			assertEquals(level, weapon.info[4]);
			assertEquals(attack, hero.stats[4]);
		}
	}
}
