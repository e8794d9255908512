/*
 * Picks main-menu item 1, waits for the info notice, dismisses it with fire, and checks that the
 * game is back at state 2, the main menu.
 */
package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class ContinueTest extends GameRun {

	@Test
	public void continueWithoutASaveShowsTheNotice() throws Exception {
		menuItem(1);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> GameCanvas.showingInfo, 2000);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> !GameCanvas.showingInfo, 2000);
		assertEquals(2, GameCanvas.state);
	}
}
