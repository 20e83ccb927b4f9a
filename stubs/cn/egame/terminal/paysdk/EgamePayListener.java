// Stand-in for the China Telecom Egame billing SDK (not the real one), written from the project's callers.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map params);

	void payFailed(Map params, int error);

	void payCancel(Map params);
}
