package game;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.a.a.f.ResourceLoader;
import com.game.actor.Actor;
import com.game.actor.HeroActor;
import com.game.actor.MonsterAi;

import device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game as the runtime starts it (CMIDlet, from its settings), run up to the music question.
 * A J2ME VM ends with its MIDlet, so each test class runs one game in a JVM of its own (surefire).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
	/**
	 * A new device for each test: made in start() and stopped in stop().
	 */
	protected Device device;

	@Before
	public void start() throws Exception {
		device = new Device();
		device.start();
		// Every helper starts from here: the canvas exists and the game shows the music question
		// (state 22).
		device.waitFor(() -> CMIDlet.canvas != null && GameCanvas.state == 22, 10000);
	}

	@After
	public void stop() {
		device.stop();
	}

	/** Presses a key and waits for the game to reach state. */
	protected void press(int key, int state) throws Exception {
		device.key(key);
		device.waitFor(() -> GameCanvas.state == state, 2000);
	}

	/** Music yes, New Game, and waits through the loading screen until play (state 4). */
	protected void newGame() throws Exception {
		menuItem(0);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitFor(() -> GameCanvas.state == 4, 30000);
	}

	/** Runs change between two frames of the game (a frame runs under the canvas's lock). */
	protected void betweenFrames(Runnable change) throws Exception {
		// A frame runs under this same lock, so change never sees a half-drawn frame and never
		// changes state in the middle of one.
		synchronized (hidden(com.nokia.mid.ui.FullCanvas.class, "lock", CMIDlet.canvas)) {
			change.run();
		}
	}

	/**
	 * A copy of the screen (the canvas's buffer) taken between frames, once a whole frame has been
	 * drawn since the call (a frame starts at GameCanvas.frameStart; the one under way may be long).
	 */
	protected Bitmap frame() throws Exception {
		// Two changes of frameStart: the first may only end a frame begun before the call, and the
		// second ensures a whole frame was drawn after it.
		for (int i = 0; i < 2; i++) {
			long from = (Long) hidden(GameCanvas.class, "frameStart", null);
			device.waitFor(() -> (Long) hidden(GameCanvas.class, "frameStart", null) != from, 5000);
		}
		Bitmap screen = (Bitmap) hidden(com.nokia.mid.ui.FullCanvas.class, "buffer", CMIDlet.canvas);
		Bitmap[] copy = new Bitmap[1];
		// The copy is made under the lock, so the next frame can't draw into the buffer during the
		// copy.
		betweenFrames(() -> copy[0] = screen.copy(Bitmap.Config.ARGB_8888, false));
		return copy[0];
	}

	/**
	 * In play after New Game, loads stage n as the new game's own load does (GameCanvas.changeStage
	 * in load mode 0: a new hero at the hero record's place) and waits until play goes on there.
	 */
	protected void toStage(int n) throws Exception {
		// Run between frames so the stage change can't interleave with a frame.
		betweenFrames(() -> GameCanvas.changeStage(n));
		device.waitFor(() -> GameCanvas.state == 4 && GameCanvas.currentStage == n, 30000);
	}

	/**
	 * Gives the hero of a new game what play would bring it: 500 gold, 3 skill points, the cloth
	 * armour and the level-5 sword, and three each of six usable items, the quest item and two gems.
	 */
	protected void stock() {
		HeroActor hero = GameCanvas.player;
		hero.stats[14] = 500;
		hero.stats[36] = 3;
		// Kind 0 is equipment (ids 4 and 6), and kind 1 below is items.
		for (int id : new int[] {4, 6}) {
			hero.addEquip(Equipment.create((short) 0, (short) id));
		}
		// Nine ids, three of each: 27 items.
		for (int id : new int[] {0, 2, 3, 4, 5, 6, 1, 12, 13}) {
			for (int i = 0; i < 3; i++) {
				hero.addItem(Equipment.create((short) 1, (short) id));
			}
		}
	}

	/** In play, opens the attribute menu (right soft key) and its page 1..6 (0: the icon bar). */
	protected void menuPage(int page) throws Exception {
		press(KeyEvent.KEYCODE_SOFT_RIGHT, 20);
		// Page n sits at cursor n - 1. Page 0, the icon bar, stays at cursor 0 and opens nothing.
		while (SmithMenu.menuCursor != Math.max(page - 1, 0)) {
			int from = SmithMenu.menuCursor;
			device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
			// Waits for each move, so one press moves one step and the cursor can't overshoot the
			// page.
			device.waitFor(() -> SmithMenu.menuCursor != from, 2000);
		}
		if (page > 0) {
			key(KeyEvent.KEYCODE_DPAD_CENTER, () -> SmithMenu.currentState == page);
		}
	}

	/** A field that a class keeps to itself: of owner, or static when owner is null. */
	protected static Object hidden(Class<?> type, String name, Object owner) throws Exception {
		// getDeclaredField finds only fields declared by type itself, not inherited ones. This is
		// why FullCanvas.class is passed for lock and buffer.
		java.lang.reflect.Field f = type.getDeclaredField(name);
		// Needed to read private fields.
		f.setAccessible(true);
		return f.get(owner);
	}

	/** A field of the attribute menu (SmithMenu) that it keeps to itself. */
	protected static Object menu(String name) throws Exception {
		return hidden(SmithMenu.class, name, null);
	}

	/** Presses a key and waits until done holds. */
	protected void key(int key, java.util.concurrent.Callable<Boolean> done) throws Exception {
		device.key(key);
		device.waitFor(done, 2000);
	}

	/**
	 * Plays on walking right until done holds (at most 120 s): in play it holds right (not while a
	 * cutscene plays), in a dialog or choice it presses fire (the first answer), in a menu page
	 * opened by a script it leaves.
	 */
	protected void walkRight(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 120000;
		while (!done.call() && System.currentTimeMillis() < end) {
			// waveCurrent < 0 means no cutscene is running. Each step leaves 250 ms for the game
			// to react.
			if (GameCanvas.state == 4 && GameCanvas.waveCurrent < 0)
				device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 150);
			else if (GameCanvas.state == 20)
				device.key(KeyEvent.KEYCODE_SOFT_RIGHT);
			else if ((GameCanvas.state == 15 || GameCanvas.state == 18) && com.soldarex.effect.TransitionEffects.windowDone)
				device.key(KeyEvent.KEYCODE_DPAD_CENTER);
			device.pass(250);
		}
		// Fails if done still doesn't hold after the 120 s.
		org.junit.Assert.assertTrue(done.call());
	}

	/** An actor's kind: its class's flag id, as the stage data gives it (100 a monster, 405 money, ...). */
	protected static int kind(Actor a) {
		return ResourceLoader.classKinds[a.classId];
	}

	/** The actors of the game's active list for which test holds, in the list's order. */
	protected static List<Actor> active(Predicate<Actor> test) {
		List<Actor> found = new ArrayList<Actor>();
		// The active list is linked through nextActor, from activeHead to -1.
		for (int i = GameCanvas.activeHead; i != -1; i = GameCanvas.nextActor[i]) {
			if (test.test(GameCanvas.actors[i]))
				found.add(GameCanvas.actors[i]);
		}
		return found;
	}

	/** The first active actor for which test holds, or null. */
	protected static Actor first(Predicate<Actor> test) {
		List<Actor> found = active(test);
		return found.isEmpty() ? null : found.get(0);
	}

	/** A monster of the stage that lives and is shown, or null. */
	protected static MonsterAi liveMonster() {
		for (Actor a : GameCanvas.actors) {
			// Scans the whole actors array, not only the active list. instanceof is false for
			// empty (null) slots, and stats is checked for null before HP is read.
			if (a instanceof MonsterAi && a.stats != null && a.stats[0] > 0 && a.hasStateFlag(-2147483640))
				return (MonsterAi) a;
		}
		return null;
	}

	/** Answers the music question with yes and goes down the main menu to the item at index. */
	protected void menuItem(int index) throws Exception {
		press(KeyEvent.KEYCODE_DPAD_CENTER, 2);
		device.pass(500);                               // the question then sets the menu's item
		while (GameCanvas.menuIndex != index) {
			int from = GameCanvas.menuIndex;
			device.key(KeyEvent.KEYCODE_DPAD_DOWN);
			device.waitFor(() -> GameCanvas.menuIndex != from, 2000);
		}
	}
}
