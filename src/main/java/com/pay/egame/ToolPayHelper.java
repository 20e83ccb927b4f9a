/*
 * Pays for items through EgamePay, keeping one helper per activity. startPay records the editor
 * and alias, then sends the item name as the toolsAlias parameter along with a new result
 * listener. showCoinDialog maps a choice among three packs onto startPay. sendPayCallback reports
 * a result to PaymentManager as channel 3.
 */
package com.pay.egame;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.egame.terminal.paysdk.EgamePay;

import com.brivira.android.farmTD2.PaymentManager;
import com.brivira.android.farmTD2.TNTnew;

import java.util.Collections;

/** Channel 3 (China Telecom Egame): payments go through EgamePay, whose results PayResultListener applies. */
public final class ToolPayHelper {
	public static ToolPayHelper instance;
	public static String toolsAlias = "";
	final TNTnew activity;
	SharedPreferences.Editor editor;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the helper.
	 */
	final Handler handler = new Handler();

	private ToolPayHelper(TNTnew activity) {
		this.activity = activity;
	}

	/** The helper of this activity (a new one when the activity changed). */
	public static ToolPayHelper getInstance(TNTnew activity) {
		// Activities are compared by identity, so a recreated activity gets a fresh helper.
		if (instance == null || instance.activity != activity) {
			instance = new ToolPayHelper(activity);
		}
		return instance;
	}

	/** Pays for the item, its name being the Egame tool alias. */
	public void startPay(String item, SharedPreferences.Editor ed) {
		editor = ed;
		toolsAlias = item;
		EgamePay.pay(activity, Collections.singletonMap("toolsAlias", item), new PayResultListener(this, item));
	}

	/** Offers the coin packs PayResultListener knows and pays for the one chosen. */
	public void showCoinDialog(final SharedPreferences.Editor ed) {
		final String[] packs = {"cash4", "cash6", "cash15"};
		new AlertDialog.Builder(activity).setTitle("购买金币")
				.setItems(new String[] {"40金币 4元", "60金币 6元", "150金币 15元"},
						(dialog, which) -> startPay(packs[which], ed))
				.setNegativeButton("取消", null).show();
	}

	/** Reports a payment result to the game server, off the UI thread. */
	public void sendPayCallback(String alias, int status, String price, String deviceId) {
		PaymentManager.report("channel", 3, "alias", alias, "status", status, "price", price, "user", deviceId);
	}
}
