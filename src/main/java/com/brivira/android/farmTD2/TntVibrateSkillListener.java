/*
 * Button handler that spends one bisha charge. It vibrates for one second, stamps bishaStartTime
 * and bishaLastTime with the current time, and raises bishaRunning and bishaActive. It then
 * decrements bishaCount, shows it with the 个 suffix, and swaps the icon. It saves state when
 * gamePrefs is set and finally resumes the renderer.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntVibrateSkillListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntVibrateSkillListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		owner.vibratorService.vibrate(1000L);
		owner.bishaStartTime = System.currentTimeMillis();
		owner.bishaLastTime = System.currentTimeMillis();
		TNTnew.bishaRunning = true;
		TNTnew.bishaActive = true;
		owner.bishaCount--;
		owner.allShaTotal.setText(owner.bishaCount + "个");
		owner.allShaImage.setBackgroundDrawable(owner.resources
				.getDrawable(R.drawable.bisha_an4));
		if (TNTnew.gamePrefs != null) {
			android.content.SharedPreferences.Editor editor = TNTnew.gamePrefs
					.edit();
			owner.tntView.renderer.saveState(editor);
		}
		// saveState pauses the game: the storm strikes only while the game runs.
		owner.tntView.renderer.resume();
	}
}
