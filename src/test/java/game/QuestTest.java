/*
 * Walks right until the village script opens state 20, then opens the quest page. It checks that
 * exactly two quest entries are listed, with these exact first-column texts.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class QuestTest extends GameRun {

	@Test
	public void theQuestPageListsTheQuestsTheVillageGave() throws Exception {
		newGame();
		walkRight(() -> GameCanvas.state == 20);
		press(KeyEvent.KEYCODE_SOFT_RIGHT, 4);
		menuPage(6);
		assertEquals(2, SmithMenu.scriptEntries.length);
		assertArrayEquals(new String[]{"\u6751\u5916\u7684\u602a\u7269(\u672a\u5b8c\u6210)", "\u62dc\u8bbf\u5546\u4eba(\u672a\u63d0\u4ea4)"},
				new String[]{SmithMenu.scriptEntries[0][0], SmithMenu.scriptEntries[1][0]});
	}
}
