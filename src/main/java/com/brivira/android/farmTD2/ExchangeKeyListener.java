/*
 * Key listener for the exchange dialog that consumes the search key so it never reaches the
 * dialog's default handling.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExchangeKeyListener implements DialogInterface.OnKeyListener {
	final PaymentManager manager;
	
	ExchangeKeyListener(PaymentManager mgr){
		manager = mgr;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the search key returns true; every other key passes through, and back cannot close
		// the dialog because it is built non-cancelable.
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
