/*
 * Turns the payment SDK's cancel, failure and success callbacks for one purchase into game-state
 * changes, saved settings, server callbacks and analytics events. Each instance is bound to a
 * ToolPayHelper and one type string, and every callback branches on that string; a type that
 * matches no branch makes the callback do nothing. On success a branch updates counters on
 * host.activity, the renderer or GameEngine.preloaded, writes them through host.editor and
 * commits. It then refreshes the display, either by posting SlowCountUpdater or BishaCountUpdater
 * to host.handler or by sending a message to uiHandlerField, and finally reports status 2 through
 * host.sendPayCallback and logs an event. Failures report status -1 with the same code string the
 * success path uses, and cancels only log, except that a failed or cancelled "fuhuo" ends the
 * game.
 */
package com.pay.egame;

import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.brivira.android.farmTD2.GameEngine;
import com.brivira.android.farmTD2.PaymentManager;
import com.brivira.android.farmTD2.R;
import com.brivira.android.farmTD2.TNTnew;

import java.util.Map;

// Applies the outcome of an Egame payment for the item named by payType.
final class PayResultListener implements EgamePayListener {
	/**
	 * Supplies the activity, editor, handler and sendPayCallback that every branch uses, so it
	 * must be non-null before any callback arrives.
	 */
	final ToolPayHelper host;

	/**
	 * Selects the branch in each callback by exact, case-sensitive equals; a null value throws
	 * NullPointerException at the first comparison.
	 */
	final String payType;

	/**
	 * Only stores its arguments; whether the type is known is discovered only when a callback
	 * compares payType.
	 */
	PayResultListener(ToolPayHelper toolpayhelper, String s) {
		host = toolpayhelper;
		payType = s;
	}

	/**
	 * Cancellation records an analytics event chosen by item group and sends no server callback;
	 * "fuhuo" instead ends the current game without logging.
	 */
	@Override
	public final void payCancel(Map map) {
		if (payType.equals("cash")) {
			TNTnew.payManager.logEvent("paycash", "paycash", "31");
		} else if (payType.equals("slow")) {
			TNTnew.payManager.logEvent("pay_dj", "pay_dj", "41");
		} else if (payType.equals("bisha")) {
			TNTnew.payManager.logEvent("pay_dj", "pay_dj", "41");
		} else if (payType.equals("sory")) {
			TNTnew.payManager.logEvent("pay_dj", "pay_dj", "41");
		} else if (payType.equals("cash1")) {
			TNTnew.payManager.logEvent("paycash", "paycash", "31");
		} else if (payType.equals("slow1")) {
			TNTnew.payManager.logEvent("pay_dj", "pay_dj", "41");
		} else if (payType.equals("bisha1")) {
			TNTnew.payManager.logEvent("pay_dj", "pay_dj", "41");
		} else if (payType.equals("trophy1")) {
			TNTnew.payManager.logEvent("pay_dj", "pay_dj", "41");
		} else if (payType.equals("game_jh")) {
			TNTnew.payManager.logEvent("pay_jh", "pay_jh", "21");
		} else if (payType.equals("fuhuo")) {
			host.activity.tntView.renderer.gameOver();
		} else if (payType.equals("cash4") || payType.equals("cash6") || payType.equals("cash15")) {
			TNTnew.payManager.logEvent("paycash", "paycash", "31");
		}
	}

