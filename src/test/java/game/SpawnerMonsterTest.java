package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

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
		while (hero.posX >> 8 < 300)                        // the spawner well in view
			device.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 500);
		Actor spawner = first(a -> kind(a) == 410 && a.actorId >= 0);
		int proto = spawner.readActorInt(16399);
		Set<Actor> copies = Collections.newSetFromMap(new IdentityHashMap<>());
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {          // two pairs, 30 ticks apart, then no more
			hero.stats[0] = 3000;
			copies.addAll(active(a -> a.actorId < 0 && a.baseId == proto));   // its copies
			if (copies.size() < 4)
				end = System.currentTimeMillis() + 3000;
			device.pass(100);
		}
		assertEquals(4, copies.size());
		for (Actor c : copies)
			assertEquals(102, kind(c));
	}
}
