package game;

import android.view.KeyEvent;

import device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game as the runtime starts it (CMIDlet, from its settings), run up to the music question.
 * A J2ME VM ends with its MIDlet, so each test class runs one game in a JVM of its own (surefire).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
	protected Device device;

	@Before
	public void start() throws Exception {
		device = new Device();
		device.start();
		device.waitFor(() -> CMIDlet.gameState != null && GameCanvas.state == 22, 10000);
	}

	@After
	public void stop() {
		device.stop();
	}

	/** Presses a key and waits for the game to reach state. */
	protected void press(int key, int state) throws Exception {
		device.key(key);
		device.waitFor(() -> GameCanvas.state == state, 2000);
	}

	/** Answers the music question with yes and goes down the main menu to the item at index. */
	protected void menuItem(int index) throws Exception {
		press(KeyEvent.KEYCODE_DPAD_CENTER, 2);
		while (GameCanvas.menuIndex != index) {
			int from = GameCanvas.menuIndex;
			device.key(KeyEvent.KEYCODE_DPAD_DOWN);
			device.waitFor(() -> GameCanvas.menuIndex != from, 2000);
		}
	}
}
