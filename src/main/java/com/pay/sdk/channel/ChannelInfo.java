/*
 * Maps the SIM operator string to a channel number by comparing it against fixed code lists. Any
 * code in none of the lists, or null, gives 0, because each constant is the receiver of equals.
 */
package com.pay.sdk.channel;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The billing channel of the SIM's operator: 1 China Mobile, 2 China Unicom, 3 China Telecom,
 * 0 no usable SIM. The SIM is the device's, so the application context's phone service is asked.
 */
public final class ChannelInfo {
	public static int getChannelType(Context context) {
		String op = ((TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
			return 1;
		} else if ("46001".equals(op) || "46006".equals(op)) {
			return 2;
		} else if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
			return 3;
		}
		return 0;
	}
}
