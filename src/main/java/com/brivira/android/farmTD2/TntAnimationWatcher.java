/*
 * Animation listener that keeps a reference to the game but does nothing in any callback, so
 * attaching it changes no behaviour.
 */
package com.brivira.android.farmTD2;

import android.view.animation.Animation;

/**
 * Listener of the repeating turret rotations on the upgrade screens. They need no action.
 */
final class TntAnimationWatcher implements Animation.AnimationListener {
	final TNTnew owner;

	TntAnimationWatcher(TNTnew game) {
		owner = game;
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
