package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.actor.Actor;

import org.junit.Test;

public class FlyerTest extends GameRun {

	/** An active actor of the given kind, a copy (made by spawnActor) or a stage record. */
	private static Actor shownActor(int kind, boolean copy) {
		// actorId < 0 marks a copy. The state flag is the same one liveMonster uses for an actor
		// that is shown.
		return first(a -> kind(a) == kind && (a.actorId < 0) == copy && a.hasStateFlag(-2147483640));
	}

	private static boolean isActive(Actor a) {
		// Compares by identity: a removed actor is no longer found in the active list.
		return first(b -> b == a) != null;
	}

	@Test
	public void theFlyerHoversOverTheHeroAndItsShotsHurtHimThenLeaveTheView() throws Exception {
		newGame();
		toStage(2);
		Actor hero = GameCanvas.player;
		Actor flyer = shownActor(102, false);                  // the only monster in the first view
		assertNotNull(flyer);
		int hp = hero.stats[0];
		device.waitFor(() -> shownActor(500, true) != null, 10000);
		// Only the first shot is kept. The HP wait below counts a hit from any shot.
		Actor shot = shownActor(500, true);
		// A shot hits him (the flyer never touches him). Each shot falls steeper than its aim
		// (MonsterAi.updateFlyer), so from most of the flyer's random hovering places it lands short
		// of him: about one in three hits, and a run of misses can last half a minute.
		device.waitFor(() -> hero.stats[0] < hp, 90000);
		assertTrue((hero.posY - flyer.posY) >> 8 >= 60);   // it hovers above him
		device.waitFor(() -> !isActive(shot), 5000);       // the first shot hit him or left the view

		// With stats[1] at 3000 and stats[0] refilled on every poll, the hero outlives the walk.
		hero.stats[1] = 3000;                               // on to the seeker, past it: it wakes
		walkRight(() -> {
			hero.stats[0] = 3000;
			return hero.posX >> 8 >= 540;
		});
		Actor seeker = shownActor(106, false);
		assertNotNull(seeker);
		hero.stats[0] = 3000;
		// The lowest HP seen is kept, so a hit still counts if HP is back up by the time the
		// seeker bounces (aiState 9).
		int[] least = {3000};
		device.waitFor(() -> {                          // it comes to him, hurts him and bounces off
			least[0] = Math.min(least[0], hero.stats[0]);   // (a bounce while he can't be hurt: it comes again)
			return least[0] < 3000 && seeker.aiState == 9;
		}, 15000);
	}
}
