/*
 * Opens the attribute menu's icon bar in a stocked new game and checks that the six sampled icon
 * pixels all differ. Then, for each page, it opens the page with fire, closes it with the right
 * soft key and steps right.
 */
package game;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AttributeMenuTest extends GameRun {

	@Test
	public void theRightSoftKeyOpensSixIconsEachOpeningItsPage() throws Exception {
		newGame();
		stock();
		menuPage(0);
		Bitmap screen = frame();
		Set<Integer> icons = new HashSet<>();
		for (int i = 0; i < 6; i++) {
			icons.add(screen.getPixel(33 + 30 * i, 245));
		}
		assertEquals(6, icons.size());
		for (int page = 1; page <= 6; page++) {
			int p = page;
			key(KeyEvent.KEYCODE_DPAD_CENTER, () -> SmithMenu.currentState == p);
			key(KeyEvent.KEYCODE_SOFT_RIGHT, () -> SmithMenu.currentState == 0);
			// After page 6 the cursor wraps back to the first icon, because 6 % 6 is 0.
			key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> SmithMenu.menuCursor == p % 6);
		}
		press(KeyEvent.KEYCODE_SOFT_RIGHT, 4);
	}
}
