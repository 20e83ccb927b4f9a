// Stand-in for the China Telecom Egame billing SDK (not the real one), written from the project's callers.
// A payment answers unpaid (payFailed) unless a test sets nextResultPaid, which counts for one payment;
// the answer comes later on the main thread, as after the SDK's own payment screen.
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class EgamePay {
	public static boolean nextResultPaid;

	public static void pay(Context context, Map params, EgamePayListener listener) {
		boolean paid = nextResultPaid;
		nextResultPaid = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (paid) {
				listener.paySuccess(params);
			} else {
				listener.payFailed(params, -1);
			}
		});
	}
}
