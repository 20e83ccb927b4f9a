package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntResumeClickListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntResumeClickListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		// Clears quitDialogShown before the renderer resumes, then closes the dialog.
		owner.quitDialogShown = false;
		owner.tntView.renderer.resume();
		dialog.dismiss();
	}
}
