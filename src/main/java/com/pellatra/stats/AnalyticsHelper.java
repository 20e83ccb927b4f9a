/*
 * Static wrapper over the StatService and MobileAgent analytics libraries, sharing one stored
 * appContext among the constructor, resumeSession and logEvent.
 */
package com.pellatra.stats;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.chinaMobile.MobileAgent;

public final class AnalyticsHelper {
	public static Context appContext = null;

	public AnalyticsHelper() {
	}

	public AnalyticsHelper(Context context, String baiduKey, String channel) {
		try {
			appContext = context;
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatService.setAppKey(baiduKey);
		StatService.setSessionTimeOut(1);
		StatService.setAppChannel(channel);
	}

	public static void resumeSession(Context context) {
		appContext = context;
		MobileAgent.onResume(context);
	}

	public static void pauseSession(Context context) {
		MobileAgent.onPause(context);
	}

	public static void logEvent(String eventType, String itemName,
			String bulletCount) {
		// Reports with the stored appContext, which the constructor or resumeSession sets.
		// itemName and bulletCount are joined with no separator, so "gun" and "3" give "gun3".
		StatService.onEvent(appContext, eventType, itemName + bulletCount, 1);
		MobileAgent.onEvent(appContext, eventType);
	}
}
