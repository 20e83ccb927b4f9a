/*
 * Deferred step that creates the payment manager and stores it on the activity, passing the
 * activity as both arguments.
 */
package com.brivira.android.farmTD2;

/**
 * Posted from TNTnew.onCreate: creates the payment manager once the activity is up.
 */
final class TntRetryTask implements Runnable {
	final TNTnew owner;

	TntRetryTask(TNTnew game) {
		owner = game;
	}

	public final void run() {
		owner.paymentManager = PaymentManager.getInstance(owner, owner);
	}
}
