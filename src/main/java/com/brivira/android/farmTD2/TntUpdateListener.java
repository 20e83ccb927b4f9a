package com.brivira.android.farmTD2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class TntUpdateListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntUpdateListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// Opens the stored "upurl". The process exits right after, so this app does not return
		// from the viewer.
		Intent localIntent = new Intent("android.intent.action.VIEW", Uri
				.parse(TNTnew.getPreference("upurl", "")));
		owner.startActivity(localIntent);
		owner.finish();
		System.exit(0);
	}
}
