/*
 * At process start, initialises AppManager and, only for a nonzero channel type, the Utils SDK
 * with a PayResultLogger callback.
 */
package com.brivira.android.farmTD2;

import android.app.Application;

import com.pay.sdk.channel.ChannelInfo;
import com.unicom.dcLoader.Utils;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		AppManager.getInstance().init(getApplicationContext());

		if (ChannelInfo.getChannelType(this) != 0) {
			Utils.getInstances().initSDK(this, new PayResultLogger(this));
		}
	}
}
