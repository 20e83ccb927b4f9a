/*
 * Plays the game through its views and touch handlers as a user would: levels and escapes;
 * placing, upgrading and selling turrets; speed, pause and save; the two skills; and trophy
 * upgrades. No SIM is usable under the test runner, so every purchase offer ends in the NO_SIM
 * toast, which the tests take as the sign that a purchase was offered. The static helpers build a
 * sized, drawn engine and turn grid cells into screen points, and the rules tests reuse them.
 */
package com.brivira.android.farmTD2;

import static com.brivira.android.farmTD2.GameTestSupport.press;
import static com.brivira.android.farmTD2.GameTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-game jobs, played from the main menu as a user would. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

	/**
	 * Toast text that a payment attempt shows when no usable SIM is found.
	 */
	static final String NO_SIM = "支付失败,SIM卡无效.";

	@Before
	public void clearClassState() {
		// These statics outlive a single test and would change every target's update.
		TNTnew.bishaActive = false;
		TNTnew.slowActive = false;
		Enemy.frozen = false;
	}

	/** New game on the first map at difficulty 1, the surface sized 480 x 800 and first drawn. */
	static GameEngine newGame(TNTnew game) {
		tap(game, game.findViewById(R.id.new_game_button));
		tap(game, game.findViewById(R.id.map_center_button));
		return surface(game);
	}

	static GameEngine surface(TNTnew game) {
		GameEngine e = game.tntView.renderer;
		// Sizing the surface here gives every test the same 480 x 800 geometry for px and py.
		game.tntView.surfaceChanged(game.tntView.getHolder(), 0, 480, 800);
		// the render thread's first frame
		e.startOrResume();
		GameTestSupport.idle();
		return e;
	}

	/** One 100 ms step of the engine, as the render thread runs it. */
	static void step(GameEngine e) throws InterruptedException {
		// Just over 100 ms of real time passes before the update, as it would between render
		// steps.
		Thread.sleep(101);
		e.update();
		GameTestSupport.idle();
	}

	/** Screen point of a grid cell, as turretAt reads a touch. */
	static float px(GameEngine e, int gx) {
		// Cell centres: x grows to the right from originX, while y is flipped against the
		// 800-pixel height because grid rows grow upwards from originY.
		return (float) (e.originX + (gx + 0.5) * e.cellWidth);
	}

	static float py(GameEngine e, int gy) {
		return (float) (800 - e.originY - (gy + 0.5) * e.cellHeight);
	}

	/** A finger on the game screen; a dragged turret is held one cell above the finger. */
	static void touch(TNTnew game, int action, float x, float y) {
		game.onTouchEvent(GameTestSupport.event(action, x, y));
	}

	static Turret placed(GameEngine e, int type, int gx, int gy) {
		Turret t = e.addTurret(type);
		// placeNearby may move the turret to a free cell, so the asked-for cell is where it lands
		// only if that cell is free.
		assertTrue(e.placeNearby(t, px(e, gx), py(e, gy)));
		e.finishPlacing(t);
		return t;
	}

	static void confirmDialog() {
		// Idle first, so the dialog posted by the preceding click exists before its button is
		// pressed.
		GameTestSupport.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// only the click: while the slow wave lasts each engine message posts two more
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	static Canvas canvas() {
		return new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	}

	static String text(TNTnew game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void levelSendsTargetsDownTheRouteAndTenEscapesEndTheGame() throws Exception {
		TNTnew game = GameTestSupport.startMenu();
		GameEngine e = newGame(game);
		assertEquals(1, e.level);
		// Game time is set just short of where the first target starts, so the next step launches
		// it and no other.
		e.gameTime = 2900000000L;
		step(e);
		Enemy first = e.targets[0];
		assertEquals(1, first.getState());
		assertEquals(0, e.targets[1].getState());
		// map 0 starts at the top cell (4, 14) and walks down as frames are drawn
		float y = first.y;
		e.draw(canvas());
		assertTrue(first.y > y);
		assertEquals(px(e, 4), first.x, 1);

		first.update(Long.MAX_VALUE / 1000);
		GameTestSupport.idle();
		assertEquals(3, first.getState());
		assertEquals(1, e.escapes);
		assertTrue(text(game, R.id.escapes).endsWith("1/10"));

		// the other nine escape too: no SIM pays for the revive, so the game ends
		for (int i = 1; i < 10; i++) {
			e.targets[i].setState(1);
			e.targets[i].update(Long.MAX_VALUE / 1000);
		}
		GameTestSupport.idle();
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
		assertTrue(e.newGame && e.paused);
		assertNotNull(game.findViewById(R.id.score_ranking));
		assertTrue(text(game, R.id.score_level).contains("1"));
	}

	@Test
	public void dragDropAcceptAndCancelATurret() throws Exception {
		TNTnew game = GameTestSupport.startMenu();
		GameEngine e = newGame(game);
		press(game, game.findViewById(R.id.machinegun_button));
		assertEquals(View.VISIBLE, game.placementFrame.getVisibility());
		assertTrue(e.paused);
		touch(game, MotionEvent.ACTION_MOVE, 100, 300);
		// Lifting the finger one cell below the centre of (7, 4) drops the turret on that cell.
		touch(game, MotionEvent.ACTION_UP, px(e, 7), (float) (py(e, 4) + e.cellHeight));
		press(game, game.findViewById(R.id.accept_button));
		// Accepting takes the machine gun's price out of the starting 500, leaving 250.
		assertEquals(250, e.cash);
		assertFalse(e.paused);
		Turret t = e.turretAt(px(e, 7), py(e, 4));
		assertEquals(0, t.type);
		assertEquals(1, t.getState());

		// cancel takes the next one back at no cost
		press(game, game.findViewById(R.id.machinegun_button));
		touch(game, MotionEvent.ACTION_UP, px(e, 8), (float) (py(e, 4) + e.cellHeight));
		tap(game, game.findViewById(R.id.cancel_button));
		assertEquals(250, e.cash);
		assertNull(e.turretAt(px(e, 8), py(e, 4)));
		assertEquals(View.VISIBLE, game.menuFrame.getVisibility());

		// a cannon costs 1500: refused with the purchase offer
		press(game, game.findViewById(R.id.cannon_button));
		GameTestSupport.idle();
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, game.placementFrame.getVisibility());
	}

	@Test
	public void tapAPlacedTurretToUpgradeCancelOrSell() throws Exception {
		TNTnew game = GameTestSupport.startMenu();
		GameEngine e = newGame(game);
		// Tops the cash up to exactly 1500.
		e.addCash(1500 - e.cash);
		Turret t = placed(e, 0, 7, 4);
		touch(game, MotionEvent.ACTION_UP, px(e, 7), py(e, 4));
		assertEquals(View.VISIBLE, game.upgradeFrame.getVisibility());
		// Selling now would return $187 of the 250 paid.
		assertEquals("$187", text(game, R.id.upgrade_delete_price));
		assertEquals("$500", text(game, R.id.upgrade2_price));
		tap(game, game.findViewById(R.id.upgrade2_button));
		assertEquals(2, t.tier);
		// The $500 tier-2 price comes out of 1500, leaving 1000.
		assertEquals(1000, e.cash);

		touch(game, MotionEvent.ACTION_UP, px(e, 7), py(e, 4));
		assertEquals("$1000", text(game, R.id.upgrade3_price));
		tap(game, game.findViewById(R.id.upgrade_cancel_button));
		assertEquals(View.INVISIBLE, game.upgradeFrame.getVisibility());
		assertEquals(1000, e.cash);

		// short of cash: the upgrade is refused with the purchase offer
		e.addCash(-1);
		touch(game, MotionEvent.ACTION_UP, px(e, 7), py(e, 4));
		tap(game, game.findViewById(R.id.upgrade3_button));
		GameTestSupport.idle();
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
		assertEquals(2, t.tier);

		tap(game, game.findViewById(R.id.upgrade_delete_button));
		// After the refused upgrade, the sale adds $562 to the 999 left.
		assertEquals(999 + 562, e.cash);
		assertNull(e.turretAt(px(e, 7), py(e, 4)));
		// the cell is free again
		Turret next = e.addTurret(0);
		assertTrue(e.placeNearby(next, px(e, 7), py(e, 4)));
		assertEquals(7, next.gridX);
		assertEquals(4, next.gridY);
	}

	@Test
	public void speedPauseAndMenuSaveThenResume() throws Exception {
		TNTnew game = GameTestSupport.startMenu();
		GameEngine e = newGame(game);
		View speed = game.findViewById(R.id.speed_button);
		// Each tap steps the multiplier through 1, 2, 4 and back to 1.
		tap(game, speed);
		assertEquals(2, e.speedMultiplier);
		tap(game, speed);
		assertEquals(4, e.speedMultiplier);
		tap(game, speed);
		assertEquals(1, e.speedMultiplier);
		tap(game, game.findViewById(R.id.pause_button));
		assertTrue(e.paused);
		tap(game, game.findViewById(R.id.pause_button));
		assertFalse(e.paused);

		placed(e, 1, 7, 4);
		e.targets[0].setState(1);
		// Moves the target one second along its route, so the save has a position worth restoring.
		e.targets[0].update(1000000000L);
		int routePos = e.targets[0].routePos;
		tap(game, game.findViewById(R.id.menu_button));
		// Confirming the menu dialog saves the game and goes back to the main menu.
		confirmDialog();
		assertNotNull(game.findViewById(R.id.new_game_button));

		tap(game, game.findViewById(R.id.resume_button));
		GameEngine resumed = surface(game);
		assertEquals(500, resumed.cash);
		assertEquals(1, resumed.level);
		assertEquals(1, resumed.turretAt(px(e, 7), py(e, 4)).type);
		assertEquals(1, resumed.targets[0].getState());
		assertEquals(routePos, resumed.targets[0].routePos);
		assertTrue(resumed.paused);
	}

	@Test
	public void slowAndLightningSkillsSpendItems() throws Exception {
		TNTnew game = GameTestSupport.startMenu();
		GameEngine e = newGame(game);
		Enemy a = e.targets[0];
		a.setState(1);
		game.slowCount = 2;
		// The skills are clicked rather than touched, and each one asks for confirmation in a
		// dialog before spending an item.
		game.findViewById(R.id.all_slow).performClick();
		confirmDialog();
		assertTrue(Enemy.frozen);
		assertEquals(1, game.slowCount);
		assertEquals("1个", text(game, R.id.all_slow_total));
		a.update(600000000L);
		// a third of the 30 steps of one cell
		assertEquals(10, a.mapPos);
		// after 5 s the next engine message ends the slow wave
		game.slowLastTime -= 5000;
		e.postText(4, "");
		GameTestSupport.idle();
		assertFalse(Enemy.frozen);
		// once the wave is over the skill opens its dialog again
		android.app.Dialog used = ShadowAlertDialog.getLatestAlertDialog();
		// Backdates the skill's cooldown start by 2.5 s, so the button is ready again.
		game.allSlowCooldownStart -= 2500;
		game.findViewById(R.id.all_slow).performClick();
		confirmDialog();
		assertNotSame(used, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, game.slowCount);
		assertTrue(Enemy.frozen);
		game.slowLastTime -= 5000;
		e.postText(4, "");
		GameTestSupport.idle();

		int cash = e.cash;
		game.bishaCount = 1;
		game.findViewById(R.id.all_sha).performClick();
		confirmDialog();
		assertEquals(0, game.bishaCount);
		// A 1 ns update is enough, because the storm flag is checked before any movement. Target 1
		// stays at state 0 because only active targets are struck.
		a.update(1);
		e.targets[1].update(1);
		assertEquals(3, a.getState());
		assertEquals(0, e.targets[1].getState());
		// The single kill at this level pays 50.
		assertEquals(cash + 50, e.cash);

		// the storm ends after 1.5 s; with no items left a purchase is offered
		game.bishaLastTime -= 1500;
		e.postText(4, "");
		GameTestSupport.idle();
		game.findViewById(R.id.all_sha).performClick();
		GameTestSupport.idle();
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
		assertEquals(0, game.bishaCount);
	}

	@Test
	public void trophyUpgradesAreBoughtWithTrophies() throws Exception {
		TNTnew game = GameTestSupport.startMenu();
		tap(game, game.findViewById(R.id.upgrade_button));
		game.trophyTotal = 12;
		// On the upgrade screen a tap on a turret button selects that type, whereas in game the
		// buttons react to a press.
		tap(game, game.findViewById(R.id.machinegun_button));
		tap(game, game.findViewById(R.id.upgrade_A_button));
		assertEquals(1, game.turretUpgradeA[0]);
		// Damage level 1 costs 5 trophies, leaving 7.
		assertEquals(12 - Turret.machinegunDamageCost[1], game.trophyTotal);
		assertTrue(text(game, R.id.upgrade_A_text_A).endsWith("X" + Turret.machinegunDamage[1]));
		assertEquals("" + game.trophyTotal, text(game, R.id.trophy_total_text));

		// the first range level costs more than is left
		tap(game, game.findViewById(R.id.upgrade_B_button));
		GameTestSupport.idle();
		assertEquals(0, game.turretUpgradeB[0]);
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
	}
}
