/*
 * Stocks a new game and opens equipment page 2. It tries the level-5 sword, which raises a level
 * warning and leaves the weapon stat unchanged. Then it equips the cloth armour and checks that
 * defence rises by 5.
 */
package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.game.actor.HeroActor;

import org.junit.Test;

public class EquipTest extends GameRun {

	@Test
	public void aPieceChangesTheStatsAndOneAboveTheLevelIsRefused() throws Exception {
		newGame();
		stock();
		HeroActor hero = GameCanvas.player;
		short weapon = hero.stats[20];
		short defence = hero.stats[5];
		menuPage(2);
		ItemList list = ItemList.instance;
		// weapons: the back row and the level-5 sword
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> list.size() == 2);
		key(KeyEvent.KEYCODE_DPAD_DOWN, () -> list.getSelectedIndex() == 1);
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> SmithMenu.showLevelWarning);
		assertEquals(weapon, hero.stats[20]);
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> !SmithMenu.showLevelWarning);
		// The right soft key leaves the weapon list for a list of three rows.
		key(KeyEvent.KEYCODE_SOFT_RIGHT, () -> list.size() == 3);
		// armour: the back row and the cloth armour
		key(KeyEvent.KEYCODE_DPAD_DOWN, () -> list.getSelectedIndex() == 1);
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> list.size() == 2);
		key(KeyEvent.KEYCODE_DPAD_DOWN, () -> list.getSelectedIndex() == 1);
		// stats[21] becomes non-negative once the armour is worn.
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> hero.stats[21] >= 0);
		assertEquals(defence + 5, hero.stats[5]);
	}
}
