// Stand-in for China Telecom's billing SDK. No billing service is reached: every payment answers
// unpaid through payFailed.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	public static final int ERROR_NO_SERVICE = -201;

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getClass().getName());
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		listener.payFailed(params, ERROR_NO_SERVICE);
	}
}
