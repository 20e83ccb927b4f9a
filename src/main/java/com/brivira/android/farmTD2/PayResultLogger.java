/*
 * Billing result listener that only writes the result values to the verbose log and changes no
 * game state.
 */
package com.brivira.android.farmTD2;

import android.util.Log;

import com.unicom.dcLoader.Utils;

final class PayResultLogger implements Utils.UnipayPayResultListener {
	     final MyApplication application;
	     
	     PayResultLogger(MyApplication app) {
	          application = app;
	     }

		@Override
		public final void PayResult(String initsdk, int arg1, int arg2,
				String arg3) {
			// The log tag is empty, so entries are found by the "initsdk=" text.
			Log.v("", "initsdk="+initsdk+",arg1="+arg1+",arg2="+arg2+",arg3="+arg3);
		}
}