	/**
	 * Every recognised failure reports status -1 through sendPayCallback with the device ID from
	 * the phone service, then logs a failure event; the code string and event value depend on the
	 * item, e.g. "cash15" sends "15" and logs "152".
	 */
	@Override
	public final void payFailed(Map map, int i) {
		if (payType.equals("cash")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "42");
		} else if (payType.equals("slow")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "42");
		} else if (payType.equals("bisha")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "42");
		} else if (payType.equals("sory")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "42");
		} else if (payType.equals("cash1")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "42");
		} else if (payType.equals("slow1")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "42");
		} else if (payType.equals("bisha1")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "42");
		} else if (payType.equals("trophy1")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "42");
		} else if (payType.equals("game_jh")) {
			// Activation failure uses code "6" and event "62", the same pair as cash6.
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"6",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "62");
		} else if (payType.equals("fuhuo")) {
			// A failed revive ends the game before the callback is sent, as a cancelled one does.
			host.activity.tntView.renderer.gameOver();
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"2",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "22");
		} else if (payType.equals("cash4")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "42");
		} else if (payType.equals("cash6")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"6",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "62");
		} else if (payType.equals("cash15")) {
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					-1,
					"15",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "152");
		}
	}

	/**
	 * Grants the purchased item; values are stored after they are incremented, so the saved copy
	 * matches what the display shows.
	 */
	@Override
	public final void paySuccess(Map map) {
		if (payType.equals("cash")) {
			// addCash runs before renderer.cash is read by the putInt below, so the stored value
			// includes the bonus, e.g. 500 becomes 10500.
			host.activity.tntView.renderer.addCash(10000);
			// The cash1 and game_jh branches pass this same flag value.
			TNTnew.savePayFlag(3209811);
			host.activity.tntView.renderer.resume();
			// Every item purchase except game_jh and fuhuo also raises capMoney, here by 20, e.g.
			// 35 becomes 55.
			host.activity.capMoney += 20;
			host.editor.putInt("cash", host.activity.tntView.renderer.cash);
			host.editor.putInt("capMoney", host.activity.capMoney);
			// None of the values put above are saved until this commit.
			host.editor.commit();
			// Reports success as status 2 with toolsAlias, the item's code string and the device
			// ID read from the phone service.
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "4");
		} else if (payType.equals("slow")) {
			host.activity.capMoney += 20;
			host.activity.slowCount += 10;
			// slowCount is raised before posting because SlowCountUpdater reads it when it runs;
			// posting through host.handler puts the TextView change on that handler's thread,
			// since Android views may be changed only on the thread that created them.
			host.handler.post(new SlowCountUpdater(this));
			host.editor.putInt("slow", host.activity.slowCount);
			host.editor.putInt("capMoney", host.activity.capMoney);
			host.editor.commit();
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "4");
		} else if (payType.equals("bisha")) {
			host.activity.capMoney += 20;
			host.activity.bishaCount += 3;
			// Same pattern as slow: bishaCount grows by 3 first, then BishaCountUpdater shows the
			// new value.
			host.handler.post(new BishaCountUpdater(this));
			host.editor.putInt("bisha", host.activity.bishaCount);
			host.editor.putInt("capMoney", host.activity.capMoney);
			host.editor.commit();
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "4");
		} else if (payType.equals("sory")) {
			host.activity.capMoney += 20;
			host.activity.trophyTotal += 60;
			host.editor.putInt("trophyTotal",
					host.activity.trophyTotal);
			host.editor.putInt("capMoney", host.activity.capMoney);
			host.editor.commit();
			// Only this branch sends message 1, after the commit; the "1"-suffixed variants and
			// the capMoney packs send message 0 instead and never post an updater.
			host.activity.uiHandlerField.sendEmptyMessage(1);
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "4");
		} else if (payType.equals("cash1")) {
			host.activity.capMoney += 20;
			// Adds to GameEngine.preloaded.cash rather than going through the renderer and stores
			// that field, e.g. 2000 becomes 12000.
			GameEngine.preloaded.cash += 10000;
			host.editor.putInt("cash", GameEngine.preloaded.cash);
			host.editor.putInt("capMoney", host.activity.capMoney);
			host.editor.commit();
			TNTnew.savePayFlag(3209811);
			host.activity.uiHandlerField.sendEmptyMessage(0);
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "4");
		} else if (payType.equals("slow1")) {
			host.activity.capMoney += 20;
			host.activity.slowCount += 10;
			host.editor.putInt("slow", host.activity.slowCount);
			host.editor.putInt("capMoney", host.activity.capMoney);
			host.editor.commit();
			host.activity.uiHandlerField.sendEmptyMessage(0);
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "4");
		} else if (payType.equals("bisha1")) {
			host.activity.capMoney += 20;
			host.activity.bishaCount += 3;
			host.editor.putInt("bisha", host.activity.bishaCount);
			host.editor.putInt("capMoney", host.activity.capMoney);
			host.editor.commit();
			host.activity.uiHandlerField.sendEmptyMessage(0);
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "4");
		} else if (payType.equals("trophy1")) {
			host.activity.capMoney += 20;
			// Same grant as sory, 60 trophies and 20 capMoney, differing only in the UI message
			// sent.
			host.activity.trophyTotal += 60;
			host.editor.putInt("trophyTotal",
					host.activity.trophyTotal);
			host.editor.putInt("capMoney", host.activity.capMoney);
			host.editor.commit();
			host.activity.uiHandlerField.sendEmptyMessage(0);
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "4");
		} else if (payType.equals("game_jh")) {
			// Activation signals through TNTnew.instance rather than host.activity, then stores
			// isctjh as 1000 and grants 8000 cash.
			TNTnew.instance.uiHandlerField.sendEmptyMessage(33);
			host.editor.putInt("isctjh", 1000);
			TNTnew.savePayFlag(3209811);
			// e.g. preloaded cash of 1500 is stored as 9500; isctjh and cash are written by the
			// single commit below.
			GameEngine.preloaded.cash += 8000;
			host.editor.putInt("cash", GameEngine.preloaded.cash);
			host.editor.commit();
			// reportInstall runs on a new thread so this callback does not wait for it; the thread
			// is never joined, so sendPayCallback below may run before it finishes.
			new Thread(PaymentManager.instance::reportInstall).start();
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"6",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "6");
		} else if (payType.equals("fuhuo")) {
			// Reviving resets escapes to 0 and redraws text slot 6 before resume, so play
			// continues from a clean count; with targetCount 20 the text ends in ":0/20".
			host.activity.tntView.renderer.escapes = 0;
			host.activity.tntView.renderer.postText(
					6,
					host.activity.tntView.renderer.resources
							.getString(R.string.escapes)
							+ ":"
							+ host.activity.tntView.renderer.escapes
							+ "/"
							+ host.activity.tntView.renderer.targetCount);
			host.activity.tntView.renderer.resume();
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"2",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "2");
		} else if (payType.equals("cash4")) {
			// capMoney packs compute the new total into a local and store it, e.g. 100 plus 40
			// stores 140.
			int i = host.activity.capMoney + 40;
			host.editor.putInt("capMoney", i);
			host.editor.commit();
			host.activity.uiHandlerField.sendEmptyMessage(0);
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"4",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "4");
		} else if (payType.equals("cash6")) {
			// Same as cash4 with 60 added and code "6", e.g. 100 stores 160.
			int i = host.activity.capMoney + 60;
			host.editor.putInt("capMoney", i);
			host.editor.commit();
			host.activity.uiHandlerField.sendEmptyMessage(0);
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"6",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "6");
		} else if (payType.equals("cash15")) {
			// Adds 150, e.g. 100 stores 250, and reports code "15".
			int l2 = host.activity.capMoney + 150;
			host.editor.putInt("capMoney", l2);
			host.editor.commit();
			host.activity.uiHandlerField.sendEmptyMessage(0);
			host.sendPayCallback(
					ToolPayHelper.toolsAlias,
					2,
					"15",
					((TelephonyManager) host.activity
							.getSystemService("phone"))
							.getDeviceId());
			TNTnew.payManager.logEvent("paycash", "paycash", "15");
		}
	}
}
