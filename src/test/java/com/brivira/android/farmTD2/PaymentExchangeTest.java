/*
 * Covers PaymentManager's coin exchange and holds the setup helpers the other payment tests share.
 * start picks the SIM operator and the saved coins, play and shop reach the two places an exchange
 * is offered, and answer presses a button on the newest dialog. An exchange costs 20 coins, so 25
 * leaves 5. The tests check both TNTnew's fields and the values saved in its preferences.
 */
package com.brivira.android.farmTD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The coin exchange of PaymentManager: 20 coins for an item, in game and in the shop. */
@RunWith(RobolectricTestRunner.class)
public class PaymentExchangeTest {

	/** TNTnew on its main menu with the SIM of the given operator and the given coins saved. */
	static TNTnew start(String simOperator, int coins) {
		// Operator and coins are written before startMenu so they are already in place when TNTnew
		// starts.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimOperator(simOperator);
		prefs().edit().putInt("capMoney", coins).commit();
		return GameTestSupport.startMenu();
	}

	/** TNTnew's own preferences (getPreferences). */
	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, and "TNTnew" is the name Activity.getPreferences uses for this
		// activity, so these are the same values the game reads and writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("TNTnew", 0);
	}

	/** From the main menu, a new game on the first map. */
	static void play(TNTnew game) {
		GameTestSupport.tap(game, game.findViewById(R.id.new_game_button));
		GameTestSupport.tap(game, game.findViewById(R.id.map_center_button));
		GameTestSupport.idle();
	}

	static void shop(TNTnew game) {
		GameTestSupport.tap(game, game.findViewById(R.id.paydj_button));
	}

	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		GameTestSupport.idle();
	}

	@Test
	public void inGameStormExchangeTakesCoinsGrantsItemsAndSaves() {
		TNTnew game = start("46000", 25);
		play(game);
		game.findViewById(R.id.all_sha).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// 25 coins less the 20-coin price leaves 5, and one storm exchange gives 3 bisha items.
		assertEquals(5, game.capMoney);
		assertEquals(3, game.bishaCount);
		assertEquals("3个", game.allShaTotal.getText().toString());
		assertFalse(game.tntView.renderer.paused);
		assertEquals(5, prefs().getInt("capMoney", -1));
		assertEquals(3, prefs().getInt("bisha", -1));
		assertEquals("兑换成功.", ShadowToast.getTextOfLatestToast());

		// a second exchange within 3 s does nothing, and the next dialog still opens
		game.paymentManager.showExchangeDialog("bisha");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, game.capMoney);
		assertEquals(3, game.bishaCount);
		// The assert below compares the next dialog with this one, so a reused dialog instance
		// would fail it.
		AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		game.paymentManager.showExchangeDialog("bisha");
		assertNotSame(second, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void inGameSlowExchangeLeavesTheGameRunning() {
		TNTnew game = start("46000", 25);
		play(game);
		game.findViewById(R.id.all_slow).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(10, game.slowCount);
		assertFalse(game.tntView.renderer.paused);
	}

	@Test
	public void boughtCashStartsTheFirstNewGameOfAProcess() {
		TNTnew game = start("46000", 0);
		// The first game started while GameEngine's activity is null must take its cash from the
		// saved 10000.
		prefs().edit().putInt("cash", 10000).putInt("ispay", 3209811).commit();
		// a new process: the engine has no activity yet
		GameEngine.setActivity(null);
		play(game);
		assertEquals(10000, game.tntView.renderer.cash);
	}

	@Test
	public void shopTrophyExchangeTakesCoinsGrantsTrophiesAndSaves() {
		TNTnew game = start("46000", 20);
		shop(game);
		GameTestSupport.tap(game, game.findViewById(R.id.paytrophy_z));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, game.capMoney);
		// 20 coins pay for exactly one trophy exchange, leaving 0 and giving 60 trophies; the
		// shop's coin label follows.
		assertEquals(60, game.trophyTotal);
		assertEquals("总金币:0枚", game.totalCashPayText.getText().toString());
		assertEquals(0, prefs().getInt("capMoney", -1));
		assertEquals(60, prefs().getInt("trophyTotal", -1));
	}

	@Test
	public void cancelledExchangeChangesNothingAndResumesTheGame() {
		TNTnew game = start("46000", 20);
		play(game);
		game.findViewById(R.id.all_slow).performClick();
		// Cancelling changes neither coins nor slowCount, in memory or in preferences, and still
		// unpauses the game.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("取消兑换.", ShadowToast.getTextOfLatestToast());
		assertEquals(20, game.capMoney);
		assertEquals(0, game.slowCount);
		assertEquals(20, prefs().getInt("capMoney", -1));
		assertFalse(game.tntView.renderer.paused);
	}
}
