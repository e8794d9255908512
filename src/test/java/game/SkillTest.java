/*
 * Opens the skill page and spends points on the first hero slot. One point raises its level to 1
 * and keeps the same skill. A second point replaces the slot with the skill whose index equals the
 * first skill's tier.
 */
package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.game.actor.HeroActor;

import org.junit.Test;

public class SkillTest extends GameRun {

	@Test
	public void pointsRaiseTheSkillAndAtTheTopItBecomesTheNextOfItsChain() throws Exception {
		newGame();
		stock();
		HeroActor hero = GameCanvas.player;
		short points = hero.stats[36];
		menuPage(5);
		Equipment skill = hero.heroSlots[0];
		device.hold(KeyEvent.KEYCODE_DPAD_CENTER, 600);   // a held key spends one point, not one a frame
		device.waitFor(() -> skill.info[4] == 1, 2000);
		assertEquals(points - 1, hero.stats[36]);
		assertEquals(skill, hero.heroSlots[0]);
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> hero.heroSlots[0] != skill);
		assertEquals(points - 2, hero.stats[36]);
		assertEquals(skill.getTier(), hero.heroSlots[0].getIndex());
	}
}
