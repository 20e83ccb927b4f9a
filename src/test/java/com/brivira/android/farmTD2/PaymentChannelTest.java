/*
 * Checks each billing channel, which is chosen from the SIM operator code. The tests pair 46000
 * with Purchase, 46001 with Utils and 46003 with EgamePay, and each answers paid only when its
 * nextResultPaid is set for the next payment. A local GameServer receives the pay reports that
 * PaymentManager sends after each outcome, so a test can read the status field. Payments start
 * from the shop, the in-game cannon button, the locked-map screen and the revive offer. The
 * asserts look at TNTnew's counters, its saved preferences and the latest toast.
 */
package com.brivira.android.farmTD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import gameserver.GameServer;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Purchases through the SIM's billing channel: the stand-ins answer unpaid unless the test makes
 * the next payment paid. Channel 1 buys an item in the shop, 2 the revive, 3 a coin pack.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentChannelTest {
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0);
		// reportUrl is reached through the class, so it is shared by every test and has to be
		// pointed at this test's server each time.
		PaymentManager.reportUrl = server.url() + "/androidpay/payResult.jsp";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits for the pay report, sent off the UI thread, and returns it. */
	private String report() throws InterruptedException {
		// The report is sent off the UI thread, so this polls for about five seconds; if nothing
		// arrives, get(0) on the empty list fails the test.
		for (int i = 0; i < 50 && server.requests.isEmpty(); i++) {
			Thread.sleep(100);
		}
		return server.requests.get(0);
	}

	/** The revive offer after the tenth escape. */
	private static void escapeTenth(TNTnew game) {
		// With escapes at 9, the single escape below is the tenth, which raises the revive
		// payment; idling delivers the payment answer posted to the main looper.
		game.tntView.renderer.escapes = 9;
		game.tntView.renderer.onTargetEscaped(new Enemy(game.tntView.renderer));
		GameTestSupport.idle();
	}

	/** From the main menu, the level screen on map 4, the first locked one. */
	private static void lockedMap(TNTnew game) {
		GameTestSupport.tap(game, game.findViewById(R.id.new_game_button));
		// Three right taps move from map index 0 to 3, which renderer.map reports once that level
		// starts.
		for (int map = 0; map < 3; map++) {
			GameTestSupport.tap(game, game.findViewById(R.id.map_right_button));
		}
	}

	private static void assertGameOver(TNTnew game) {
		assertNotNull(game.findViewById(R.id.score_ranking));
		// Game over is recognised by the ranking view being present and mediaPlayer having been
		// set to null.
		assertNull(game.mediaPlayer);
	}

	@Test
	public void mobileUnpaidShopItemGrantsNothing() throws Exception {
		TNTnew game = PaymentExchangeTest.start("46000", 0);
		PaymentExchangeTest.shop(game);
		GameTestSupport.tap(game, game.findViewById(R.id.payyanshi_z));
		GameTestSupport.idle();
		// Unpaid: neither the in-memory slowCount nor the saved slow value moves, and the report
		// carries status=-1.
		assertEquals(0, game.slowCount);
		assertEquals(0, PaymentExchangeTest.prefs().getInt("slow", 0));
		assertTrue(report().contains("status=-1"));
	}

	@Test
	public void mobilePaidShopItemGrantsSlowsAndCoins() throws Exception {
		TNTnew game = PaymentExchangeTest.start("46000", 0);
		PaymentExchangeTest.shop(game);
		Purchase.nextResultPaid = true;
		GameTestSupport.tap(game, game.findViewById(R.id.payyanshi_z));
		GameTestSupport.idle();
		assertEquals(10, game.slowCount);
		assertEquals(10, PaymentExchangeTest.prefs().getInt("slow", 0));
		// Besides the 10 slows, a paid shop item adds 20 coins to capMoney, starting here from 0.
		assertEquals(20, PaymentExchangeTest.prefs().getInt("capMoney", 0));
		assertEquals("总金币:20枚", game.totalCashPayText.getText().toString());
		assertTrue(report().contains("status=0"));
	}

	@Test
	public void mobilePaidCashFromTheCannonButtonLeavesTheGameRunning() throws Exception {
		TNTnew game = PaymentExchangeTest.start("46000", 5);
		PaymentExchangeTest.play(game);
		Purchase.nextResultPaid = true;
		GameTestSupport.press(game, game.findViewById(R.id.cannon_button));
		GameTestSupport.idle();
		assertEquals(10500, game.tntView.renderer.cash);
		assertFalse(game.tntView.renderer.paused);
	}

	@Test
	public void mobilePaidUnlockOpensTheLockedMaps() throws Exception {
		TNTnew game = PaymentExchangeTest.start("46000", 0);
		lockedMap(game);
		// On a locked map the overlay shows, and the center button starts the unlock purchase
		// instead of a level.
		assertEquals(android.view.View.VISIBLE, game.suoLevelLayout.getVisibility());
		Purchase.nextResultPaid = true;
		GameTestSupport.tap(game, game.findViewById(R.id.map_center_button));
		GameTestSupport.idle();
		// A paid unlock saves isctjh as 1000 and hides the overlay, so the second center tap opens
		// the level on map index 3.
		assertEquals(1000, PaymentExchangeTest.prefs().getInt("isctjh", 0));
		assertEquals(android.view.View.INVISIBLE, game.suoLevelLayout.getVisibility());
		GameTestSupport.tap(game, game.findViewById(R.id.map_center_button));
		assertEquals(3, game.tntView.renderer.map);
	}

	@Test
	public void unicomPaidUnlockReportsTheInstallWithTheSimsIds() throws Exception {
		TelephonyManager phone = RuntimeEnvironment.getApplication()
				.getSystemService(TelephonyManager.class);
		// The ids are set on the shadow TelephonyManager so the install report below can be
		// matched against them.
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSubscriberId("460010000000002");
		TNTnew game = PaymentExchangeTest.start("46001", 0);
		// Set after start, on the PaymentManager that this TNTnew holds, so the install report
		// also reaches the local server.
		game.paymentManager.payUrl = server.url() + "/androidpay/addPayjh.jsp";
		lockedMap(game);
		Utils.nextResultPaid = true;
		GameTestSupport.tap(game, game.findViewById(R.id.map_center_button));
		GameTestSupport.idle();
		assertEquals(1000, PaymentExchangeTest.prefs().getInt("isctjh", 0));
		String install = null;
		// The install report is a separate request from the pay report, so requests are searched
		// by path for about five seconds.
		for (int i = 0; i < 50 && install == null; i++) {
			Thread.sleep(100);
			install = server.requests.stream().filter(r -> r.startsWith("/androidpay/addPayjh.jsp"))
					.findFirst().orElse(null);
		}
		// imei and imsi must appear as adjacent query parameters carrying the ids set above.
		assertTrue(install, install.contains("&imei=860000000000001&imsi=460010000000002&"));
	}

	@Test
	public void unicomUnpaidReviveEndsTheGame() throws Exception {
		TNTnew game = PaymentExchangeTest.start("46001", 0);
		PaymentExchangeTest.play(game);
		escapeTenth(game);
		// The failure toast appears, the revive is refused, and the game ends straight away.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertGameOver(game);
		assertTrue(report().contains("status=-1"));
	}

	@Test
	public void unicomPaidReviveResumesTheGame() throws Exception {
		TNTnew game = PaymentExchangeTest.start("46001", 0);
		PaymentExchangeTest.play(game);
		Utils.nextResultPaid = true;
		escapeTenth(game);
		assertEquals(0, game.tntView.renderer.escapes);
		assertFalse(game.tntView.renderer.paused);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A paid payment reports status=2 here and on the telecom channel, while the mobile
		// channel reports status=0.
		assertTrue(report().contains("status=2"));
	}

	@Test
	public void telecomUnpaidCoinPackGrantsNothing() throws Exception {
		TNTnew game = PaymentExchangeTest.start("46003", 0);
		PaymentExchangeTest.shop(game);
		GameTestSupport.tap(game, game.findViewById(R.id.cashPays));
		// cashPays opens a list of coin packs; item 0 is the pack that gives 40 coins once paid.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		GameTestSupport.idle();
		assertEquals(0, PaymentExchangeTest.prefs().getInt("capMoney", 0));
		assertEquals("总金币:0枚", game.totalCashPayText.getText().toString());
		assertTrue(report().contains("status=-1"));
	}

	@Test
	public void telecomPaidCoinPackGrantsCoins() throws Exception {
		TNTnew game = PaymentExchangeTest.start("46003", 0);
		PaymentExchangeTest.shop(game);
		GameTestSupport.tap(game, game.findViewById(R.id.cashPays));
		// The flag is set between opening the list and choosing the item, so the payment must
		// start only when the item is clicked, since the flag is used up by the first pay call.
		EgamePay.nextResultPaid = true;
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		GameTestSupport.idle();
		assertEquals(40, game.capMoney);
		assertEquals(40, PaymentExchangeTest.prefs().getInt("capMoney", 0));
		assertEquals("总金币:40枚", game.totalCashPayText.getText().toString());
		assertTrue(report().contains("status=2"));
	}

	@Test
	public void noSimRefusesPaymentAndEndsTheRevive() {
		// An empty operator code is treated as an invalid SIM: the toast names the SIM and the
		// revive ends the game.
		TNTnew game = PaymentExchangeTest.start("", 0);
		PaymentExchangeTest.play(game);
		escapeTenth(game);
		assertEquals("支付失败,SIM卡无效.", ShadowToast.getTextOfLatestToast());
		assertGameOver(game);
	}
}
