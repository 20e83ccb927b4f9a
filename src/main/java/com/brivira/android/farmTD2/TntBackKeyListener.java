/*
 * Dialog key listener that consumes only the search key; every other key, back included, falls
 * through to the dialog's normal handling.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class TntBackKeyListener implements DialogInterface.OnKeyListener {
	final TNTnew owner;

	TntBackKeyListener(TNTnew game) {
		owner = game;
	}

	public final boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
