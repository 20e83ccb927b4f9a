/*
 * Reads the device id from the telephony service on every call, caching nothing and returning the
 * result unchanged.
 */
package com.pellatra.core.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
	/** The device id from the phone service; null or "" where it gives none. */
	public static String read(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
}
