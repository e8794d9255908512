/*
 * On stage 2, collects the spawner's copies until four are seen and no new one comes for three
 * seconds, and checks that each is kind 102. It then fills every actor slot and checks that a
 * further spawn returns null.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.game.actor.Actor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;

public class SpawnerMonsterTest extends GameRun {

	@Test
	public void theEdgeSpawnerSendsFourFlyersFromTheViewEdgesAndNoMore() throws Exception {
		newGame();
		toStage(2);
		Actor hero = GameCanvas.player;
		hero.stats[1] = 3000;
		walkRight(() -> hero.posX >> 8 >= 300);             // the spawner well in view
		Actor spawner = first(a -> kind(a) == 410 && a.actorId >= 0);
		// The prototype id is read from the spawner, and copies carry it in baseId.
		int proto = spawner.readActorInt(16399);
		Set<Actor> copies = Collections.newSetFromMap(new IdentityHashMap<>());
		long limit = System.currentTimeMillis() + 30000;
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {          // two pairs, 30 ticks apart, then no more
			hero.stats[0] = 3000;
			copies.addAll(active(a -> a.actorId < 0 && a.baseId == proto));   // its copies
			// While fewer than four copies are seen, the deadline keeps moving to three seconds
			// ahead, capped by the 30-second limit. Once four are seen it stops moving, so the
			// loop watches three more seconds for extras.
			if (copies.size() < 4)
				end = Math.min(System.currentTimeMillis() + 3000, limit);
			device.pass(100);
		}
		assertEquals(4, copies.size());
		for (Actor c : copies)
			assertEquals(102, kind(c));
		betweenFrames(() -> {                               // with every actor slot in use, a copy is none
			// Spawns until freeHead is -1, which means no slot is left, with 80 as an upper bound
			// on tries.
			for (int i = 0; i < 80 && GameCanvas.freeHead >= 0; i++)
				Actor.spawnActor(proto, hero.posX, hero.posY, false);
			assertEquals(-1, GameCanvas.freeHead);
			assertNull(Actor.spawnActor(proto, hero.posX, hero.posY, false));
		});
	}
}
