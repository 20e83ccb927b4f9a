/*
 * Button handler that spends one slow charge. It resumes the renderer, calls freezeTargets and
 * advanceTargets, and stops the Enemy instance's animation. It then decrements slowCount, shows it
 * with the 个 suffix, and raises both slow flags. Finally it stamps slowStartTime and slowLastTime
 * with the current time, switches the icon, and saves state when gamePrefs is set.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;

final class TntSlowSkillListener implements DialogInterface.OnClickListener {
	final TNTnew owner;

	TntSlowSkillListener(TNTnew game) {
		owner = game;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		owner.tntView.renderer.resume();
		owner.tntView.renderer.freezeTargets();
		owner.tntView.renderer.advanceTargets();
		Enemy.instance.animation.isStateful();
		Enemy.instance.animation.stop();
		owner.slowCount--;
		owner.allSlowTotal.setText(owner.slowCount + "个");
		TNTnew.slowActive = true;
		owner.slowWaveActive = true;
		owner.slowStartTime = System.currentTimeMillis();
		owner.slowLastTime = System.currentTimeMillis();
		owner.allSlowImage.setBackgroundDrawable(owner.resources
				.getDrawable(R.drawable.yanshi4));
		if (TNTnew.gamePrefs != null) {
			android.content.SharedPreferences.Editor editor = TNTnew.gamePrefs
					.edit();
			owner.tntView.renderer.saveState(editor);
		}
	}
}
