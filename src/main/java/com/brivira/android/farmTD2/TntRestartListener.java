/*
 * Button handler that asks the owning game to show its pay screen; the dialog itself is not
 * dismissed here.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntRestartListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntRestartListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		owner.showPayScreen();
	}
}
