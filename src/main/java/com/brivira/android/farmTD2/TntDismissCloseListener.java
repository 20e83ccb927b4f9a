package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntDismissCloseListener implements DialogInterface.OnClickListener {

	final TNTnew owner;

	TntDismissCloseListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// Resumes rendering before closing the dialog.
		owner.tntView.renderer.resume();
		paramDialogInterface.dismiss();
	}
}
