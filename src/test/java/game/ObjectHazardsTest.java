package game;

import static game.ObjectDoorsTest.gone;
import static game.ObjectDoorsTest.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.actor.Actor;
import com.soldarex.effect.Camera;

import org.junit.Test;

/** Stage 3's right end: falling rocks, the turret, the arena that holds the view. */
public class ObjectHazardsTest extends GameRun {

	/** The hero's HP goes down just after an actor of this kind (a copy) was about. */
	private boolean hurtBy(int kind, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		boolean seen = false;
		while (System.currentTimeMillis() < end) {
			// HP and stun are reset at every step, so any drop seen after the 70 ms pass is a
			// fresh hit.
			GameCanvas.player.stats[0] = GameCanvas.player.stats[1];
			GameCanvas.player.stunTimer = 0;
			device.pass(70);
			boolean now = first(a -> kind(a) == kind && a.actorId < 0) != null;
			// A drop also counts if a copy was present only in the previous step, since a rock may
			// be gone by the frame its hit shows.
			if ((seen || now) && GameCanvas.player.stats[0] < GameCanvas.player.stats[1])
				return true;
			seen = now;
		}
		return false;
	}

	@Test
	public void rocksTurretAndArena() throws Exception {
		newGame();
		toStage(3);
		// posX has 8 fraction bits, so 440 << 8 is x 440. It is set between frames so that a
		// running frame does not overwrite it.
		betweenFrames(() -> GameCanvas.player.posX = 440 << 8);   // past the doors (ObjectDoorsTest), at the hill
		walkRight(() -> GameCanvas.player.posX >> 8 >= 600);
		// a rock falls where the hero stands and hurts him
		assertTrue(hurtBy(308, 8000));
		device.waitFor(() -> {                          // and lands (Spawner shakes the view there)
			GameCanvas.player.stats[0] = GameCanvas.player.stats[1];
			return first(a -> kind(a) == 308 && a.actorId < 0 && a.animFrame >= 2) != null;
		}, 8000);
		// the turret (640) shoots left
		device.waitFor(() -> {                          // its bullets fly left
			GameCanvas.player.stats[0] = GameCanvas.player.stats[1];
			return first(a -> kind(a) == 500 && a.actorId < 0 && a.velX < 0) != null;
		}, 8000);
		// a strike turns it from left (actions 8, 9) through struck (16) to its next direction
		betweenFrames(() -> {
			GameCanvas.player.posX = 620 << 8;
			GameCanvas.player.posY = 333 << 8;
		});
		device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 150);
		Actor turret = object(306, 0);
		long end = System.currentTimeMillis() + 6000;
		// Frames 8 and 9 (animFrame / 2 == 4) face left, and frame 16 or higher is struck. The
		// loop strikes until another direction shows or 6 seconds pass.
		while ((turret.animFrame >= 16 || turret.animFrame / 2 == 4) && System.currentTimeMillis() < end) {
			GameCanvas.player.stats[0] = GameCanvas.player.stats[1];
			device.key(KeyEvent.KEYCODE_DPAD_CENTER);
			device.pass(270);
		}
		assertTrue(turret.animFrame < 16 && turret.animFrame / 2 != 4);
		// the arena (from 620) holds the view at 647 and the hero in it while its monster lives
		walkRight(() -> GameCanvas.player.posX >> 8 >= 630);
		// flagBit25 in the global effect bits marks the arena's hold on the view.
		device.waitFor(() -> (Actor.effectBitsGlobal & Actor.flagBit25) != 0 && Camera.cameraX == 647, 2000);
		GameCanvas.player.stats[0] = GameCanvas.player.stats[1];
		device.hold(KeyEvent.KEYCODE_DPAD_LEFT, 4000);
		// Four seconds of walking left must leave the hero at 535 or further right, because the
		// arena keeps him in.
		assertTrue((GameCanvas.player.posX >> 8) >= 535);
		Actor monster = object(100, 0);
		device.waitFor(() -> {                          // it dies (a blow can be dodged, Actor.takeDamage)
			// The damage is applied between frames and repeated, since one blow may be dodged.
			betweenFrames(() -> monster.loseHp(9999));
			return monster.stats[0] <= 0;
		}, 2000);
		// The release requires the arena record to be used up and every effect bit to be cleared.
		device.waitFor(() -> gone(402, 0) && Actor.effectBitsGlobal == 0, 8000);
		GameCanvas.player.stats[0] = GameCanvas.player.stats[1];
		device.hold(KeyEvent.KEYCODE_DPAD_LEFT, 3000);
		assertTrue((GameCanvas.player.posX >> 8) < 520);
		assertEquals(0, Actor.effectBitsGlobal);
	}
}
