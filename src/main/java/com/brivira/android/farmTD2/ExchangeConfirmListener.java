/*
 * Handles the confirm button of the coin-exchange dialog: it charges the player's coins (capMoney)
 * and grants the chosen item, then persists and refreshes the matching on-screen total.
 * PaymentManager.showExchangeDialog creates it with the item type, and it shares the manager's
 * paying flag and lastPayTime with the dialog and the cancel listener. Base types ("cash", "slow",
 * "bisha", "sory") update in-game counters, while the suffixed types ("cash1", "slow1", "bisha1",
 * "trophy1") write to preferences and refresh the coin-total label.
 */
package com.brivira.android.farmTD2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

final class ExchangeConfirmListener implements DialogInterface.OnClickListener {
	final PaymentManager manager;
	final String itemType;
	final int cost;
	
	/**
	 * cost is fixed at 20, and each branch below charges it in capMoney.
	 */
	ExchangeConfirmListener(PaymentManager mgr, String type){
		manager = mgr;
		itemType = type;
		cost = 20;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		long now = System.currentTimeMillis();
		// Either way the dialog is gone, so the next exchange dialog may open.
		manager.paying = false;
		// Taps within 3000 ms of the last completed exchange are ignored: nothing is charged and
		// no toast appears.
		if(now - manager.lastPayTime >= 3000){
			// Of the base types, "cash", "slow" and "bisha" resume the renderer after saving;
			// "sory" and the suffixed types do not call resume.
			if (itemType.equals("cash")) {
				manager.game.capMoney -= cost;
				manager.game.tntView.renderer.addCash(10000);
				TNTnew.savePayFlag(3209811);
				manager.game.saveAll();
				manager.game.tntView.renderer.resume();
			} else if (itemType.equals("slow")) {
				manager.game.slowCount += 10;
				manager.game.capMoney -= cost;
				manager.game.allSlowTotal.setText(new StringBuilder().append(manager.game.slowCount).append("个").toString());
				manager.game.saveAll();
				manager.game.tntView.renderer.resume();
			}else if (itemType.equals("bisha")) {
				manager.game.capMoney -= cost;
				manager.game.bishaCount += 3;
				manager.game.allShaTotal.setText(new StringBuilder().append(manager.game.bishaCount).append("个").toString());
				manager.game.saveAll();
				manager.game.tntView.renderer.resume();
			}else if (itemType.equals("sory")) {
				manager.game.capMoney -= cost;
				manager.game.trophyTotal += 60;
				// The trophy total is written through its own editor only when gamePrefs exists;
				// saveAll runs in either case.
				if(manager.game.gamePrefs != null){
					SharedPreferences.Editor edit=manager.game.gamePrefs.edit();
					manager.game.saveTrophyTotal(edit, manager.game.trophyTotal);
				}
				manager.game.trophyTotalText.setText(new StringBuilder().append(manager.game.trophyTotal).toString());
				manager.game.saveAll();
			}else if(itemType.equals("cash1")){
				manager.game.capMoney -= cost;
				// When startedFlag is set, the cash goes to the running renderer; otherwise it is
				// added to the preloaded engine cash and saved through saveCash.
				if(manager.game.startedFlag){
					manager.game.tntView.renderer.addCash(10000);
					manager.game.tntView.renderer.resume();
					manager.game.saveAll();
				}else{
					manager.game.saveAll();
					GameEngine.preloaded.cash += 10000;
					TNTnew.savePayFlag(3209811);
					if(manager.game.gamePrefs != null){
						SharedPreferences.Editor edit=manager.game.gamePrefs.edit();
						GameEngine.saveCash(edit, GameEngine.preloaded.cash);
					}
				}
				manager.game.totalCashPayText.setText("总金币:"+manager.game.capMoney+"枚");
			}else if(itemType.equals("slow1")){
				manager.game.capMoney -= cost;
				manager.game.slowCount += 10;
				manager.game.saveAll();
				if(manager.game.gamePrefs != null){
					SharedPreferences.Editor edit=manager.game.gamePrefs.edit();
					GameEngine.saveSlow(edit);
				}
				manager.game.totalCashPayText.setText("总金币:"+manager.game.capMoney+"枚");
			}else if(itemType.equals("bisha1")){
				manager.game.capMoney -= cost;
				manager.game.bishaCount += 3;
				if(manager.game.gamePrefs != null){
					SharedPreferences.Editor edit=manager.game.gamePrefs.edit();
					GameEngine.saveBisha(edit);
				}
				manager.game.saveAll();
				manager.game.totalCashPayText.setText("总金币:"+manager.game.capMoney+"枚");
			}else if (itemType.equals("trophy1")) {
				manager.game.capMoney -= cost;
				manager.game.trophyTotal += 60;
				if(manager.game.gamePrefs != null){
					SharedPreferences.Editor edit=manager.game.gamePrefs.edit();
					manager.game.saveTrophyTotal(edit, manager.game.trophyTotal);
				}
				manager.game.saveAll();
				manager.game.totalCashPayText.setText("总金币:"+manager.game.capMoney+"枚");
			}
			// The timestamp is taken after the item is applied, so the 3000 ms window counts from
			// the end of this exchange. An unrecognised item type charges nothing but still
			// updates this time and shows the success toast.
			manager.lastPayTime = System.currentTimeMillis();
			Toast.makeText(manager.game, "兑换成功.", Toast.LENGTH_LONG).show();
		}
	}
}
