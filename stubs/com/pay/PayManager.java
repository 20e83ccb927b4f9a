// Stand-in for the pay client SDK (not the real one), written from the project's callers: it reads no SIM
// and reports network type 0.
package com.pay;

import android.app.Activity;

public final class PayManager {
	public static PayManager getInstance(Activity activity, String appId) {
		return new PayManager();
	}

	public void loadSimInfo() {
	}

	public int getNetworkType() {
		return 0;
	}
}
