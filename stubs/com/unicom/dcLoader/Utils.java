// Stand-in for China Unicom's billing SDK. No billing service is reached: every payment answers
// unpaid (2, read by the game as failed).
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	private static final String TAG = "UnicomPay";
	private static final int PAY_FAILED = 2;
	private static Utils instance;

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, String desc);
	}

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void init(Context context, String merchantId, String appId, String appKey, String company, String phone,
			String appName, String uid, UnipayPayResultListener listener) {
		Log.i(TAG, "init merchantId=" + merchantId + " appId=" + appId + " appName=" + appName);
	}

	public void setBaseInfo(Context context, boolean useSms, boolean useOtherPay, String extra) {
		Log.i(TAG, "setBaseInfo sms=" + useSms + " other=" + useOtherPay);
	}

	public void pay(Context context, String payPoint, String customCode, String payCode, String price, String orderTime,
			UnipayPayResultListener listener) {
		Log.i(TAG, "pay code=" + payCode + " point=" + payPoint + " price=" + price + " time=" + orderTime);
		listener.PayResult(payCode, PAY_FAILED, "未支付：无法连接计费服务");
	}
}
