// Stand-in for China Mobile's SMS billing SDK: the listener its calls report to.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onBillingFinish(int code, HashMap result);

	void onInitFinish(int code);
}
