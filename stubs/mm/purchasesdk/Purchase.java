// Stand-in for the China Mobile MM billing SDK (not the real one), written from the project's callers.
// An order answers unpaid ("1030008") unless a test sets nextResultPaid, which counts for one order.
package mm.purchasesdk;

import android.content.Context;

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
		listener.onBillingFinish(paid ? "1030000" : "1030008", null);
	}

	public static String getReason(String code) {
		return "stand-in result " + code;
	}
}
