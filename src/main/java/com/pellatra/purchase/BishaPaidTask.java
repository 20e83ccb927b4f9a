/*
 * When run, refreshes the lightning item label from the activity's bishaCount, with 个 appended.
 */
package com.pellatra.purchase;

final class BishaPaidTask implements Runnable {
	final PayResultHandler owner;

	BishaPaidTask(PayResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.dialog.activity.allShaTotal.setText(owner.dialog.activity.bishaCount + "个");
	}
}
