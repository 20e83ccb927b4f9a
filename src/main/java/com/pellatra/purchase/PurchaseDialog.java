/*
 * Starts payments through the Unicom Utils library. showPayDialog stores the item and editor in
 * package fields and pays under a product code made of a fixed prefix plus a per-item suffix,
 * using a new PayResultHandler each time. showCoinMenu routes a choice among five packs into
 * showPayDialog. sendPayCallback, which is static, reports results to PaymentManager as channel 2.
 */
package com.pellatra.purchase;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;

import com.brivira.android.farmTD2.PaymentManager;
import com.brivira.android.farmTD2.TNTnew;
import com.unicom.dcLoader.Utils;

/** Channel 2 (China Unicom): payments go through the Unicom Utils, whose results PayResultHandler applies. */
public final class PurchaseDialog {
	public static PurchaseDialog instance;
	final TNTnew activity;
	String payType = "";
	SharedPreferences.Editor editor;
	/**
	 * This handler is bound to the looper of the thread that builds the object. The paid tasks
	 * reach the activity through dialog.activity.
	 */
	final Handler handler = new Handler();
	long timestamp;

	public PurchaseDialog(TNTnew activity) {
		instance = this;
		this.activity = activity;
	}

	/** Pays for the item under its product code (the codes PayResultHandler reports). */
	public void showPayDialog(String item, SharedPreferences.Editor ed) {
		payType = item;
		editor = ed;
		// Items not listed here, cash4 among them, use the last suffix.
		String code = item.equals("game_jh") ? "090622" : item.equals("fuhuo") ? "090842"
				: item.equals("cash6") ? "091046" : item.equals("cash10") ? "091159"
				: item.equals("cash15") ? "091339" : item.equals("cash01") ? "090453" : "090939";
		Utils.getInstances().pay(activity, "130116" + code, new PayResultHandler(this));
	}

	/** Offers the coin packs PayResultHandler knows and pays for the one chosen. */
	public void showCoinMenu(final SharedPreferences.Editor ed) {
		final String[] packs = {"cash01", "cash4", "cash6", "cash10", "cash15"};
		new AlertDialog.Builder(activity).setTitle("购买金币")
				.setItems(new String[] {"1金币 0.1元", "40金币 4元", "60金币 6元", "100金币 10元", "150金币 15元"},
						(dialog, which) -> showPayDialog(packs[which], ed))
				.setNegativeButton("取消", null).show();
	}

	/** Reports a payment result to the game server, off the UI thread. */
	public static void sendPayCallback(String timestamp, String productCode, int status, String price,
			String deviceId) {
		PaymentManager.report("channel", 2, "time", timestamp, "product", productCode, "status", status,
				"price", price, "user", deviceId);
	}
}
