/*
 * Runnable that PurchaseListener posts to its Handler after a bisha purchase, showing
 * TNTnew.instance.bishaCount followed by 个 in allShaTotal.
 */
package com.iap;

import com.brivira.android.farmTD2.TNTnew;

final class BishaCountUpdater implements Runnable {
	final PurchaseListener listener;

	BishaCountUpdater(PurchaseListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		TNTnew.instance.allShaTotal.setText(
				new StringBuilder(String.valueOf(TNTnew.instance.bishaCount))
						.append("个"));
	}
}
