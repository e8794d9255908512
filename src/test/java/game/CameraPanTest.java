/*
 * Walks right until state 17, waits for the camera to pan at least 290 px east, then waits for
 * play to resume with the camera back at 0 and the hero unmoved.
 */
package game;

import static org.junit.Assert.assertEquals;

import com.soldarex.effect.Camera;

import org.junit.Test;

public class CameraPanTest extends GameRun {

	@Test
	public void theViewPansEastAndBackToTheHero() throws Exception {
		newGame();
		walkRight(() -> GameCanvas.state == 17);
		int heroX = GameCanvas.player.posX;
		device.waitFor(() -> Camera.offsetX >= 290, 20000);
		device.waitFor(() -> GameCanvas.state == 4, 20000);
		assertEquals(0, Camera.offsetX);
		assertEquals(heroX, GameCanvas.player.posX);
	}
}
