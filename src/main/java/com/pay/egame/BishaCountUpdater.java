/*
 * Shows activity.bishaCount plus a unit suffix in allShaTotal; PayResultListener posts it through
 * host.handler after a bisha purchase.
 */
package com.pay.egame;

final class BishaCountUpdater implements Runnable {
	final PayResultListener owner;

	BishaCountUpdater(PayResultListener payresultlistener) {
		owner = payresultlistener;
	}

	@Override
	public final void run() {
		owner.host.activity.allShaTotal.setText((new StringBuilder(String
				.valueOf(owner.host.activity.bishaCount))).append("个"));
	}
}
