/*
 * Picks the exit item, answers yes with fire, and waits until both the app's screen and the
 * CMIDlet instance are gone.
 */
package game;

import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import org.junit.Test;

public class ExitTest extends GameRun {

	@Test
	public void exitAsksAndYesEndsTheApp() throws Exception {
		menuItem(5);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 8);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> device.top() == null, 3000);
		assertNull(CMIDlet.instance);
	}
}
