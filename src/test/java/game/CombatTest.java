package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.actor.Actor;
import com.game.actor.MonsterAi;

import org.junit.Test;

public class CombatTest extends GameRun {

	/** The hero's gold, the money of the stage's records still lying there, and each drop's worth. */
	private static int wealth(int drop) {
		int w = GameCanvas.player.stats[14];
		for (Actor a : active(a -> kind(a) == 405))
			w += a.actorId >= 0 ? a.readActorInt(16399) : drop;
		return w;
	}

	@Test
	public void killingTheForestMonsterDropsCoinsAndGivesALevel() throws Exception {
		newGame();
		walkRight(() -> GameCanvas.currentStage == 1 && GameCanvas.state == 4);   // the village door
		MonsterAi m = liveMonster();
		assertNotNull(m);
		int heroHp = GameCanvas.player.stats[0];
		// Taken before any coins fall. Each coin spawned later then adds 10 in wealth(10).
		int wealth = wealth(0);
		boolean struck = false;
		long end = System.currentTimeMillis() + 60000;
		while (m.stats[0] > 0 && System.currentTimeMillis() < end) {
			int dx = (m.posX - GameCanvas.player.posX) >> 8;
			struck |= GameCanvas.player.stats[0] < heroHp;
			// The hero strikes only after being hit, so the monster can't die before struck
			// becomes true, which the assert below needs.
			if (Math.abs(dx) > 30)
				device.hold(dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, 600);
			else if (struck)                                // strikes once it has been struck
				device.key(KeyEvent.KEYCODE_DPAD_CENTER);
			device.pass(120);
		}
		assertNull(liveMonster());
		assertTrue(struck);                             // (the level up heals the hero)
		device.pass(1500);                              // the coins land; the hero may take some
		// Coins count whether they were taken or still lie on the ground: 500 before and 520 after
		// gives 2.
		assertEquals(2, (wealth(10) - wealth) / 10);      // two coins of 10, taken or on the ground
		device.waitFor(() -> GameCanvas.player.stats[19] == 2, 3000);
	}
}
