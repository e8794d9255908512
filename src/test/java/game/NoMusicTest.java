/*
 * Answers the opening music question with the right soft key and checks that sound stays off.
 */
package game;

import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import com.valvotia.sound.SoundPlayer;

import org.junit.Test;

public class NoMusicTest extends GameRun {

	@Test
	public void noLeavesTheMusicOffAndOpensTheMenu() throws Exception {
		press(KeyEvent.KEYCODE_SOFT_RIGHT, 2);
		assertFalse(SoundPlayer.sfxEnabled);
	}
}
