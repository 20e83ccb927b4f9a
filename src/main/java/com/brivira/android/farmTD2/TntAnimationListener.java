/*
 * Ties a slide-out layout's visibility and the game's bossWaveActive flag to an animation. Both
 * turn on when it starts and off when it ends, and repeats are ignored.
 */
package com.brivira.android.farmTD2;

import android.view.View;
import android.view.animation.Animation;

final class TntAnimationListener implements Animation.AnimationListener {

	final TNTnew owner;

	TntAnimationListener(TNTnew game) {
		owner = game;
	}

	public final void onAnimationEnd(Animation animation) {
		// bossWaveActive is true only while the animation runs.
		owner.slideoutLayout.setVisibility(View.INVISIBLE);
		owner.bossWaveActive = false;
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		owner.slideoutLayout.setVisibility(View.VISIBLE);
		owner.bossWaveActive = true;
	}
}
