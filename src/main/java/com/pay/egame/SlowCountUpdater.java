/*
 * Shows activity.slowCount plus a unit suffix in allSlowTotal; PayResultListener posts it through
 * host.handler after a slow purchase.
 */
package com.pay.egame;

final class SlowCountUpdater implements Runnable {
	final PayResultListener owner;

	SlowCountUpdater(PayResultListener payresultlistener) {
		owner = payresultlistener;
	}

	@Override
	public final void run() {
		owner.host.activity.allSlowTotal.setText((new StringBuilder(String
				.valueOf(owner.host.activity.slowCount))).append("个"));
	}
}
