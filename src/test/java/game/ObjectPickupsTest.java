package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.actor.Actor;
import com.game.actor.HeroActor;

import org.junit.Test;

/** Stage 1's money, potion, crate and hit spark; stage 3's hill (slopes). */
public class ObjectPickupsTest extends GameRun {

	private static int count(int kind) {
		// A negative actorId marks a spawned copy rather than the actor of a stage record.
		return active(a -> kind(a) == kind && a.actorId < 0).size();
	}

	private void place(int x) throws Exception {
		betweenFrames(() -> GameCanvas.player.posX = x << 8);
	}

	@Test
	public void pickupsCrateSparkAndSlopes() throws Exception {
		newGame();
		toStage(1);
		HeroActor hero = GameCanvas.player;
		int gold = hero.stats[14];
		// Only its name is used, to find the potion in the item map.
		Equipment potion = Equipment.create((short) 1, (short) 0);
		walkRight(() -> hero.posX >> 8 >= 140);
		assertEquals(gold + 25, hero.stats[14]);                    // the money (96)
		boolean got = false;                                        // the potion (128)
		for (Object o : hero.itemMap.values())
			got |= ((Equipment) o).getName().equals(potion.getName());
		assertTrue(got);
		assertTrue(ObjectDoorsTest.gone(405, 0) && ObjectDoorsTest.gone(404, 0));
		// a strike on the monster (220) throws a spark (501) that goes when its animation ends
		Actor m = ObjectDoorsTest.object(100, 0);
		for (int i = 0; i < 40 && count(501) == 0; i++) {
			hero.stats[0] = hero.stats[1];
			// The hero walks on while more than 30 px away and strikes otherwise, with HP refilled
			// every round.
			if ((m.posX - hero.posX) >> 8 > 30)
				device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 200);
			else
				device.key(KeyEvent.KEYCODE_DPAD_CENTER);
			device.pass(100);
		}
		assertTrue(count(501) > 0);
		device.waitFor(() -> count(501) == 0, 2000);
		// the crate (400) breaks when struck
		place(370);
		// The hero is placed at 370, then walked on to 374 so that a strike reaches the crate.
		walkRight(() -> hero.posX >> 8 >= 374);
		for (int i = 0; i < 6 && !ObjectDoorsTest.gone(406, 0); i++) {
			hero.stats[0] = hero.stats[1];
			device.key(KeyEvent.KEYCODE_DPAD_CENTER);
			device.pass(500);
		}
		assertTrue(ObjectDoorsTest.gone(406, 0));
		// stage 3's hill: up the shallow slope to the step (319), up the medium one to the top
		// (303), down the medium and the shallow one to the floor
		toStage(3);
		place(440);
		boolean[] step = {false};
		int[] top = {335};
		walkRight(() -> {
			hero.stats[0] = hero.stats[1];
			int x = hero.posX >> 8, y = hero.posY >> 8;
			// The step lies at y 319 for x 496 to 511. y decreases upward, so the minimum seen is
			// the top at 303.
			step[0] |= x >= 496 && x < 512 && y == 319;
			top[0] = Math.min(top[0], y);
			return x >= 650;
		});
		assertTrue(step[0]);
		assertEquals(303, top[0]);
		// The floor is y 335, the height the walk started from.
		device.waitFor(() -> hero.posY >> 8 == 335, 2000);
	}
}
