/*
 * When run, refreshes the slow item label from the activity's slowCount, with 个 appended.
 */
package com.pellatra.purchase;

final class SlowPaidTask implements Runnable {
	final PayResultHandler owner;

	SlowPaidTask(PayResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.dialog.activity.allSlowTotal.setText(owner.dialog.activity.slowCount + "个");
	}
}
