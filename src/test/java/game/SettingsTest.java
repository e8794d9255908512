/*
 * Opens settings from main-menu item 4, moves to its second row and confirms, then checks that
 * sound is off.
 */
package game;

import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import com.valvotia.sound.SoundPlayer;

import org.junit.Test;

public class SettingsTest extends GameRun {

	@Test
	public void settingsTurnTheMusicOff() throws Exception {
		menuItem(4);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 21);
		device.key(KeyEvent.KEYCODE_DPAD_DOWN);
		device.waitFor(() -> GameCanvas.menuIndex == 1, 2000);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 2);
		assertFalse(SoundPlayer.sfxEnabled);
	}
}
