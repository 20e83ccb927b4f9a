package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntExitListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntExitListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		// System.exit ends the whole process, not just this activity, and skips onPause's save.
		owner.saveAll();
		owner.finish();
		System.exit(0);
	}
}
