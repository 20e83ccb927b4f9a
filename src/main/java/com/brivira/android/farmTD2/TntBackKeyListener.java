package com.brivira.android.farmTD2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class TntBackKeyListener implements DialogInterface.OnKeyListener {
	final TNTnew owner;

	TntBackKeyListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	/**
	 * Returns true only for the Search key, so only Search is consumed. Back and other keys get
	 * the dialog's default handling.
	 */
	public final boolean onKey(DialogInterface paramDialogInterface,
			int paramInt, KeyEvent paramKeyEvent) {
		int i = 0;
		boolean b=false;
		if ((paramInt == KeyEvent.KEYCODE_SEARCH)) {
			i = 1;
			b = true;
		}
		boolean bool = false;
		if (i != 0)
			bool = b;
		else {
			bool = false;
		}
		return bool;
	}
}
