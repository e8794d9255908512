package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.KeyEvent;

import com.valvotia.sound.SoundLoader;
import com.valvotia.sound.SoundPlayer;

import device.Device;

import java.util.Deque;

import javax.microedition.media.Player;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Each stage plays its own music; leaving the app in play and coming back opens the pause menu. */
public class StageMusicTest extends GameRun {

	private static Player midi() throws Exception {
		return (Player) hidden(SoundPlayer.class, "midiPlayer", null);
	}

	/** The music playing: its sound index, or -1 when none plays. */
	private static int playing() throws Exception {
		Player p = midi();
		// Only a started player counts; a stopped or missing one gives -1.
		return p != null && p.getState() == Player.STARTED ? SoundPlayer.getSfxIndex() : -1;
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> app() throws Exception {
		// The top of the device's activity stack is the app that is running.
		return ((Deque<ActivityController<? extends Activity>>) hidden(Device.class, "stack", device)).peek();
	}

	@Test
	public void eachStageHasItsMusicAndComingBackPauses() throws Exception {
		newGame();                                      // music on
		assertEquals(SoundLoader.getMusic(0), playing());
		toStage(1);
		assertEquals(SoundLoader.getMusic(1), playing());
		assertNotEquals(SoundLoader.getMusic(0), SoundLoader.getMusic(1));
		// getMusic(-1) must also differ, so that a -1 from playing() cannot pass for stage 1's
		// music.
		assertNotEquals(SoundLoader.getMusic(-1), SoundLoader.getMusic(1));

		app().pause().stop();                           // leave: silent, paused
		device.pass(300);
		// Leaving the app during play must switch the game to state 7, the pause menu.
		assertEquals(7, GameCanvas.state);
		assertNull(midi());
		app().restart().resume();                       // come back: the pause menu, still silent
		device.pass(500);
		assertEquals(7, GameCanvas.state);
		assertEquals(-1, playing());
		press(KeyEvent.KEYCODE_DPAD_CENTER, 4);         // continue: the stage's music again
		device.pass(300);
		assertEquals(SoundLoader.getMusic(1), playing());
	}
}
