package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntUnlockListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntUnlockListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// Resumes rendering before closing the dialog. Nothing else changes.
		owner.tntView.renderer.resume();
		paramDialogInterface.dismiss();
	}
}
