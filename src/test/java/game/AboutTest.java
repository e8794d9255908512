package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;

public class AboutTest extends GameRun {

	/** The lines of about.bin are drawn at the top left, on black. */
	@Test
	public void aboutShowsTheTextOfAboutBin() throws Exception {
		menuItem(3);
		press(KeyEvent.KEYCODE_DPAD_CENTER, 10);
		Bitmap screen = frame();
		// Counts the non-black pixels in the box from (10, 10) to (199, 39). Any at all shows that
		// text was drawn.
		int text = 0;
		for (int y = 10; y < 40; y++) {
			for (int x = 10; x < 200; x++) {
				text += screen.getPixel(x, y) != 0xFF000000 ? 1 : 0;
			}
		}
		assertEquals(4, GameCanvas.aboutTable.lineCount);      // the last line too, though no LF ends it
		assertTrue(text > 0);
	}
}
