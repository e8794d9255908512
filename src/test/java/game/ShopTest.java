/*
 * Walks to the merchant, whose script opens shop page 11. A purchase of two of the first listed
 * item is refused for lack of gold, while one succeeds and costs its price. An empty equipment
 * list opens no purchase.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.actor.HeroActor;

import org.junit.Test;

public class ShopTest extends GameRun {

	@Test
	public void theMerchantsShopSellsForGoldAndRefusesTooLittle() throws Exception {
		newGame();
		stock();
		HeroActor hero = GameCanvas.player;
		// the merchant's script opens the shop (page 11, shop 0)
		walkRight(() -> GameCanvas.state == 20 && SmithMenu.currentState == 11);
		ItemList list = ItemList.instance;
		device.waitFor(() -> list.size() == 5, 2000);
		Equipment bow = list.getCurrent();
		int gold = hero.stats[14];
		int equips = hero.equipMap.size();
		// Confirm opens the quantity step (state 12), and right raises the quantity to 2, which
		// the gold cannot cover.
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> SmithMenu.currentState == 12);
		key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> menu("buyQuantity").equals(2));
		assertTrue(2 * bow.getPrice() > gold);
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> menu("notEnoughGoldShown").equals(true));
		assertEquals(gold, hero.stats[14]);
		// Each message is closed with confirm and waited on until its flag clears before the next
		// key, so keys are not taken by the message.
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> menu("notEnoughGoldShown").equals(false));
		key(KeyEvent.KEYCODE_DPAD_LEFT, () -> menu("buyQuantity").equals(1));
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> menu("buySuccessShown").equals(true));
		assertEquals(gold - bow.getPrice(), hero.stats[14]);
		assertEquals(equips + 1, hero.equipMap.size());
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> menu("buySuccessShown").equals(false));
		// the item list
		key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> list.size() == 7);
		// a shop with no equipment: confirm on its empty list opens no purchase
		com.valvotia.ui.Data.shopListB[SmithMenu.getSubMode()] = new short[0];
		key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> list.size() == 0);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.pass(500);
		assertEquals(11, SmithMenu.currentState);
	}
}
