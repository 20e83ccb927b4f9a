/*
 * Checks the engine's core rules without going through the menus: targets stepping along routes
 * and escaping, bonus waves splitting, shots doing damage, kills paying, and dropped turrets
 * landing. Each test starts a fresh first-map game with the skill flags cleared, since those
 * statics would otherwise carry over and change every target's movement.
 */
package com.brivira.android.farmTD2;

import static com.brivira.android.farmTD2.GameplayTest.newGame;
import static com.brivira.android.farmTD2.GameplayTest.placed;
import static com.brivira.android.farmTD2.GameplayTest.px;
import static com.brivira.android.farmTD2.GameplayTest.py;
import static com.brivira.android.farmTD2.GameplayTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the in-game jobs rest on, on the first map (route E) at difficulty 1. */
@RunWith(RobolectricTestRunner.class)
public class GameplayRulesTest {

	private TNTnew game;
	private GameEngine e;

	@Before
	public void startFirstMap() {
		TNTnew.bishaActive = false;
		Enemy.frozen = false;
		game = GameTestSupport.startMenu();
		e = newGame(game);
	}

	/**
	 * A cell is on route E when one of the first route[3][0] entries matches both of its
	 * coordinates.
	 */
	private static boolean onRoute(int gx, int gy) {
		int[][] route = TableData.frameTableE;
		for (int i = 0; i < route[3][0]; i++) {
			if (route[0][i] == gx && route[1][i] == gy) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void targetsStepAlongTheRouteWithTheSpeedAndEscapeAtItsEnd() throws Exception {
		Enemy t = e.targets[0];
		t.setState(1);
		// 30 steps of 20 ms cross a cell: from (4, 14) into (4, 13), entering at its top
		t.update(600000000L);
		assertEquals(1, t.routePos);
		assertEquals(0, t.mapPos);
		assertEquals(px(e, 4), t.x, 1);
		assertEquals(e.originY + e.cellHeight / 30, t.y, 1);
		// cycleSpeed doubles the multiplier, so 300 ms now covers the next whole cell.
		e.cycleSpeed();
		t.update(300000000L);
		assertEquals(2, t.routePos);

		// This many nanoseconds is far more steps than any route has, yet small enough that
		// multiplying by the speed does not overflow.
		t.update(Long.MAX_VALUE / 1000);
		assertEquals(3, t.getState());
		assertEquals(1, e.escapes);
		// kind 5 never counts as an escape
		Enemy chopper = e.targets[1];
		chopper.setType(5);
		chopper.setState(1);
		chopper.update(Long.MAX_VALUE / 1000);
		assertEquals(3, chopper.getState());
		assertEquals(1, e.escapes);
		// a turn goes on from the straight before it: map 1's route runs along row 1 from (7, 1)
		// into the turn at (8, 1)
		Enemy turning = new Enemy(e);
		turning.setRoute(TableData.getFrameTableF());
		// Step 29 is the last of the 30 steps in cell 25, so step 0 of cell 26 must sit on the
		// same row.
		turning.setRoutePosition(25, 29);
		float row = turning.y;
		turning.setRoutePosition(26, 0);
		assertEquals(row, turning.y, 0);

		// a bonus level (level % 6 == 5) splits the wave over the two bonus routes, 1.5 s apart
		e.level = 4;
		for (Enemy other : e.targets) {
			other.setState(3);
		}
		step(e);
		assertEquals(5, e.level);
		// both enter the grid at its left edge, route 1 two rows above route 2
		assertEquals(e.originX, e.targets[0].x, 1);
		assertEquals(e.targets[2].y, e.targets[0].y, 0);
		assertTrue(e.targets[1].y > e.targets[0].y);
		assertEquals(1500000000L, e.targets[1].startTime - e.targets[0].startTime);
	}

	@Test
	public void turretsHitTargetsInRangeAndKillsPayOnce() throws Exception {
		e.level = 3;
		Turret gun = placed(e, 0, 5, 12);
		Enemy t = e.targets[0];
		t.setState(1);
		t.setRoutePosition(2, 15);
		double full = t.health;
		// One step lets the gun fire missile 0, and drawing a frame then lands it.
		step(e);
		assertEquals(1, e.missileCount);
		MissileSprite shot = e.missiles[0];
		assertEquals(1, shot.getState());
		e.draw(GameplayTest.canvas());
		assertEquals(3, shot.getState());
		// A tier-1 machine gun with no trophy levels deals 3 * 1.0 * 1 = 3.
		assertEquals(full - 3, t.health, 1e-9);

		// tier 2 gives 3 times the damage, the first trophy level 1.2 times
		game.turretUpgradeA[0] = 1;
		gun.upgrade(2);
		// Damage is now 3 * 1.2 * 3 = 10.8. The ticks let the reload left from the first shot run
		// down, so missile 1 fires.
		for (int i = 0; i < 3; i++) {
			gun.tick();
		}
		e.missiles[1].update(100000000L);
		assertEquals(3, t.getState());
		// The kill pays only once: hitting the dead target again adds nothing, because hit ignores
		// targets that are not active.
		assertEquals(550, e.cash);
		t.hit(100);
		assertEquals(550, e.cash);

		int trophies = game.trophyTotal;
		for (int i = 1; i < 10; i++) {
			e.targets[i].setState(1);
			e.targets[i].hit(1000);
		}
		assertEquals(1000, e.cash);
		step(e);
		// all killed: a trophy, 5% interest and the next level, with its boss at index 5
		assertEquals(trophies + 1, game.trophyTotal);
		assertEquals(1050, e.cash);
		assertEquals(4, e.level);
		assertTrue(e.targets[5].boss);
		assertEquals(3 * e.targets[4].health, e.targets[5].health, 0);
	}

	@Test
	public void droppedTurretsLandOnTheNearestFreeCell() {
		// The turret at (7, 4) fills that cell, so a later drop there has to move.
		placed(e, 0, 7, 4);
		Turret onRoute = e.addTurret(1);
		// (4, 12) is on the route, and the nearest free cell is one column to the right.
		assertTrue(e.placeNearby(onRoute, px(e, 4), py(e, 12)));
		assertEquals(5, onRoute.gridX);
		assertEquals(12, onRoute.gridY);
		Turret onTurret = e.addTurret(1);
		assertTrue(e.placeNearby(onTurret, px(e, 7), py(e, 4)));
		assertFalse(onRoute(onTurret.gridX, onTurret.gridY));
		assertFalse(onTurret.gridX == 7 && onTurret.gridY == 4);
	}
}
