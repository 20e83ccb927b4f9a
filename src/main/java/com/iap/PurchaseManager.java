/*
 * Starts purchases through the MM Purchase library. The constructor makes itself the current
 * instance and initialises the library with one listener, which every later order reuses.
 * showCoinChooser maps a list choice to an item name. showPurchaseDialog stores the item and
 * editor in public fields and orders a paycode built by appending one digit per item.
 * reportPayment forwards a result to PaymentManager.
 */
package com.iap;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.brivira.android.farmTD2.PaymentManager;
import com.brivira.android.farmTD2.TNTnew;

import mm.purchasesdk.Purchase;

/** Channel 1 (China Mobile MM): orders go through the MM Purchase, whose results PurchaseListener applies. */
public final class PurchaseManager {
	public static PurchaseManager instance;
	public String itemKey = "";
	public SharedPreferences.Editor editor;
	final TNTnew activity;
	final PurchaseListener listener;

	public PurchaseManager(TNTnew activity) {
		instance = this;
		this.activity = activity;
		listener = new PurchaseListener(activity, new InitHandler(activity));
		Purchase.getInstance().init(activity, listener);
	}

	/** Orders the item's paycode (the product ids PurchaseListener reports). */
	public void showPurchaseDialog(String item, SharedPreferences.Editor ed) {
		itemKey = item;
		editor = ed;
		// Items not listed here, cash4 among them, fall through to digit 3.
		String n = item.equals("game_jh") ? "1" : item.equals("fuhuo") ? "2" : item.equals("cash6") ? "4"
				: item.equals("cash15") ? "5" : item.equals("cash30") ? "6" : "3";
		Purchase.getInstance().order(activity, "3000027962510" + n, listener);
	}

	/** Offers the coin packs PurchaseListener knows and orders the one chosen. */
	public void showCoinChooser(String item, final SharedPreferences.Editor ed) {
		final String[] packs = {"cash4", "cash6", "cash15", "cash30"};
		new AlertDialog.Builder(activity).setTitle("购买金币")
				.setItems(new String[] {"40金币 4元", "60金币 6元", "150金币 15元", "300金币 30元"},
						(dialog, which) -> showPurchaseDialog(packs[which], ed))
				.setNegativeButton("取消", null).show();
	}

	/** Reports a payment result to the game server, off the UI thread. */
	public void reportPayment(String timestamp, String productCode, int status, String paycode,
			String userId, String reason) {
		// Arguments go as alternating keys and values, with channel 1 first.
		PaymentManager.report("channel", 1, "time", timestamp, "product", productCode, "status", status,
				"price", paycode, "user", userId, "reason", reason);
	}
}
