// Stand-in for the China Mobile MM billing SDK (not the real one), written from the project's callers.
// An order answers unpaid ("1030008") unless a test sets nextResultPaid, which counts for one order;
// the answer comes later on the main thread, as after the SDK's own payment screen.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Purchase {
	public static boolean nextResultPaid;
	private static final Purchase INSTANCE = new Purchase();

	public static Purchase getInstance() {
		return INSTANCE;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish("0");
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		boolean paid = nextResultPaid;
		nextResultPaid = false;
		new Handler(Looper.getMainLooper()).post(
				() -> listener.onBillingFinish(paid ? "1030000" : "1030008", null));
	}

	public static String getReason(String code) {
		return "stand-in result " + code;
	}
}
