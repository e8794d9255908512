package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.a.a.f.ResourceLoader;
import com.game.actor.Actor;

import org.junit.Test;

/** Stage 3: the plate, the switch, the levers with their door and the piston, walking right. */
public class ObjectDoorsTest extends GameRun {

	/** The stage's n-th record of this kind. */
	static int record(int kind, int n) {
		// Entries are scanned in order, and n counts down only on a match, so n of 0 is the first
		// of the kind. If there are fewer matches, the result is -1.
		for (int id = 0; id < ResourceLoader.sceneEntryCount; id++) {
			if (ResourceLoader.classKinds[GameCanvas.getSlotClass(id)] == kind && n-- == 0)
				return id;
		}
		return -1;
	}

	/** The active actor of the stage's n-th record of this kind. */
	static Actor object(int kind, int n) {
		int id = record(kind, n);
		// The record must exist, because a -1 from record throws on the array access. A negative
		// handle means the record has no live actor.
		return GameCanvas.actorHandles[id] < 0 ? null : GameCanvas.actors[GameCanvas.actorHandles[id]];
	}

	/** Whether the n-th record of this kind has been used up (deactivated). */
	static boolean gone(int kind, int n) {
		// Bit 2 in the third element of the record's scene data marks it as used up.
		return (ResourceLoader.sceneData[ResourceLoader.sceneOffsets[record(kind, n)] + 2] & 2) != 0;
	}

	static void equip(String name) {
		for (Object o : GameCanvas.player.equipMap.values()) {
			// Every item whose name starts with the prefix is equipped, and each equip must
			// succeed.
			if (((Equipment) o).getName().startsWith(name))
				assertTrue(GameCanvas.player.equipHero((Equipment) o));
		}
	}

	/** Crouches, presses key, stands up. */
	private void crouched(int key, java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Down is sent as a raw key-down and released only after the strike, so the hero stays
		// crouched while the key acts.
		device.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		device.pass(300);
		key(key, done);
		device.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		device.pass(300);
		// Up is pressed after the release so that the hero stands; each pause gives the step
		// frames to take effect.
		device.key(KeyEvent.KEYCODE_DPAD_UP);
		device.pass(300);
	}

	@Test
	public void switchesLeversAndDoorsOpenTheWay() throws Exception {
		newGame();
		toStage(3);
		Actor plate = object(302, 0);
		// the plate at 150 opens barrier A (190); barrier B (272) stops the hero
		walkRight(() -> GameCanvas.player.posX >> 8 >= 245);
		// The hero keeps pushing against barrier B; the check below proves it held him before x
		// 260.
		device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 800);
		assertEquals(1, plate.animFrame);
		assertTrue(gone(301, 0) && !gone(301, 1));
		assertTrue((GameCanvas.player.posX >> 8) < 260);
		// the fire staff (picked up at 112) struck crouching at the switch (232) opens barrier B
		equip("\u706b\u7130\u68cd");
		Actor sw = object(303, 0);
		// One tap left turns the hero to face the switch before the crouched strike.
		device.key(KeyEvent.KEYCODE_DPAD_LEFT);
		device.pass(400);
		crouched(KeyEvent.KEYCODE_DPAD_LEFT, () -> sw.animFrame == 1);
		device.waitFor(() -> gone(301, 1), 3000);
		// the ice bow (80): an arrow flips lever 1 (296), the door (344) opens; again, it shuts
		equip("\u5bd2\u51b0\u5f13");
		// Turn right again to face lever 1.
		device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		device.pass(400);
		Actor lever = object(304, 0), door = object(305, 0);
		// Frame 5 is the shut door and frame 7 the open one, as the waits below show.
		assertEquals(5, door.animFrame);
		crouched(KeyEvent.KEYCODE_DPAD_CENTER, () -> lever.animFrame == 1);
		device.waitFor(() -> door.animFrame == 7, 3000);
		crouched(KeyEvent.KEYCODE_DPAD_CENTER, () -> lever.animFrame == 0);
		device.waitFor(() -> door.animFrame == 5, 3000);
		crouched(KeyEvent.KEYCODE_DPAD_CENTER, () -> lever.animFrame == 1);
		device.waitFor(() -> door.animFrame == 7, 3000);
		// through the door; the piston (416) stops the hero while it is down, then lets him by
		walkRight(() -> GameCanvas.player.posX >> 8 >= 370);
		Actor piston = object(601, 0);
		short[] box = new short[4];
		java.util.concurrent.Callable<Boolean> down = () -> {
			piston.readBox(1, box);
			// A box top below 280 (box[1] > 280) counts as the piston being down.
			return box[1] > 280;
		};
		device.waitFor(() -> !down.call(), 10000);      // rising or up
		device.waitFor(down, 10000);                    // just down: the hero reaches it before it rises
		boolean stopped = false;                        // (seen at once: it may rise soon after)
		for (int t = 0; t < 10 && !stopped; t++) {
			device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 100);
			// The hero counts as blocked when his target is the piston and his x has not passed
			// 400.
			stopped = GameCanvas.player.target == piston && GameCanvas.player.posX >> 8 <= 400;
		}
		walkRight(() -> GameCanvas.player.posX >> 8 > 440);
		// This is asserted only after the walk past 440, which also proves the piston later lets
		// him by.
		assertTrue(stopped);
	}
}
