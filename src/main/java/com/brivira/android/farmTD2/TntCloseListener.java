/*
 * Dialog button handler that just dismisses the dialog, whichever button was pressed.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntCloseListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntCloseListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}
}
