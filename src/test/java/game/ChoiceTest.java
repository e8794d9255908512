package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.a.a.f.ResourceLoader;
import com.valvotia.script.Script;

import org.junit.Test;

public class ChoiceTest extends GameRun {

	@Test
	public void answeringNoLeavesTheQuestUnstarted() throws Exception {
		newGame();
		String[] rows = ResourceLoader.choiceTexts[0];      // five rows (yes, then four no), three shown
		// Rows 1 to 4 all repeat the first "no", so the three-row window has rows to scroll
		// through and any row but 0 answers no.
		ResourceLoader.choiceTexts[0] = new String[]{rows[0], rows[1], rows[1], rows[1], rows[1]};
		walkRight(() -> GameCanvas.state == 18);
		device.waitFor(() -> com.soldarex.effect.TransitionEffects.windowDone, 2000);
		for (int i = 0; i < 5; i++) {                       // up wraps to the last row, then up to the first
			device.key(KeyEvent.KEYCODE_DPAD_UP);
			device.pass(400);
		}
		assertEquals(0, hidden(GameCanvas.class, "dialogRow", null));
		// choiceTop is a byte field, so the expected value must be a Byte. An Integer 0 would not
		// equal it.
		assertEquals((byte) 0, hidden(GameCanvas.class, "choiceTop", null));   // the window scrolled back up
		// Down from row 0 moves to row 1, a "no". The quest's Script.vars[1] must stay 0.
		device.key(KeyEvent.KEYCODE_DPAD_DOWN);
		device.pass(400);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> GameCanvas.state == 15, 2000);
		assertEquals(2, GameCanvas.dialogSignId);
		assertEquals(0, Script.vars[1]);
	}
}
