/*
 * Starts a new game, moves the hero and sets its gold, then leaves to the main menu through the
 * pause menu and continues. It checks that the stage, gold and position come back as they were
 * when the game began.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.KeyEvent;

import com.game.actor.HeroActor;

import org.junit.Test;

public class SaveContinueTest extends GameRun {

	/** A new game saves to slot 1; Continue from the main menu brings that game back. */
	@Test
	public void continueBringsBackTheSavedGame() throws Exception {
		newGame();
		HeroActor hero = GameCanvas.player;
		int x = hero.posX;
		device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 300);
		// The gold is set after the new game's save, so the continued game must show 0 instead of
		// 777.
		hero.stats[14] = 777;
		assertNotEquals(x, hero.posX);
		press(KeyEvent.KEYCODE_SOFT_LEFT, 7);
		for (int i = 1; i <= 3; i++) {
			int row = i;
			key(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameCanvas.menuIndex == row);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameCanvas.confirmBack);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 2);
		// After leaving, the main menu's cursor rests on Continue, index 1.
		assertEquals(1, GameCanvas.menuIndex);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> GameCanvas.state == 4, 30000);
		assertEquals(0, GameCanvas.currentStage);
		assertEquals(0, GameCanvas.player.stats[14]);
		assertEquals(x, GameCanvas.player.posX);
	}
}
