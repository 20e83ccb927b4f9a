/*
 * Singleton that sets up in-app billing and offers two purchase paths: exchanging in-game coins
 * for items through a confirm dialog, and real payments dispatched to one of three billing UIs by
 * channel type. getInstance must run first: it stores the activity and game, opens the "date" and
 * "datenew" preference files, settles the app id and creates the billing client. The exchange
 * dialog's listeners read and write paying and lastPayTime here, and report and reportInstall send
 * HTTP GET requests to fixed endpoints.
 */
package com.brivira.android.farmTD2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.pay.PayManager;
import com.pay.sdk.channel.ChannelInfo;
import com.pay.egame.ToolPayHelper;
import com.iap.PurchaseManager;
import com.pellatra.purchase.PurchaseDialog;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class PaymentManager {
	Activity activity;
	public TNTnew game;
	/**
	 * Set once by getInstance; later calls return it and ignore their arguments.
	 */
	public static PaymentManager instance;
	public static String appId = "";
	public static String channelCode = "", fallbackId = "", savedPayId;
	public static String successMessage = "购买成功！",  unicomChannel= "unicomwosdk",  ctChannel = "ctpay",  cmccChannel = "cmccfarm";
	String payLabel = "支付", failMessage = "购买失败！", cancelMessage = "购买取消！";	
	String orderId = "";
	PayManager payClient;
	public int payStatus = 0;
	public static SharedPreferences dataPrefs, newDataPrefs;
	SharedPreferences.Editor editor;
	/**
	 * True while an exchange dialog is open, so showExchangeDialog opens at most one at a time;
	 * the confirm and cancel listeners clear it.
	 */
	public boolean paying;
	/**
	 * Time of the last completed exchange, used by ExchangeConfirmListener to ignore taps within
	 * 3000 ms.
	 */
	long lastPayTime;
	Handler handler = new Handler();
	
	
	String payUrl = "http://pay.example/androidpay/addPayjh.jsp";
	public static String reportUrl = "http://pay.example/androidpay/payResult.jsp";
	private PaymentManager() {
	}

	public static PaymentManager getInstance(final Activity a, TNTnew game){
		if (instance == null){
			instance = new PaymentManager();
			instance.activity = a;
			instance.game = game;
			dataPrefs = a.getSharedPreferences("date", Context.MODE_PRIVATE);
			newDataPrefs = a.getSharedPreferences("datenew", Context.MODE_PRIVATE);
			
    		try {
				appId = game.getResources().getString(R.string.appID);
				if(null != newDataPrefs){
					savedPayId = newDataPrefs.getString("payxof", "");
				}
				// A saved "payxof" value overrides the resource app id; when none is saved, the
				// resource id is stored so later launches reuse it. Any exception here is printed
				// and leaves appId as it stood.
				if(!savedPayId.equals("")){
					appId = savedPayId;
				}else{
					SharedPreferences.Editor ed = newDataPrefs.edit();
					if (newDataPrefs != null) {
						ed.putString("payxof", appId);
						ed.commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
	        Log.v("", "api."+appId+",i."+ChannelReader.readChannel(game));

			// The billing client is built with the settled appId, so the app id must be resolved
			// before this line.
			instance.payClient = PayManager.getInstance(a, PaymentManager.appId);
			instance.payClient.loadSimInfo();
			instance.payStatus = instance.payClient.getNetworkType();
		
		}
		return instance;
	}
	
	/**
	 * Sends one install report as a blocking GET on the calling thread, with 5000 ms connect and
	 * socket timeouts, carrying the app id, device id and subscriber id; failures are printed and
	 * the connection manager is always shut down.
	 */
	public final void reportInstall(){
		 HttpClient httpClient = new DefaultHttpClient();
		 httpClient.getParams().setParameter("http.connection.timeout",5000);
		 httpClient.getParams().setParameter("http.socket.timeout",5000);
		 
		 String url = payUrl
				 			+ "?appid=" + LogActivity.appId
				 			+ "&imei="  + ((TelephonyManager) (game.getSystemService("phone"))).getDeviceId()
				 			+ "&imsi="  + ((TelephonyManager) (game.getSystemService("phone"))).getSubscriberId()
							+ "&gamename=farmtd2";
		 
	     try {
			httpClient.execute(new HttpGet(url));
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	     httpClient.getConnectionManager().shutdown();
	}

	/**
	 * Sends a pay result (name, value, name, value, ...) to reportUrl on a new thread, so the
	 * billing callbacks on the UI thread can call it; a failure is only printed.
	 */
	public static void report(Object... nameValues) {
		StringBuilder url = new StringBuilder(reportUrl);
		// Arguments must come in name, value pairs: an odd count throws
		// ArrayIndexOutOfBoundsException here before any thread starts. Only values are
		// URI-encoded; for example ("a", 1, "b", "x y") appends "?a=1&b=x%20y".
		for (int i = 0; i < nameValues.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(nameValues[i]).append('=')
					.append(Uri.encode(String.valueOf(nameValues[i + 1])));
		}
		new Thread(() -> {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout", 5000);
			httpClient.getParams().setParameter("http.socket.timeout", 5000);
			try {
				httpClient.execute(new HttpGet(url.toString()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();
		}).start();
	}
	
	public final void showExchangeDialog(String itemType) {
		String title = null, message = null , positive = null, negative = null;
		// Returns without showing anything while another exchange dialog is open; the flag is
		// cleared only by the dialog's listeners.
		if (paying){
			return;
		}
		paying = true;
		// Each base type and its suffixed twin share one text; the 20-coin cost and the amounts
		// granted are applied in ExchangeConfirmListener.
		if (itemType.equals("cash") || itemType.equals("cash1")) {
			title = "金币兑换农场币";
			message = "您现有金币[" + game.capMoney + "]枚,是否立即兑换1万农场币.农场币:您可以购买和升级游戏内的各种武器.20金币兑换1万农场币,是否兑换?";
			positive = "兑换";
			negative = "取消";
		} else if (itemType.equals("slow") || itemType.equals("slow1")) {
			title = "金币兑换时光之轮";
			message = "您现有金币[" + game.capMoney + "]枚,是否立即兑换10个时时光之轮道具.时光之轮:召唤古老的咒语,使害虫们减速.20金币兑换10个,是否兑换?";
			positive = "兑换";
			negative = "取消";
		}else if (itemType.equals("bisha") || itemType.equals("bisha1")) {
			title = "金币兑换闪电风暴";
			message = "您现有金币[" + game.capMoney + "]枚,是否立即兑换3个闪电风暴道具.闪电风暴:召唤起威力巨大的闪电风暴,袭击农场内所有的害虫.20金币兑换3个,是否兑换?";
			positive = "兑换";
			negative = "取消";
		}else if (itemType.equals("sory") || itemType.equals("trophy1")) {
			title = "金币兑换功勋";
			message = "您现有金币[" + game.capMoney + "]枚,是否立即兑换60点功勋.功勋:您将用它把您的炮台强化得更加威猛.20金币兑换60点,是否兑换?";
			positive = "兑换";
			negative = "取消";
		}
		TextView view = new TextView(game);

		view.setText(Html.fromHtml(message));
		AlertDialog.Builder builder = new AlertDialog.Builder(game);
		builder.setTitle(title);
		builder.setView(view);

		builder.setPositiveButton(positive, new ExchangeConfirmListener(this, itemType));
		builder.setNegativeButton(negative, new ExchangeCancelListener(this, itemType));
		builder.setOnKeyListener(new ExchangeKeyListener(this));
		// Non-cancelable, so only the two buttons close the dialog and reset paying.
		builder.setCancelable(false).create().show();
	}
	
	/**
	 * Keeps the editor and sends the item to one billing UI by channel type: "shopPay" opens that
	 * channel's coin picker and any other item opens a purchase for it.
	 */
	public final void pay(String itemType, SharedPreferences.Editor ed){
		this.editor = ed;
		Log.v("", "i."+appId);
		if(ChannelInfo.getChannelType(game)==1){
			try{
				if(itemType.equals("shopPay")){
					PurchaseManager.instance.showCoinChooser(itemType, ed);
				}else{
					PurchaseManager.instance.showPurchaseDialog(itemType, ed);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(ChannelInfo.getChannelType(game)==2){
			if(itemType.equals("shopPay")){
				PurchaseDialog.instance.showCoinMenu(ed);
			}else{
				PurchaseDialog.instance.showPayDialog(itemType, ed);
			}
		}else if(ChannelInfo.getChannelType(game)==3){
			if(itemType.equals("shopPay")){
				ToolPayHelper.instance.showCoinDialog(ed);
			}else{
				ToolPayHelper.instance.startPay(itemType, ed);
			}
		}else{//无卡计费接口
			if(itemType.equals("fuhuo")){
				game.tntView.renderer.gameOver();
				game.mediaPlayer = null;
			}
			Toast.makeText(game, "支付失败,SIM卡无效.", Toast.LENGTH_SHORT).show();
		}
	}
}
