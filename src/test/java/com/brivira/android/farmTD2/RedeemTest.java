/*
 * Tests the main menu's redeem-code dialog against a local GameServer that answers payCode.jsp
 * requests. setUp starts the server, opens the menu, points TNTnew's payCodeUrl at the server and
 * reports a connected Wi-Fi network. redeem types a code, presses the positive button and returns
 * the toast that follows. Rewards are read from TNTnew's static gamePrefs and mainPrefs.
 */
package com.brivira.android.farmTD2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
	private GameServer server;
	private TNTnew game;

	@Before
	public void setUp() throws Exception {
		server = new GameServer(0);
		game = GameTestSupport.startMenu();
		game.payCodeUrl = server.url() + "/androidpay/payCode.jsp";
		// The default is connected, so only the offline case has to switch the network off.
		online(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void online(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) game
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the offline case is presented to the game.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** The redeem dialog of the main menu, with the code typed in and 兑换 pressed. */
	private String redeem(String code) {
		GameTestSupport.tap(game, game.findViewById(R.id.duihuan_button));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		GameTestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void cashCodeAddsCoinsShownInTheShop() {
		assertEquals("恭喜您,您已成功兑换100金币", redeem("CASH100"));
		assertEquals(100, TNTnew.gamePrefs.getInt("capMoney", 0));
		// The request carries LogActivity's appId and channelKey, the typed code and a fixed
		// gamename.
		assertEquals("/androidpay/payCode.jsp?appid=" + LogActivity.appId + "&gameid="
				+ LogActivity.channelKey + "&paycode=CASH100&gamename=farmtd2",
				server.requests.get(0));
		GameTestSupport.tap(game, game.findViewById(R.id.paydj_button));
		assertEquals("总金币:100枚", ((android.widget.TextView) game
				.findViewById(R.id.totalcashPay)).getText().toString());
	}

	@Test
	public void unlockCodeOpensTheLockedMapsAndAddsCoins() {
		assertEquals("恭喜您,您已成功兑换全部赛道解锁", redeem("JH2000"));
		// An unlock code saves isctjh as 1000 in mainPrefs and also adds 20 coins in gamePrefs.
		assertEquals(1000, TNTnew.mainPrefs.getInt("isctjh", 0));
		assertEquals(20, TNTnew.gamePrefs.getInt("capMoney", 0));
		GameTestSupport.tap(game, game.findViewById(R.id.new_game_button));
		// Four right taps go one map past the first locked one, and the lock overlay must stay
		// hidden there.
		for (int map = 0; map < 4; map++) {
			GameTestSupport.tap(game, game.findViewById(R.id.map_right_button));
		}
		assertEquals(android.view.View.INVISIBLE, game.suoLevelLayout.getVisibility());
	}

	@Test
	public void unknownEmptyAndOfflineCodesAreRefused() {
		assertEquals("兑换码无效,请重新输入兑换码.", redeem("NOPE"));
		assertEquals("兑换码无效或为空,请填写正确的激活码.", redeem(""));
		online(false);
		// Offline gets its own toast, and of the three attempts only one request reaches the
		// server; none of them grants coins.
		assertEquals("网络连接错误,请检查网络重新提交.", redeem("CASH100"));
		assertEquals(1, server.requests.size());
		assertEquals(0, TNTnew.gamePrefs.getInt("capMoney", 0));
	}

	@Test
	public void unreachableServerShowsConnectionFailure() {
		// With the server stopped while the network still reports connected, the request itself
		// fails and a distinct connection-failure toast is shown.
		server.stop();
		assertEquals("连接兑换服务器失败,请检查您的网络或稍候再试.", redeem("CASH100"));
	}
}
