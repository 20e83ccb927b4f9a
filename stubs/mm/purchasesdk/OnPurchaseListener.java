// Stand-in for the China Mobile MM billing SDK (not the real one), written from the project's callers.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(String code, HashMap extras);

	void onInitFinish(String code);

	void onQueryFinish(String code, HashMap extras);

	void onUnsubscribeFinish(String code);
}
