/*
 * Answers yes to the opening music question with the centre key, then checks that sound is on and
 * that the menu starts on item 0.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.valvotia.sound.SoundPlayer;

import org.junit.Test;

public class MusicQuestionTest extends GameRun {

	@Test
	public void yesTurnsTheMusicOnAndTheMenuStartsOnNewGame() throws Exception {
		press(KeyEvent.KEYCODE_DPAD_CENTER, 2);
		assertTrue(SoundPlayer.sfxEnabled);
		device.pass(500);                               // the question then sets the menu's item
		assertEquals(0, GameCanvas.menuIndex);
	}
}
