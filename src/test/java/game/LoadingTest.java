/*
 * Chooses the first main-menu item, checks that a loading tip is shown, and waits for play (state
 * 4) to begin on stage 0 with a player set.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import org.junit.Test;

public class LoadingTest extends GameRun {

	@Test
	public void newGameLoadsStageZeroThroughTheLoadingScreen() throws Exception {
		menuItem(0);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 3);
		assertNotNull(GameCanvas.loadingTips[GameCanvas.tipIndex]);
		device.waitFor(() -> GameCanvas.state == 4, 30000);
		assertEquals(0, GameCanvas.currentStage);
		assertNotNull(GameCanvas.player.player);
	}
}
