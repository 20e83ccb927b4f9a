package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntExitListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntExitListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// System.exit ends the whole process, not just this activity, and skips onPause's save.
		owner.saveAll();
		owner.finish();
		System.exit(0);
	}
}
