// Stand-in for the China Unicom billing SDK (not the real one), written from the project's callers.
// A payment answers unpaid (result 2, failure) unless a test sets nextResultPaid, which counts for one payment;
// the answer comes later on the main thread, as after the SDK's own payment screen.
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String payCode, int result, int detail, String message);
	}

	public static boolean nextResultPaid;
	private static final Utils INSTANCE = new Utils();

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		boolean paid = nextResultPaid;
		nextResultPaid = false;
		new Handler(Looper.getMainLooper()).post(
				() -> listener.PayResult(payCode, paid ? 1 : 2, 0, paid ? "paid" : "not paid (stand-in)"));
	}
}
