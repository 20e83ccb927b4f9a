/*
 * Button handler that finds the private mShowing field by reflection on the dialog class's
 * superclass and sets it to true. If the field is missing or cannot be accessed, the error is only
 * printed as a stack trace.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class TntForceShowListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntForceShowListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			Field showingField = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			showingField.setAccessible(true);
			showingField.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
