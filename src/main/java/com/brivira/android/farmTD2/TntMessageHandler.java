/*
 * Forwards each message unchanged to the game activity, so the activity's handling runs on this
 * handler's looper thread.
 */
package com.brivira.android.farmTD2;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the engine's UI messages and hands them to TNTnew.handleMessage on the main thread.
 */
final class TntMessageHandler extends Handler {
	final TNTnew owner;

	TntMessageHandler(TNTnew game) {
		owner = game;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.handleMessage(msg);
	}
}
