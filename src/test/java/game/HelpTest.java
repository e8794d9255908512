/*
 * Opens help (state 9), turns to page 1 and back to page 0, then leaves with the right soft key
 * for the main menu.
 */
package game;

import android.view.KeyEvent;

import org.junit.Test;

public class HelpTest extends GameRun {

	@Test
	public void helpTurnsItsPagesAndGoesBack() throws Exception {
		menuItem(2);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 9);
		device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		device.waitFor(() -> GameCanvas.listIndex == 1, 2000);
		device.key(KeyEvent.KEYCODE_DPAD_LEFT);
		device.waitFor(() -> GameCanvas.listIndex == 0, 2000);
		press(KeyEvent.KEYCODE_SOFT_RIGHT, 2);
	}
}
