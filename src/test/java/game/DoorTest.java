/*
 * Walks right into the forest stage and checks where the door puts the hero: 48, 335 px, facing
 * direction 1.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DoorTest extends GameRun {

	@Test
	public void theVillageDoorLeadsToTheForest() throws Exception {
		newGame();
		walkRight(() -> GameCanvas.currentStage == 1 && GameCanvas.state == 4);
		assertEquals(48, GameCanvas.player.posX >> 8);
		assertEquals(335, GameCanvas.player.posY >> 8);
		assertEquals(1, GameCanvas.player.facingDir());
	}
}
