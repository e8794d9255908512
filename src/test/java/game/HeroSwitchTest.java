package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.a.a.g.SaveManager;
import com.game.actor.Actor;
import com.game.actor.HeroActor;
import com.game.actor.MonsterAi;
import com.valvotia.script.Script;

import java.util.Vector;

import org.junit.Test;

/** The village story opens the switch; the forest allows it; the other hero has its own weapon and skills. */
public class HeroSwitchTest extends GameRun {

	@Test
	public void theStoryOpensTheSwitchAndTheForestAllowsIt() throws Exception {
		newGame();
		HeroActor hero = GameCanvas.player;
		assertEquals(0, Script.vars[22]);
		walkRight(() -> Script.vars[48] == 1 && GameCanvas.state == 4);   // the head, the merchant
		assertEquals(1, Script.vars[22]);
		// The field is looked up by its name string, so renaming popups in Actor breaks this test
		// only when it runs.
		Vector<?> popups = (Vector<?>) hidden(Actor.class, "popups", hero);
		device.waitFor(() -> hero.aiState == 0, 3000);
		device.pass(500);
		// Counted only once the hero is idle and settled, so an older popup is not taken for the
		// refusal.
		int shown = popups.size();
		device.key(KeyEvent.KEYCODE_7);                 // not in the village (stage flag 1 clear)
		device.waitFor(() -> popups.size() > shown, 2000);     // "不能在此切换主角"
		device.pass(500);
		assertEquals(0, hero.stats[37]);
		assertEquals(0, hero.aiState);

		toStage(1);
		short weapon = hero.stats[20];
		short other = SaveManager.otherHeroWeapon;
		// Both arrays are kept by reference: the switch swaps which array the hero and SaveManager
		// hold, as the assertSame checks show.
		Equipment[] skills = hero.heroSlots;
		Equipment[] otherSkills = SaveManager.otherHeroSlots;
		device.pass(500);                               // (a key at the very start of play is lost)
		device.key(KeyEvent.KEYCODE_7);
		device.waitFor(() -> hero.stats[37] == 1 && hero.aiState == 0, 4000);
		assertEquals(1, hero.animId);
		assertEquals(other, hero.stats[20]);
		assertNotEquals(weapon, other);
		assertEquals(weapon, SaveManager.otherHeroWeapon);
		assertSame(otherSkills, hero.heroSlots);
		assertSame(skills, SaveManager.otherHeroSlots);

		MonsterAi m = liveMonster();                    // its second skill poisons
		HeroSkillTest.cast(this, hero, m, KeyEvent.KEYCODE_0, 1);
		assertTrue(m.skillActive[1]);

		long end = System.currentTimeMillis() + 8000;    // and back (once the monster lets it stand)
		// The key is sent only while aiState is 0, and resent every 400 ms until the switch back
		// happens or 8 seconds pass.
		while (hero.stats[37] != 0 && System.currentTimeMillis() < end) {
			if (hero.aiState == 0)
				device.key(KeyEvent.KEYCODE_7);
			device.pass(400);
		}
		device.waitFor(() -> hero.stats[37] == 0 && hero.aiState == 0, 4000);
		assertEquals(weapon, hero.stats[20]);
		assertSame(skills, hero.heroSlots);
	}
}
