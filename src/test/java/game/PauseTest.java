package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class PauseTest extends GameRun {

	@Test
	public void pauseContinuesAndGoesBackToTheMenuAfterItsQuestion() throws Exception {
		newGame();
		press(KeyEvent.KEYCODE_SOFT_LEFT, 7);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 4);            // continue
		press(KeyEvent.KEYCODE_SOFT_LEFT, 7);
		// Three downs move to the fourth pause item, the one that goes back to the menu.
		for (int i = 0; i < 3; i++) {
			device.key(KeyEvent.KEYCODE_DPAD_DOWN);
			device.pass(200);
		}
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> GameCanvas.confirmBack, 2000);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 2);             // yes: back to the main menu
		// a new game again asks before it overwrites the save, then the pause menu opens on its items
		device.waitFor(() -> {
			if (GameCanvas.menuIndex == 0)
				return true;
			device.key(KeyEvent.KEYCODE_DPAD_UP);
			device.pass(200);
			return false;
		}, 3000);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> GameCanvas.showingConfirm, 2000);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> GameCanvas.state == 4, 30000);
		press(KeyEvent.KEYCODE_SOFT_LEFT, 7);
		// The earlier back question must not still be set when the pause menu reopens.
		assertEquals(false, GameCanvas.confirmBack);
	}
}
