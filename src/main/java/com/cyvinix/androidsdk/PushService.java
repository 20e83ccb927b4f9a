package com.cyvinix.androidsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import com.brivira.android.farmTD2.TNTnew;

import java.io.InputStream;
import java.util.List;
import java.util.Random;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
	public int upVersion;
	public String updateFlag;
	public String upMemo;
	private String adType;
	private boolean doSearch;
	private boolean doPush;
	private static String appId = null;
	protected static String type = null;
	private static String apiKey = null;
	protected static boolean testMode = false;
	private static int icon = android.R.drawable.star_on;
	private static int notificationId = 100;

	List params = null;
	private String text = null;
	private String url = null;
	private String adImage = null;
	private NotificationManager notificationManager;
	private String title = null;
	String result = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debug("AirpushSDK", "Service Finished");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.debug("AirpushSDK", "Low On Memory");
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Integer id = startId;
		try {
			appId = intent.getStringExtra("appId");
			type = intent.getStringExtra("type");
			apiKey = intent.getStringExtra("apikey");
			if (type.equals("message")) {
				testMode = intent.getBooleanExtra("testMode", false);
				icon = intent.getIntExtra("icon", android.R.drawable.star_on);
				doSearch = intent.getBooleanExtra("doSearch", false);
				doPush = intent.getBooleanExtra("doPush", true);

				LogUtil.debug("AirpushSDK", "Search Icon Enabled : " + doSearch);
				LogUtil.debug("AirpushSDK", "Push Enabled : " + doPush);

				new CheckNotificationTask().execute();

			} else if (type.equals("web_page")) {

				String appId = intent.getStringExtra("appId");
				String apiKey = intent.getStringExtra("apikey");
				String strUrl = intent.getStringExtra("link");
				Uri uri = Uri.parse(strUrl);
				Intent webActivity = new Intent("android.intent.action.VIEW",
						uri);
				webActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(webActivity);
				List params = DeviceParams
						.build(getApplicationContext());
				params.add(new BasicNameValuePair("model", "log"));
				params.add(new BasicNameValuePair("action", "settexttracking"));
				params.add(new BasicNameValuePair("event", "TrayClicked"));
				String reqUrl = Constants.LOG_URL
						+ "?";
				reqUrl += URLEncodedUtils.format(params, "utf-8");
				LogUtil.debug("SMSActManager", reqUrl);
				result = new HttpRequest(this, reqUrl)
						.execute();
				if (result != null) {
					LogUtil.debug("SMSActManager", result);
				}
			} else if (type.equals("apk")) {

				String appId = intent.getStringExtra("appId");
				String apiKey = intent.getStringExtra("apikey");
				String link = intent.getStringExtra("link");
				String strServiceName = "com.cyvinix.download.DownloadService"
						+ appId;
				Intent serviceIntent = new Intent(strServiceName);
				serviceIntent.putExtra("appId", appId);
				serviceIntent.putExtra("apikey", apiKey);
				serviceIntent.putExtra("link", link);
				startService(serviceIntent);
				List params = DeviceParams
						.build(getApplicationContext());
				params.add(new BasicNameValuePair("model", "log"));
				params.add(new BasicNameValuePair("action", "settexttracking"));
				params.add(new BasicNameValuePair("event", "TrayClicked"));
				String reqUrl = Constants.LOG_URL
						+ "?";
				reqUrl += URLEncodedUtils.format(params, "utf-8");
				LogUtil.debug("SMSActManager", reqUrl);
				result = new HttpRequest(this, reqUrl)
						.execute();
				if (result != null) {
					LogUtil.debug("SMSActManager", result);
				}
			} else if (type.equals("statistics")) {
				String model = intent.getStringExtra("model");
				String action = intent.getStringExtra("action");
				String event = intent.getStringExtra("event");
				List params = DeviceParams
						.build(getApplicationContext());
				params.add(new BasicNameValuePair("model", model));
				params.add(new BasicNameValuePair("action", action));
				params.add(new BasicNameValuePair("event", event));
				String reqUrl = Constants.LOG_URL
						+ "?";
				reqUrl += URLEncodedUtils.format(params, "utf-8");
				new Thread(new TrackingTask(this, reqUrl)).start();
			}

		} catch (Exception e) {
			e.printStackTrace();
			SdkUtil.scheduleNext(getApplicationContext(), Constants.SCHEDULE_INTERVAL);
		}
		if (id != null) {
			stopSelf(startId);
		}
	}

	private void checkNotification() {
		if (SdkUtil.isEnabled(this)) {
			LogUtil.debug("AirpushSDK", "checkNotification.......");
			params = DeviceParams.build(this);
			params.add(new BasicNameValuePair("model", "message"));
			params.add(new BasicNameValuePair("action", "checkoutNotification"));
			String reqUrl = Constants.MESSAGE_URL + "?";
			reqUrl += URLEncodedUtils.format(params, "utf-8");
			LogUtil.debug("SMSActManager", "url...." + reqUrl);
			result = new HttpRequest(this, reqUrl).execute();
			if (result != null) {
				LogUtil.debug("SMSActManager", result);
				try {
					handleMessage(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.debug("AirpushSDK", "Airpush is disabled, please enable to receive ads.");
			}
		}
	}

	private synchronized void handleMessage(String response) {
		try {
			JSONObject json = new JSONObject(response);
			adType = getAdType(json);
			LogUtil.info("AirpushSDK", "adType=" + adType);
			if (adType.equals("W") || adType.equals("A")) {
				try {
					title = getTitle(json);
					text = getText(json);
					updateFlag = getUpdate(json);
					adImage = getAdImage(json);
					notificationId = getId(json);
					url = getUrl(json);
					upMemo = getUpMemo(json);
					upVersion = getUpVersion(json);
					if (!url.equals(null) && !url.equals("nothing")) {
						Random r = new Random();
						int iconIndex = r.nextInt(Constants.ICONS.length);
						icon = Constants.ICONS[iconIndex];
					} else {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else {
				return;
			}

			try {
				if (adType.equals("W") || adType.equals("A")) {

					int notText = 0;
					int notTitle = 0;
					int appLogo = 0;
					// Look up the view ids of the platform's notification layout
					try {
						Class R = Class.forName("com.android.internal.R$id");
						notTitle = R.getField("title").getInt(R);
						notText = R.getField("text").getInt(R);
						appLogo = R.getField("icon").getInt(R);
						PackageManager manageApps = getPackageManager();
						PackageInfo appInfo = manageApps.getPackageInfo(
								getPackageName(), PackageManager.GET_META_DATA);
						if (appInfo.applicationInfo.icon == 0) {
							int appIcon = icon;
						}

					} catch (Exception e) {
					}

					notificationManager = (NotificationManager) this
							.getSystemService(Context.NOTIFICATION_SERVICE);

					CharSequence tickerText = text;
					CharSequence contentTitle = title;
					CharSequence contentText = text;
					long when = System.currentTimeMillis();

					Intent notificationIntent = new Intent();
					PendingIntent contentIntent;

					if (adType.equals("A")) {
						notificationIntent
								.setAction(Constants.PACKAGE_NAME
										+ ".PushServiceStart"
										+ appId);
						notificationIntent.putExtra("appId", appId);
						notificationIntent.putExtra("apikey", apiKey);
						notificationIntent.putExtra("type", "apk");
						notificationIntent.putExtra("link", url);

						contentIntent = PendingIntent.getService(this, 0,
								notificationIntent,
								PendingIntent.FLAG_CANCEL_CURRENT);
					} else {
						notificationIntent
								.setAction(Constants.PACKAGE_NAME
										+ ".PushServiceStart"
										+ appId);
						notificationIntent.putExtra("appId", appId);
						notificationIntent.putExtra("apikey", apiKey);
						notificationIntent.putExtra("type", "web_page");
						notificationIntent.putExtra("link", url);
						contentIntent = PendingIntent.getService(this, 0,
								notificationIntent,
								PendingIntent.FLAG_CANCEL_CURRENT);
					}

					final Notification myNotification = new Notification(icon,
							tickerText, when);
					myNotification.ledARGB = Color.RED;
					myNotification.ledOffMS = 300;
					myNotification.ledOnMS = 300;

					myNotification.defaults |= Notification.DEFAULT_LIGHTS;
					myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
					myNotification.icon = icon;
					myNotification.setLatestEventInfo(this, contentTitle,
							contentText, contentIntent);
					String st = adImage;
					InputStream is = HttpRequest.openStream(st);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					myNotification.contentView.setImageViewBitmap(appLogo,
							bitmap);
					myNotification.contentView.setTextViewText(notTitle,
							contentTitle);
					myNotification.contentView.setTextViewText(notText, "\t "
							+ contentText);
					myNotification.contentIntent = contentIntent;
					notificationManager.notify(notificationId, myNotification);
					LogUtil.debug("AirpushSDK", "W&A Notification Delivered.");

				}
			} catch (Exception e) {
				// The notification could not be shown
				try {
					SdkUtil.scheduleNext(this, Constants.SCHEDULE_INTERVAL);
					LogUtil.debug("AirpushSDK", "EMessage Delivered");
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} catch (JSONException e) {
			LogUtil.info("AirpushSDK", "Message Parsing.....Failed : " + e.toString());
		} catch (Exception e) {
			return;
		}
	}

	private static String getTitle(JSONObject json) {
		String str = "New Message";
		try {
			str = json.getString("title");
		} catch (JSONException e) {
		}
		return str;
	}

	private static String getText(JSONObject json) {
		String str = "Click here for details!";
		try {
			str = json.getString("text");
		} catch (JSONException e) {
		}
		return str;
	}

	private String getUrl(JSONObject json) {

		String str = "nothing";
		try {
			str = json.getString("url");
			if (updateFlag.equals("y")) {
				TNTnew.putString("upurl", str);
			}

		} catch (JSONException e) {
		}
		return str;
	}

	private static String getAdImage(JSONObject json) {
		String str = Constants.DEFAULT_AD_IMAGE;
		try {
			str = json.getString("adimage");
		} catch (JSONException e) {
		}
		return str;
	}

	private static int getId(JSONObject json) {
		int str = 999;
		try {
			str = json.getInt("id");
		} catch (JSONException e) {
		}
		return str;
	}

	private static String getAdType(JSONObject json) {
		String str = "invalid";
		try {
			str = json.getString("adType");
		} catch (JSONException e) {
		}
		return str;
	}

	private static String getUpdate(JSONObject json) {

		String str = "no";
		try {
			str = json.getString("update");
			if (str.equals("y")) {
				TNTnew.putString("update", str);
			}
		} catch (JSONException e) {
		}
		return str;
	}

	private int getUpVersion(JSONObject json) {

		int str = 0;
		try {
			str = json.getInt("upversion");
			if (updateFlag.equals("y")) {
				TNTnew.putInt("upversion", str);
			}
		} catch (JSONException e) {
		}
		return str;
	}

	private String getUpMemo(JSONObject json) {

		String str = "您好,由于您当前版本较低,请进行版本升级.";
		try {
			str = json.getString("upmemo");
			if (!TNTnew.getString("upmemo", "no").equals(str)
					&& updateFlag.equals("y")) {
				TNTnew.putString("upmemo", str);
			}
		} catch (JSONException e) {
		}
		return str;
	}

	private class CheckNotificationTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				checkNotification();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
