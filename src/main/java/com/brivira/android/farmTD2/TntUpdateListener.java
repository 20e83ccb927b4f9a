/*
 * Opens the URL stored under the upurl preference with a VIEW intent, then finishes the game and
 * ends the whole process with System.exit.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class TntUpdateListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntUpdateListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		owner.startActivity(new Intent("android.intent.action.VIEW", Uri
				.parse(TNTnew.getPreference("upurl", ""))));
		owner.finish();
		System.exit(0);
	}
}
