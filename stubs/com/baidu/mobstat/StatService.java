// Stand-in for the Baidu analytics SDK (not the real one), written from the project's callers: it sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
	public static void setAppKey(String key) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setAppChannel(String channel) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}
}
