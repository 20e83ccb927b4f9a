/*
 * Holds the launch activity for tasks posted to this handler. It overrides no message handling of
 * its own.
 */
package com.brivira.android.farmTD2;

import android.os.Handler;

/**
 * The launch screen's handler. StartDelayTask is posted to it and runs on the main thread.
 */
final class GameState extends Handler {
	final LogActivity activity;

	GameState(LogActivity a){
		activity = a;
	}
}
