/*
 * Entry screen that sets up a full-screen window with the screen kept on and shows a logo, then
 * posts splashRunnable to a GameState handler. It also stores the app ID and the package version
 * in static fields. Two static helpers start the next screen. openTeach also sets logDone and
 * writes 100001 under isMMlog, and loadMmLogState reads that key back into mmLogState.
 */
package com.brivira.android.farmTD2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class LogActivity extends Activity {

	public ImageView logoView;
	/**
	 * Handler built around this activity; splashRunnable, also built from this activity, is posted
	 * to it in onCreate.
	 */
	Handler handler = new GameState(this);

	public static int flagA = 0;
	public static int flagB = 0;
	public int mmLogState;
	public SharedPreferences preferences, backupPreferences;
	public static String channelKey = "YOUR_APP_KEY";
	public static String appId = "YOUR_APP_ID";
	public static boolean logDone = false;

	public static String versionName = "";
	public static int versionCode = 0;
	Context appContext;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window myWindow = this.getWindow();
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.log);
		logoView = (ImageView) this.findViewById(R.id.startlogo);
		handler.post(splashRunnable);
		appContext = logoView.getContext();
		// getPreferences opens the activity-private preference file named after this activity's
		// class, and both fields are assigned from it.
		preferences = this.getPreferences(MODE_PRIVATE);
		backupPreferences = this.getPreferences(MODE_PRIVATE);
		appId = getResources().getString(R.string.appID);
		 versionName = getVersionName();
		 versionCode = getVersionCode();
		Log.v("", "api.." + appId);
	}


	

	int delayCount = 0;

	Runnable splashRunnable = new StartDelayTask(this);

	/**
	 * Leaves mmLogState unchanged while preferences is still null, before onCreate. Otherwise 0
	 * means isMMlog was never written.
	 */
	public final void loadMmLogState() {
		if (preferences != null) {
			mmLogState = preferences.getInt("isMMlog", 0);
		}
	}

	// Marks the log screen as shown and opens the tutorial
	static void openTeach(LogActivity activity) {
		logDone = true;
		SharedPreferences.Editor editor = activity.preferences.edit();
		if (activity.preferences != null) {
			// commit writes synchronously, so the value is stored before TeachActivity starts.
			editor.putInt("isMMlog", 100001);
			editor.commit();
		}
		activity.startActivity(new Intent(activity, TeachActivity.class));
	}

	static void openSplash(LogActivity activity) {
		activity.startActivity(new Intent(activity, Splash.class));
	}

	/**
	 * Returns an empty string if the package lookup fails; getVersionCode returns 0 in the same
	 * case.
	 */
	private String getVersionName() {
		String version = "";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pkgInfo = pm.getPackageInfo(getPackageName(), 0);
			version = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return version;
	}

	private int getVersionCode() {
		int version = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pkgInfo = pm.getPackageInfo(getPackageName(), 0);
			version = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
