package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import com.soldarex.effect.TransitionEffects;

import org.junit.Test;

public class TalkTest extends GameRun {

	@Test
	public void theVillageHeadTalksPageByPageWithHisPortrait() throws Exception {
		newGame();
		walkRight(() -> GameCanvas.state == 15);
		assertEquals(0, GameCanvas.dialogSignId);
		assertNotNull(GameCanvas.uiAnim);
		// three pages: the first two turn, the third closes and the script asks its question
		for (int page = 0; page < 2; page++) {
			// Each page's window must finish opening before a press turns it.
			device.waitFor(() -> TransitionEffects.windowDone, 2000);
			device.key(KeyEvent.KEYCODE_DPAD_CENTER);
			device.pass(800);
			assertEquals(15, GameCanvas.state);
		}
		press(KeyEvent.KEYCODE_DPAD_CENTER, 18);
	}
}
