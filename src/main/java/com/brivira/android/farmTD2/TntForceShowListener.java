package com.brivira.android.farmTD2;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class TntForceShowListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntForceShowListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Sets the private mShowing flag on the dialog's superclass back to true, so the dialog
		// can close again. If there is no such field, this only prints the error.
		try {
			Field localField = paramDialogInterface.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			localField.setAccessible(true);
			localField.set(paramDialogInterface, Boolean.valueOf(true));
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
