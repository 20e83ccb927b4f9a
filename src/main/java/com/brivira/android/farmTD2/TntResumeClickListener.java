package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntResumeClickListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntResumeClickListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// Clears upgradeMode before the renderer resumes, then closes the dialog.
		owner.quitDialogShown = false;
		owner.tntView.renderer.resume();
		paramDialogInterface.dismiss();
	}
}
