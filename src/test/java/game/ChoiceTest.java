package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.valvotia.script.Script;

import org.junit.Test;

public class ChoiceTest extends GameRun {

	@Test
	public void answeringNoLeavesTheQuestUnstarted() throws Exception {
		newGame();
		walkRight(() -> GameCanvas.state == 18);
		device.waitFor(() -> com.soldarex.effect.TransitionEffects.windowDone, 2000);
		for (int key : new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN}) {
			device.key(key);
			device.pass(400);
		}
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> GameCanvas.state == 15, 2000);
		assertEquals(2, GameCanvas.dialogSignId);
		assertEquals(0, Script.vars[1]);
	}
}
