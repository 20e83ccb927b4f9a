/*
 * Receives callbacks from the mm.purchasesdk billing SDK and turns them into changes to game
 * state. onInitFinish passes the init result to InitHandler as message 10000. onBillingFinish
 * reads PurchaseManager.instance.itemKey, which must be set before the purchase starts, and uses
 * it to choose a price code and product id. Depending on the result code, it then either grants
 * the item to TNTnew state and saves it through PurchaseManager's editor, or logs a cancel or
 * failure event. Every path that returns ends in PurchaseManager.reportPayment with status 0, -1
 * or -2. The download, apply, query and unsubscribe callbacks do nothing.
 */
package com.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brivira.android.farmTD2.R;
import com.brivira.android.farmTD2.TNTnew;
import com.brivira.android.farmTD2.GameEngine;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener {
	private final String logTag = "IAPListener";
	private InitHandler initHandler;
	private Activity activity;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates this listener; the SlowCountUpdater and BishaCountUpdater runnables posted through
	 * it run on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * priceCode and productId are set by onBillingFinish and read back when the payment report is
	 * built. If itemKey matches none of the known keys, they keep the values from the previous
	 * call, which are null on the first call.
	 */
	public String priceCode;
	public String productId;

	/**
	 * The context must be an Activity, or the cast throws; the activity is later used to get the
	 * TelephonyManager.
	 */
	public PurchaseListener(Context context, InitHandler initHandler) {
		this.activity = (Activity) context;
		this.initHandler = initHandler;
	}

	@Override
	public final void onAfterApply() {
	}

	@Override
	public final void onAfterDownload() {
	}

	@Override
	public final void onBeforeApply() {
	}

	@Override
	public final void onBeforeDownload() {
	}

	@Override
	public final void onBillingFinish(String code, HashMap extras) {
		// This holds the success text and is replaced by the SDK reason text on the non-success
		// paths; it is printed at the end.
		String iapResult = "订购结果：订购成功";
		initHandler.obtainMessage(10001);

		// This maps the item key to a report price code and product id. Most keys share price "4"
		// and one product id, while game_jh, fuhuo, cash15, cash6 and cash30 each have their own.
		// A null itemKey throws here, before any branch runs.
		if (PurchaseManager.instance.itemKey.equals("cash")) {
			priceCode = "4";
			productId = "30000279625103";
		} else if (PurchaseManager.instance.itemKey.equals("slow")) {
			priceCode = "4";
			productId = "30000279625103";
		} else if (PurchaseManager.instance.itemKey.equals("bisha")) {
			priceCode = "4";
			productId = "30000279625103";
		} else if (PurchaseManager.instance.itemKey.equals("sory")) {
			priceCode = "4";
			productId = "30000279625103";
		} else if (PurchaseManager.instance.itemKey.equals("cash1")) {
			priceCode = "4";
			productId = "30000279625103";
		} else if (PurchaseManager.instance.itemKey.equals("slow1")) {
			priceCode = "4";
			productId = "30000279625103";
		} else if (PurchaseManager.instance.itemKey.equals("bisha1")) {
			priceCode = "4";
			productId = "30000279625103";
		} else if (PurchaseManager.instance.itemKey.equals("trophy1")) {
			priceCode = "4";
			productId = "30000279625103";
		} else if (PurchaseManager.instance.itemKey.equals("game_jh")) {
			priceCode = "6";
			productId = "30000279625101";
		} else if (PurchaseManager.instance.itemKey.equals("fuhuo")) {
			priceCode = "2";
			productId = "30000279625102";
		} else if (PurchaseManager.instance.itemKey.equals("cash15")) {
			priceCode = "15";
			productId = "30000279625105";
		} else if (PurchaseManager.instance.itemKey.equals("cash6")) {
			priceCode = "6";
			productId = "30000279625104";
		} else if (PurchaseManager.instance.itemKey.equals("cash4")) {
			priceCode = "4";
			productId = "30000279625103";
		} else if (PurchaseManager.instance.itemKey.equals("cash30")) {
			priceCode = "30";
			productId = "30000279625106";
		}

		if ("1030000".equalsIgnoreCase(code)
				|| "1020000".equalsIgnoreCase(code)
				|| "1090003".equalsIgnoreCase(code)) {
			// Only the grant is inside this try. If a grant step throws, the trace is printed and
			// the payment report below still goes out with status 0.
			try {
				// For cash, 10000 is added to the renderer's cash, the renderer resumes, and
				// capMoney rises by 20 (for example 100 becomes 120). Both values are saved in one
				// commit, then savePayFlag is called.
				if (PurchaseManager.instance.itemKey.equals("cash")) {
					TNTnew.payManager.logEvent("paycash", "paycash", "4");
					TNTnew.instance.tntView.renderer.addCash(10000);
					TNTnew.instance.tntView.renderer.resume();
					TNTnew.instance.capMoney = TNTnew.instance.capMoney+20;
					PurchaseManager.instance.editor.putInt("cash",
							TNTnew.instance.tntView.renderer.cash);
					PurchaseManager.instance.editor.putInt("capMoney",
							TNTnew.instance.capMoney);
					PurchaseManager.instance.editor.commit();
					TNTnew.savePayFlag(32098);
				} else if (PurchaseManager.instance.itemKey.equals("slow")) {
					TNTnew.payManager.logEvent("paycash", "paycash", "4");
					TNTnew.instance.capMoney=TNTnew.instance.capMoney+20;
					TNTnew.instance.slowCount += 10;
					// The label is updated by posting a Runnable to handler, not by setting it
					// here; the count itself has already been raised by 10.
					handler.post(new SlowCountUpdater(this));
					PurchaseManager.instance.editor.putInt("slow",
							TNTnew.instance.slowCount);
					PurchaseManager.instance.editor.putInt("capMoney",
							TNTnew.instance.capMoney);
					PurchaseManager.instance.editor.commit();
				} else if (PurchaseManager.instance.itemKey.equals("bisha")) {
					TNTnew.payManager.logEvent("paycash", "paycash", "4");
					TNTnew.instance.capMoney=TNTnew.instance.capMoney+20;
					TNTnew.instance.bishaCount += 3;
					// As with slow, the count is raised by 3 first, and the runnable later reads
					// the new bishaCount.
					handler.post(new BishaCountUpdater(this));
					PurchaseManager.instance.editor.putInt("bisha",
							TNTnew.instance.bishaCount);
					PurchaseManager.instance.editor.putInt("capMoney",
							TNTnew.instance.capMoney);
					PurchaseManager.instance.editor.commit();
				} else if (PurchaseManager.instance.itemKey.equals("sory")) {
					TNTnew.payManager.logEvent("paycash", "paycash", "4");
					TNTnew.instance.capMoney=TNTnew.instance.capMoney+20;
					TNTnew.instance.trophyTotal += 60;
					PurchaseManager.instance.editor.putInt("trophyTotal",
							TNTnew.instance.trophyTotal);
					PurchaseManager.instance.editor.putInt("capMoney",
							TNTnew.instance.capMoney);
					PurchaseManager.instance.editor.commit();
					// For sory, trophyTotal rises by 60 and capMoney by 20, and uiHandlerField
					// gets message 1 after the commit; the keys ending in 1 use message 0 instead.
					TNTnew.instance.uiHandlerField.sendEmptyMessage(1);
				} else if (PurchaseManager.instance.itemKey.equals("cash1")) {
					TNTnew.payManager.logEvent("paycash", "paycash", "4");
					TNTnew.instance.capMoney=TNTnew.instance.capMoney+20;
					// cash1 adds to GameEngine.preloaded.cash rather than to the renderer's cash,
					// and saves that value under the same "cash" key.
					GameEngine.preloaded.cash = GameEngine.preloaded.cash + 10000;
					PurchaseManager.instance.editor.putInt("cash",
							GameEngine.preloaded.cash);
					PurchaseManager.instance.editor.putInt("capMoney",
							TNTnew.instance.capMoney);
					PurchaseManager.instance.editor.commit();
					TNTnew.instance.uiHandlerField.sendEmptyMessage(0);
					TNTnew.savePayFlag(32098);
				} else if (PurchaseManager.instance.itemKey.equals("slow1")) {
					// slow1, bisha1 and trophy1 repeat the slow, bisha and sory grants, but
					// refresh the screen through uiHandlerField message 0 instead of a posted
					// Runnable.
					TNTnew.payManager.logEvent("paycash", "paycash", "4");
					TNTnew.instance.capMoney=TNTnew.instance.capMoney+20;
					TNTnew.instance.slowCount += 10;
					PurchaseManager.instance.editor.putInt("slow",
							TNTnew.instance.slowCount);
					PurchaseManager.instance.editor.putInt("capMoney",
							TNTnew.instance.capMoney);
					PurchaseManager.instance.editor.commit();
					TNTnew.instance.uiHandlerField.sendEmptyMessage(0);
				} else if (PurchaseManager.instance.itemKey.equals("bisha1")) {
					TNTnew.payManager.logEvent("paycash", "paycash", "4");
					TNTnew.instance.capMoney=TNTnew.instance.capMoney+20;
					TNTnew.instance.bishaCount += 3;
					PurchaseManager.instance.editor.putInt("bisha",
							TNTnew.instance.bishaCount);
					PurchaseManager.instance.editor.putInt("capMoney",
							TNTnew.instance.capMoney);
					PurchaseManager.instance.editor.commit();
					TNTnew.instance.uiHandlerField.sendEmptyMessage(0);
				} else if (PurchaseManager.instance.itemKey.equals("trophy1")) {
					TNTnew.payManager.logEvent("paycash", "paycash", "4");
					TNTnew.instance.capMoney=TNTnew.instance.capMoney+20;
					TNTnew.instance.trophyTotal += 60;
					PurchaseManager.instance.editor.putInt("trophyTotal",
							TNTnew.instance.trophyTotal);
					PurchaseManager.instance.editor.putInt("capMoney",
							TNTnew.instance.capMoney);
					PurchaseManager.instance.editor.commit();
					TNTnew.instance.uiHandlerField.sendEmptyMessage(0);
				} else if (PurchaseManager.instance.itemKey.equals("game_jh")) {
					// game_jh saves a pay flag, sends message 33, writes isctjh = 1000 and adds
					// 8000 to preloaded cash; capMoney is left unchanged.
					TNTnew.payManager.logEvent("pay_jh", "pay_jh", "6");
					TNTnew.savePayFlag(3209811);
					TNTnew.instance.uiHandlerField
							.sendEmptyMessage(33);
					PurchaseManager.instance.editor.putInt("isctjh", 1000);
					GameEngine.preloaded.cash = GameEngine.preloaded.cash + 8000;
					PurchaseManager.instance.editor.putInt("cash",
							GameEngine.preloaded.cash);
					PurchaseManager.instance.editor.commit();
				} else if (PurchaseManager.instance.itemKey.equals("fuhuo")) {
					// fuhuo sets escapes to 0, rewrites text slot 6 as label ":0/targetCount", and
					// resumes the renderer; nothing is saved.
					TNTnew.instance.tntView.renderer.escapes = 0;
					TNTnew.instance.tntView.renderer.postText(6,
									TNTnew.instance.tntView.renderer.resources.getString(R.string.escapes)+":"+TNTnew.instance.tntView.renderer.escapes+"/"+TNTnew.instance.tntView.renderer.targetCount);
					TNTnew.instance.tntView.renderer.resume();
					TNTnew.payManager.logEvent("pay_fh", "pay_fh", "2");
				}else if (PurchaseManager.instance.itemKey
						.equals("cash15")) {
					// cash15, cash6, cash4 and cash30 add 150, 60, 40 and 300 to capMoney in the
					// saved value only; TNTnew.instance.capMoney is not assigned here. For
					// example, capMoney 50 is saved as 200 for cash15.
					int dd=TNTnew.instance.capMoney;
					dd=dd+150;
						PurchaseManager.instance.editor.putInt("capMoney",
								dd);
						PurchaseManager.instance.editor.commit();
					TNTnew.instance.uiHandlerField.sendEmptyMessage(0);
					TNTnew.payManager.logEvent("paycash", "paycash", "15");
					
				}else if (PurchaseManager.instance.itemKey
						.equals("cash6")) {
					int dd = TNTnew.instance.capMoney;
					dd=dd+60;
						PurchaseManager.instance.editor.putInt("capMoney",
								dd);
						PurchaseManager.instance.editor.commit();
					TNTnew.instance.uiHandlerField.sendEmptyMessage(0);
					TNTnew.payManager.logEvent("paycash", "paycash", "6");
					
				}else if (PurchaseManager.instance.itemKey
						.equals("cash4")) {
					int dd = TNTnew.instance.capMoney;
					dd=dd+40;
					
						PurchaseManager.instance.editor.putInt("capMoney",
								dd);
						PurchaseManager.instance.editor.commit();
					TNTnew.instance.uiHandlerField.sendEmptyMessage(0);
					// The event label here is "5", while the report price code for cash4 is "4".
					TNTnew.payManager.logEvent("paycash", "paycash", "5");
					
				}else  if (PurchaseManager.instance.itemKey
						.equals("cash30")) {
					int dd = TNTnew.instance.capMoney;
					dd=dd+300;
					PurchaseManager.instance.editor.putInt("capMoney",
							dd);
					PurchaseManager.instance.editor.commit();
					TNTnew.payManager.logEvent("paycash", "paycash", "30");
					TNTnew.instance.uiHandlerField.sendEmptyMessage(0);
					
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Paycode and TradeID are added to the printed text only when they are present and not
			// blank; their values are cast to String.
			if (extras != null) {
				String paycode = (String) extras.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					iapResult = iapResult + ",Paycode:" + paycode;
				}

				String tradeID = (String) extras.get("TradeID");
				if ((tradeID != null) && (tradeID.trim().length() != 0)) {
					iapResult = iapResult + ",tradeid:" + tradeID;
				}
			}

			// The success report uses the current time in milliseconds as a string, status 0, the
			// product id and price code chosen above, and an empty reason.
			String timestamp = System.currentTimeMillis() + "";
			int status = 0;
			String productCode = productId;
			String paycode = priceCode;

			// "phone" is the value of Context.TELEPHONY_SERVICE. The subscriber id is used if it
			// is present, and the device id otherwise; either one can be null.
			TelephonyManager telephonyManager = (TelephonyManager) this.activity
					.getSystemService("phone");
			String userId = telephonyManager.getSubscriberId();
			// fall back to the device id when no subscriber id is available
			if (userId == null || "".equals(userId))
				userId = telephonyManager.getDeviceId();
			String reason = "";
			PurchaseManager.instance.reportPayment(timestamp,
					productCode, status, paycode, userId, reason);
		} else if (code == "1030008") {
			// On code "1030008", each key logs its price with the suffix 1, for example "41" or
			// "151". fuhuo also ends the game.
			if (PurchaseManager.instance.itemKey.equals("cash")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "41");
			} else if (PurchaseManager.instance.itemKey.equals("slow")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "41");
			} else if (PurchaseManager.instance.itemKey.equals("bisha")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "41");
			} else if (PurchaseManager.instance.itemKey.equals("sory")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "41");
			} else if (PurchaseManager.instance.itemKey.equals("cash1")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "41");
			} else if (PurchaseManager.instance.itemKey.equals("slow1")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "41");
			} else if (PurchaseManager.instance.itemKey.equals("bisha1")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "41");
			} else if (PurchaseManager.instance.itemKey.equals("trophy1")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "41");
			} else if (PurchaseManager.instance.itemKey.equals("game_jh")) {
				// For game_jh, the activity is finished and the process exits, so no report is
				// sent for it on this path.
				TNTnew.instance.mediaPlayer = null;
				TNTnew.payManager.logEvent("pay_jh", "pay_jh", "61");
				TNTnew.instance.finish();
				System.exit(0);

			} else if (PurchaseManager.instance.itemKey.equals("fuhuo")) {
				TNTnew.instance.tntView.renderer.gameOver();
				TNTnew.instance.mediaPlayer = null;
				TNTnew.payManager.logEvent("pay_fh", "pay_fh", "21");
			} else if (PurchaseManager.instance.itemKey
					.equals("cash15")) {
				
				TNTnew.payManager.logEvent("paycash", "paycash", "151");
				
			}else if (PurchaseManager.instance.itemKey
					.equals("cash6")) {
				
				TNTnew.payManager.logEvent("paycash", "paycash", "61");
				
			}else if (PurchaseManager.instance.itemKey
					.equals("cash4")) {
				
				TNTnew.payManager.logEvent("paycash", "paycash", "41");
				
			}else  if (PurchaseManager.instance.itemKey
					.equals("cash30")) {
				
				TNTnew.payManager.logEvent("paycash", "paycash", "301");
				
			}

			// If getReason throws here, iapResult keeps the success text.
			try {
				iapResult = "订购结果：" + Purchase.getReason(code);
			} catch (Exception e) {
			}

			String timestamp = System.currentTimeMillis() + "";
			// Status -1 marks this path in the report, and the SDK reason text goes in the reason
			// field.
			int status = -1;
			String productCode = productId;
			String paycode = priceCode;

			TelephonyManager telephonyManager = (TelephonyManager) this.activity
					.getSystemService("phone");
			String userId = telephonyManager.getSubscriberId();
			// fall back to the device id when no subscriber id is available
			if (userId == null || "".equals(userId))
				userId = telephonyManager.getDeviceId();
			String reason = Purchase.getReason(code);

			PurchaseManager.instance.reportPayment(timestamp,
					productCode, status, paycode, userId, reason);
		} else {
			// For any other code, each key logs its price with the suffix 2. game_jh exits the
			// process and fuhuo ends the game, as on the -1 path.
			if (PurchaseManager.instance.itemKey.equals("cash")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "42");
			} else if (PurchaseManager.instance.itemKey.equals("slow")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "42");
			} else if (PurchaseManager.instance.itemKey.equals("bisha")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "42");
			} else if (PurchaseManager.instance.itemKey.equals("sory")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "42");
			} else if (PurchaseManager.instance.itemKey.equals("cash1")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "42");
			} else if (PurchaseManager.instance.itemKey.equals("slow1")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "42");
			} else if (PurchaseManager.instance.itemKey.equals("bisha1")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "42");
			} else if (PurchaseManager.instance.itemKey.equals("trophy1")) {
				TNTnew.payManager.logEvent("paycash", "paycash", "42");
			} else if (PurchaseManager.instance.itemKey.equals("game_jh")) {
				TNTnew.instance.mediaPlayer = null;
				TNTnew.payManager.logEvent("pay_jh", "pay_jh", "62");
				TNTnew.instance.finish();
				System.exit(0);

			} else if (PurchaseManager.instance.itemKey.equals("fuhuo")) {
				TNTnew.instance.tntView.renderer.gameOver();
				TNTnew.instance.mediaPlayer = null;
				TNTnew.payManager.logEvent("pay_fh", "pay_fh", "22");
			} else if (PurchaseManager.instance.itemKey
					.equals("cash15")) {
				
				TNTnew.payManager.logEvent("paycash", "paycash", "152");
				
			}else if (PurchaseManager.instance.itemKey
					.equals("cash6")) {
				
				TNTnew.payManager.logEvent("paycash", "paycash", "62");
				
			}else if (PurchaseManager.instance.itemKey
					.equals("cash4")) {
				
				TNTnew.payManager.logEvent("paycash", "paycash", "42");
				
			}else  if (PurchaseManager.instance.itemKey
					.equals("cash30")) {
				
				TNTnew.payManager.logEvent("paycash", "paycash", "302");
				
			}
			String timestamp = System.currentTimeMillis() + "";
			// Status -2 covers every code that is neither a success code nor "1030008".
			int status = -2;
			String productCode = productId;
			String paycode = priceCode;

			TelephonyManager telephonyManager = (TelephonyManager) this.activity
					.getSystemService("phone");
			String userId = telephonyManager.getSubscriberId();
			// fall back to the device id when no subscriber id is available
			if (userId == null || "".equals(userId))
				userId = telephonyManager.getDeviceId();
			String reason = Purchase.getReason(code);

			PurchaseManager.instance.reportPayment(timestamp,
					productCode, status, paycode, userId, reason);
			// Here iapResult is set only after the report has been sent.
			iapResult = "订购结果：" + Purchase.getReason(code);
		}

		// The outcome text goes only to standard output; no dialog is shown.
		System.out.println(iapResult);
	}

	@Override
	public final void onInitFinish(String code) {
		// The message is taken from initHandler's pool with what 10000 and carries the prefixed
		// reason text as obj. sendToTarget queues it to InitHandler.handleMessage, which sets the
		// initialized flag.
		Log.d(logTag, "Init finish, status code = " + code);
		Message msg = initHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public final void onQueryFinish(String code, HashMap extras) {
	}

	@Override
	public final void onUnsubscribeFinish(String code) {
	}
}
