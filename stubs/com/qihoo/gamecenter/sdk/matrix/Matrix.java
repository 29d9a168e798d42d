// Stand-in for Qihoo's game-centre sign-in SDK. No sign-in service can be reached here, so a call
// answers from its intent: offline mode where the intent allows it, otherwise a sign-in that did
// not happen.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	private static final String TAG = "Matrix";

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void destroy(Context context) {
		Log.i(TAG, "destroy");
	}

	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		String result = intent.getBooleanExtra("support_offline", false)
				? "{\"errno\":0,\"data\":{\"mode\":\"offline\"}}"
				: "{\"errno\":-1,\"errmsg\":\"无法连接登录服务\"}";
		Log.i(TAG, "execute function_code=" + intent.getIntExtra("function_code", 0) + " -> " + result);
		callback.onFinished(result);
	}
}
