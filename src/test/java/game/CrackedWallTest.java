package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import com.game.actor.Actor;
import com.game.actor.HeroActor;
import com.valvotia.script.Script;

import org.junit.Test;

/** Only the second hero's dash (forward twice) breaks the cracked wall on the objects' stage. */
public class CrackedWallTest extends GameRun {

	private static Actor wall() {
		// Positions hold pixels times 256, so >> 8 gives whole pixels: the wall of kind 301 at x
		// 300.
		return first(a -> kind(a) == 301 && a.posX >> 8 == 300);
	}

	@Test
	public void theSecondHerosDashBreaksTheCrackedWall() throws Exception {
		newGame();
		HeroActor hero = GameCanvas.player;
		Script.vars[22] = 1;                      // (the village head's story opens the switch)
		toStage(1);
		device.pass(500);
		device.key(KeyEvent.KEYCODE_7);
		// Waits until the swap from key 7 shows in stats[37] and the hero is standing (aiState 0).
		device.waitFor(() -> hero.stats[37] == 1 && hero.aiState == 0, 4000);
		// on the one-way platform, left of the wall, as a door puts him there
		betweenFrames(() -> GameCanvas.enterSceneWith(3, 230, 255, 0, false));
		device.waitFor(() -> GameCanvas.state == 4 && GameCanvas.currentStage == 3, 30000);
		device.pass(800);
		Actor wall = wall();
		assertNotNull(wall);
		device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1000);  // walking into it does nothing
		assertEquals(0, wall.animFrame);
		long end = System.currentTimeMillis() + 8000;
		while (wall() != null && System.currentTimeMillis() < end) {
			// Two right presses 60 ms apart make the dash. The 1 s pause lets each try end before
			// the next, for up to 8 s.
			device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
			device.pass(60);
			device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
			device.pass(1000);
		}
		assertEquals(null, wall());
	}
}
