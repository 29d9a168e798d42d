// Stand-in for China Mobile's SMS billing SDK's logger: writes through android.util.Log.
package mm.sms.purchasesdk.util;

import android.util.Log;

public class SdkLog {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(int level, String tag, String msg) {
		if (level > 0) {
			info(tag, msg);
		} else {
			debug(tag, msg);
		}
	}
}
