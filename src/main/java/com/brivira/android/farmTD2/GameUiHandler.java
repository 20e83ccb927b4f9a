/*
 * Handler that applies UI updates to the game activity by message code: it reloads or redraws the
 * coin and trophy totals and updates the tile-lock screen.
 */
package com.brivira.android.farmTD2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class GameUiHandler extends Handler {
	final TNTnew game;
	
	GameUiHandler(TNTnew host){
		game = host;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Re-reads the stored coin count (0 when absent), so it reflects values written to
			// gamePrefs elsewhere.
			game.capMoney = TNTnew.gamePrefs.getInt("capMoney", 0);
			game.totalCashPayText.setText("总金币:"+game.capMoney+"枚");
			break;
		case 1:
			game.trophyTotalText.setText(new StringBuilder().append(game.trophyTotal).toString());
			break;
		case 3:
			game.updateUnlockedTiles();
		// Case 3 has no break and falls through to here, so after updating the unlocked tiles the
		// lock layout is hidden as well; case 33 only hides it.
		case 33:
			game.suoLevelLayout.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
