package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.soldarex.effect.TransitionEffects;

import org.junit.Test;

public class WorldMapTest extends GameRun {

	/** A node's dialog (its place), then its choice: row 0 enter, 1 back (one up from row 0). */
	private void answer(boolean enter) throws Exception {
		// State 15 is the node's dialog and state 18 its choice, as the waits below show.
		device.waitFor(() -> GameCanvas.state == 15, 3000);
		device.pass(500);                               // the window opens
		device.waitFor(() -> TransitionEffects.windowDone, 2000);
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameCanvas.state == 18);
		device.pass(500);
		device.waitFor(() -> TransitionEffects.windowDone, 2000);
		if (!enter) {
			device.key(KeyEvent.KEYCODE_DPAD_UP);
			device.pass(400);
		}
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void theForestLeadsToTheMapWhoseNodesLeadToStages() throws Exception {
		newGame();
		toStage(1);
		// setPos takes whole pixels, whereas posX is shifted left by 8.
		betweenFrames(() -> GameCanvas.player.setPos(680, 335));    // past the monster and the crate
		walkRight(() -> GameCanvas.currentStage == 4 && GameCanvas.state == 4);
		assertEquals(120, GameCanvas.player.posX >> 8);     // the start node
		assertEquals(200, GameCanvas.player.posY >> 8);

		device.key(KeyEvent.KEYCODE_DPAD_RIGHT);            // the forest node: back
		answer(false);
		device.waitFor(() -> GameCanvas.state == 4, 3000);
		device.pass(300);
		assertEquals(4, GameCanvas.currentStage);
		assertEquals(260, GameCanvas.player.posX >> 8);
		assertEquals(150, GameCanvas.player.posY >> 8);

		device.key(KeyEvent.KEYCODE_DPAD_RIGHT);            // past the locked node (x 400)
		device.waitFor(() -> GameCanvas.state == 15, 3000);
		// The move skips the locked node and stops at the next one, at x 540.
		assertEquals(540, GameCanvas.player.posX >> 8);
		String[] rows = com.a.a.f.ResourceLoader.choiceTexts[1];
		// With a single row, the choice can only enter, whichever row is selected.
		com.a.a.f.ResourceLoader.choiceTexts[1] = new String[]{rows[0]};    // a choice of one row: enter
		answer(true);                                       // the monsters' stage
		device.waitFor(() -> GameCanvas.state == 4 && GameCanvas.currentStage == 2, 30000);
		assertEquals(48, GameCanvas.player.posX >> 8);
	}
}
