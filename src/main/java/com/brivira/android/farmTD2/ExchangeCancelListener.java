/*
 * Handles the cancel button of the coin-exchange dialog that PaymentManager.showExchangeDialog
 * opens: it shows a cancel toast, clears the manager's paying flag so another exchange dialog may
 * open, and dismisses the dialog.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;
import android.widget.Toast;

final class ExchangeCancelListener implements DialogInterface.OnClickListener {
	final PaymentManager manager;
	final String itemType;
	
	ExchangeCancelListener(PaymentManager mgr, String type){
		manager = mgr;
		itemType = type;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the four base item types resume the renderer; the suffixed types such as "cash1"
		// skip straight to the toast.
		if (itemType.equals("cash")) {
			manager.game.tntView.renderer.resume();
		} else if (itemType.equals("slow")) {
			manager.game.tntView.renderer.resume();
		}else if (itemType.equals("bisha")) {
			manager.game.tntView.renderer.resume();
		}else if (itemType.equals("sory")) {
			manager.game.tntView.renderer.resume();
		}
		Toast.makeText(manager.game, "取消兑换.", Toast.LENGTH_LONG).show();
		manager.paying = false;
		dialog.dismiss();
	}
}
