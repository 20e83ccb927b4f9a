/*
 * Handler bound to the game activity that turns message codes into menu actions: what 0 shows the
 * main menu and what 1 asks to confirm quitting; other codes are ignored.
 */
package com.brivira.android.farmTD2;

import android.os.Handler;
import android.os.Message;

final class GameMessageHandler extends Handler {
	final TNTnew game;
	
	GameMessageHandler(TNTnew host){
		game = host;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			game.showMainMenu();
			break;
		case 1:
			game.confirmQuit();
		}
	}
}
