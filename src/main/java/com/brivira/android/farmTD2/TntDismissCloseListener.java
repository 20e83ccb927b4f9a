/*
 * Dialog button handler that resumes the owning game's renderer before dismissing the dialog,
 * whichever button was pressed.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntDismissCloseListener implements DialogInterface.OnClickListener {

	final TNTnew owner;

	TntDismissCloseListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		owner.tntView.renderer.resume();
		dialog.dismiss();
	}
}
