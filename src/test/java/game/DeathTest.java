/*
 * Holds left from the start until state 23, then presses fire and expects the main menu, state 2.
 */
package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class DeathTest extends GameRun {

	@Test
	public void theHeroDiesOnTheSpikesAndGoesBackToTheMenu() throws Exception {
		newGame();
		device.hold(KeyEvent.KEYCODE_DPAD_LEFT, 2000);
		device.waitFor(() -> GameCanvas.state == 23, 30000);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 2);
		assertEquals(2, GameCanvas.state);
	}
}
