package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.actor.HeroActor;
import com.game.actor.MonsterAi;
import com.valvotia.script.Script;
import com.valvotia.ui.Data;

import org.junit.Test;

/** The hero's three skills in the forest: each costs its MP and hits the monster. */
public class HeroSkillTest extends GameRun {
	private HeroActor hero;
	private MonsterAi monster;

	/**
	 * Walks up to the monster (26 px or less between their middles: the skills reach it there),
	 * casts the skill of key from slot, and checks the MP it cost and the harm it did.
	 */
	static void cast(GameRun run, HeroActor hero, MonsterAi m, int key, int slot) throws Exception {
		// Column 9 of the skill's row in Data.skillStats is its MP cost. stats[2] is MP and
		// stats[3] its maximum.
		int cost = Data.skillStats[hero.heroSlots[slot].getIndex()][9];
		int hp = m.stats[0];
		// Up to three casts. Another try happens only while the monster's HP hasn't dropped.
		for (int tries = 0; tries < 3 && m.stats[0] >= hp; tries++) {   // (a cast may miss a monster that steps away)
			run.betweenFrames(() -> hero.stats[2] = hero.stats[3]);   // (full MP, as a missed cast costs it too)
			long end = System.currentTimeMillis() + 20000;
			int mp = hero.stats[2];
			// Ends once MP changes, when the cast has started, or after 20 s.
			while (hero.stats[2] == mp && System.currentTimeMillis() < end) {
				int dx = (m.posX - hero.posX) >> 8;
				// Waits while the hero is busy (aiState not 0 or 2). It turns when the facing-left
				// flag points away from the monster, and casts only when close and facing it.
				if (hero.aiState != 0 && hero.aiState != 2)
					run.device.pass(80);
				else if (Math.abs(dx) > 26)
					run.device.hold(dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, 80);
				else if ((dx > 0) == hero.hasStateFlag(-2147483647))
					run.device.key(dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
				else
					run.device.key(key);
				run.device.pass(40);
			}
			assertEquals(mp - cost, hero.stats[2]);
			// Up to 40 × 100 ms = 4 s for the hit to land.
			for (int t = 0; t < 40 && m.stats[0] >= hp; t++)
				run.device.pass(100);
		}
		assertTrue(m.stats[0] < hp);
		run.device.waitFor(() -> hero.aiState == 0, 4000);
	}

	@Test
	public void eachSkillCostsItsMpAndHitsTheMonster() throws Exception {
		newGame();
		toStage(1);
		hero = GameCanvas.player;
		Script.vars[47] = 1;                      // as the village merchant teaches them
		Script.vars[48] = 1;
		monster = liveMonster();
		assertNotNull(monster);
		cast(this, hero, monster, KeyEvent.KEYCODE_STAR, 0);       // a strike
		cast(this, hero, monster, KeyEvent.KEYCODE_0, 1);          // the bolt from the sky
		cast(this, hero, monster, KeyEvent.KEYCODE_POUND, 2);      // the fan of shots
		int cost = Data.skillStats[hero.heroSlots[2].getIndex()][9];
		while (hero.stats[2] >= cost) {                 // (a level up refills the MP)
			int mp = hero.stats[2];
			// Each press waits for MP to drop and for the hero to stand before the next cast.
			key(KeyEvent.KEYCODE_POUND, () -> hero.stats[2] < mp);
			device.waitFor(() -> hero.aiState == 0, 4000);
		}
		int mp = hero.stats[2];                         // too little MP left: nothing is cast
		// With less MP than the cost, the key changes neither MP nor the hero's state.
		device.key(KeyEvent.KEYCODE_POUND);
		device.pass(500);
		assertEquals(mp, hero.stats[2]);
		assertEquals(0, hero.aiState);
	}
}
