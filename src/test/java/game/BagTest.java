package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.game.actor.HeroActor;

import org.junit.Test;

public class BagTest extends GameRun {

	@Test
	public void itemsAreUsedAndSoldAndAQuestItemIsNotSold() throws Exception {
		newGame();
		stock();
		HeroActor hero = GameCanvas.player;
		menuPage(3);
		ItemList list = ItemList.instance;
		assertEquals(6, list.size());
		// the tabs: spare equipment, gems, quest items, back to the usable items
		key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> list.size() > 0 && list.getCurrent().getType() == 0);
		key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> list.size() == 2 && list.getCurrent().getKind() == 4);
		key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> list.size() == 1 && list.getCurrent().getKind() == 1);
		key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> list.size() == 6);
		// use the first item
		Equipment first = list.getCurrent();
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> SmithMenu.currentState == 9);
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> SmithMenu.currentState == 3);
		assertEquals(2, first.getGroup());
		// sell all three of the fourth of six rows, the list scrolled to its end
		for (int i = 1; i < 6; i++) {
			int to = i;
			key(KeyEvent.KEYCODE_DPAD_DOWN, () -> list.getSelectedIndex() == to);
		}
		key(KeyEvent.KEYCODE_DPAD_UP, () -> list.getSelectedIndex() == 4);
		key(KeyEvent.KEYCODE_DPAD_UP, () -> list.getSelectedIndex() == 3);
		Equipment sold = list.getCurrent();
		int gold = hero.stats[14];
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> SmithMenu.currentState == 9);
		key(KeyEvent.KEYCODE_DPAD_DOWN, () -> menu("subChoice").equals(1));
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> SmithMenu.currentState == 12);
		// Left takes the quantity to 3, the whole row. Selling the whole row removes it, so six
		// rows become five.
		key(KeyEvent.KEYCODE_DPAD_LEFT, () -> menu("quantity").equals(3));
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> list.size() == 5);
		// Integer division applies to the total: three pieces at price 7 give 21 / 2 = 10 gold.
		assertEquals(gold + 3 * sold.getPrice() / 2, hero.stats[14]);
		// the quest item (tab 3) can't be sold; the game goes on drawing the pages
		key(KeyEvent.KEYCODE_DPAD_LEFT, () -> list.size() == 1);
		gold = hero.stats[14];
		// The warning opens and closes while the menu goes on drawing, and the gold must stay the
		// same.
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> menu("showSellWarning").equals(true));
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> menu("showSellWarning").equals(false));
		assertEquals(3, list.getCurrent().getGroup());
		assertEquals(gold, hero.stats[14]);
		key(KeyEvent.KEYCODE_SOFT_RIGHT, () -> SmithMenu.currentState == 0);
	}
}
