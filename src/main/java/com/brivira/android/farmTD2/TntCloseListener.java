package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntCloseListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntCloseListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// Closes the dialog without resuming the renderer.
		paramDialogInterface.dismiss();
	}
}
