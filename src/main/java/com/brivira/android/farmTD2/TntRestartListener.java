package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntRestartListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntRestartListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// Only shows the pay screen. The dialog closes through the default button behavior.
		owner.showPayScreen();
	}
}
