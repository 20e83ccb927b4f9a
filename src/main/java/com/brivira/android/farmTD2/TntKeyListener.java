package com.brivira.android.farmTD2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class TntKeyListener implements DialogInterface.OnKeyListener {
	final TNTnew owner;

	TntKeyListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	/**
	 * Consumes only the Search key. Back and every other key go to the dialog's default handling.
	 */
	public final boolean onKey(DialogInterface paramDialogInterface,
			int paramInt, KeyEvent paramKeyEvent) {
		int i = 0;
		boolean b=false;
		if ((paramInt == KeyEvent.KEYCODE_SEARCH)) {
			i = 1;
			b=true;
		}
		if (i != 0)
			return b;
		return false;
	}
}
