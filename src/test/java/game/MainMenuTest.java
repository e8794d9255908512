/*
 * Opens the main menu and checks that its six items wrap around: up from the first item selects
 * the last, index 5.
 */
package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class MainMenuTest extends GameRun {

	@Test
	public void theMenuHasSixItemsAndWrapsAround() throws Exception {
		press(KeyEvent.KEYCODE_DPAD_CENTER, 2);
		assertEquals(6, GameCanvas.mainMenuItems.length);
		device.key(KeyEvent.KEYCODE_DPAD_UP);
		device.waitFor(() -> GameCanvas.menuIndex == 5, 2000);
	}
}
