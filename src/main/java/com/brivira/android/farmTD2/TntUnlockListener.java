/*
 * Dialog button handler that resumes the game's renderer and dismisses the dialog, just like
 * TntDismissCloseListener.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntUnlockListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntUnlockListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		owner.tntView.renderer.resume();
		dialog.dismiss();
	}
}
