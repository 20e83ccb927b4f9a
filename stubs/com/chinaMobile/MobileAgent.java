// Stand-in for the China Mobile analytics SDK (not the real one), written from the project's callers: it sends nothing.
package com.chinaMobile;

import android.content.Context;

public final class MobileAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
