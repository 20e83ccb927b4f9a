/*
 * Saves the renderer state into gamePrefs when it is set, then pauses the renderer and clears
 * quitDialogShown and pausedFlag. It then shows the main menu and drops the mediaPlayer reference.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntSaveDialogListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntSaveDialogListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		if (TNTnew.gamePrefs != null) {
			android.content.SharedPreferences.Editor editor = TNTnew.gamePrefs
					.edit();
			owner.tntView.renderer.saveState(editor);
		}
		owner.tntView.renderer.pause();
		owner.quitDialogShown = false;
		owner.pausedFlag = false;
		owner.showMainMenu();
		owner.mediaPlayer = null;
	}
}
