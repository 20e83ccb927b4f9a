/*
 * Behaves like TntBackKeyListener: it returns true, consuming the key, only for the search key,
 * and false for all others.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class TntKeyListener implements DialogInterface.OnKeyListener {
	final TNTnew owner;

	TntKeyListener(TNTnew game) {
		owner = game;
	}

	public final boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
