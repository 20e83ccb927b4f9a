/*
 * Handler that receives message 10000, sent by PurchaseListener.onInitFinish when billing setup
 * ends, then sets the static initialized flag and sets TNTnew.pendingCoins to 1000.
 */
package com.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.brivira.android.farmTD2.TNTnew;

public final class InitHandler extends Handler {
	private Activity activity;

	public InitHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Static, so it can be read without this instance; it is false until the first message 10000
	 * is handled.
	 */
	public static boolean initialized = false;

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10000: // billing SDK initialisation finished
			Object obj = msg.obj;
			initialized = true;
			TNTnew.pendingCoins = 1000;
			break;
		}
	}
}
