// Stand-in for the China Telecom Egame billing SDK (not the real one), written from the project's callers.
// A payment answers unpaid (payFailed) unless a test sets nextResultPaid, which counts for one payment.
package cn.egame.terminal.paysdk;

import android.content.Context;

import java.util.Map;

public final class EgamePay {
	public static boolean nextResultPaid;

	public static void pay(Context context, Map params, EgamePayListener listener) {
		boolean paid = nextResultPaid;
		nextResultPaid = false;
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
