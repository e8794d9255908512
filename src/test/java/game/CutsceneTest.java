/*
 * Walks right until wave 0 starts, then checks its scene: the HUD hides, an actor appears, and the
 * camera pans past 300 px. Once the wave ends, the HUD, slide mode and actor handle are restored.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldarex.effect.TransitionEffects;

import org.junit.Test;

public class CutsceneTest extends GameRun {

	@Test
	public void theStoneByTheRoadPlaysItsCutscene() throws Exception {
		newGame();
		walkRight(() -> GameCanvas.waveCurrent == 0);
		// The messenger's id is taken to be the one after the wave actor's.
		int messenger = GameCanvas.waveActor.actorId + 1;
		device.waitFor(() -> !GameCanvas.hudVisible && TransitionEffects.slideMode == 0, 2000);
		device.waitFor(() -> GameCanvas.actorHandles[messenger] >= 0, 5000);
		device.waitFor(() -> com.soldarex.effect.Camera.offsetX > 300, 10000);
		device.waitFor(() -> GameCanvas.waveCurrent < 0, 20000);
		assertTrue(GameCanvas.hudVisible);
		assertEquals(3, TransitionEffects.slideMode);
		assertTrue(GameCanvas.actorHandles[messenger] < 0);
	}
}
