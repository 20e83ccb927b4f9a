/*
 * Runnable that PurchaseListener posts to its Handler after a slow purchase, showing
 * TNTnew.instance.slowCount followed by 个 in allSlowTotal.
 */
package com.iap;

import com.brivira.android.farmTD2.TNTnew;

final class SlowCountUpdater implements Runnable {
	final PurchaseListener listener;

	SlowCountUpdater(PurchaseListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		TNTnew.instance.allSlowTotal.setText(
				new StringBuilder(String.valueOf(TNTnew.instance.slowCount))
						.append("个"));
	}
}
