package com.brivira.android.farmTD2;

import android.view.animation.Animation;

final class TntAnimationListener implements Animation.AnimationListener {

	final TNTnew owner;

	TntAnimationListener(TNTnew paramTntGames) {
		owner = paramTntGames;
	}

	public final void onAnimationEnd(Animation paramAnimation) {
		// 4 is View.INVISIBLE and 0 is View.VISIBLE. bossWaveActive is true only while the
		// animation runs.
		owner.slideoutLayout.setVisibility(4);
		owner.bossWaveActive = false;
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	public final void onAnimationStart(Animation paramAnimation) {
		owner.slideoutLayout.setVisibility(0);
		owner.bossWaveActive = true;
	}
}
