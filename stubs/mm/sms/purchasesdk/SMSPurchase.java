// Stand-in for China Mobile's SMS billing SDK. No billing service is reached and no SMS is sent:
// every order answers unpaid. Its state lives in SdkConfig, as the real SDK's does.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

import mm.sms.purchasesdk.util.SdkConfig;
import mm.sms.purchasesdk.util.SdkLog;

public class SMSPurchase {
	private static final String TAG = "SMSPurchase";
	private static final int ORDER_LOCK = 1;
	private static SMSPurchase instance;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		SdkConfig.setAppCredentials(appId, appKey);
	}

	public void setAppInfo(String appId, String appKey, int payMode) {
		setAppInfo(appId, appKey);
		SdkConfig.setPayMode(payMode);
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		SdkConfig.setContext(context);
		SdkConfig.setInitialized(true);
		SdkLog.info(TAG, "init appId=" + SdkConfig.getAppId());
		listener.onInitFinish(PurchaseCode.INIT_OK);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		if (SdkConfig.tryLock(ORDER_LOCK)) {
			listener.onBillingFinish(PurchaseCode.ORDER_BUSY, result);
			return;
		}
		SdkConfig.setContext(context);
		SdkConfig.setProductId(payCode);
		SdkLog.info(TAG, "order " + payCode + " appId=" + SdkConfig.getAppId() + " payMode=" + SdkConfig.getPayMode());
		SdkConfig.unlock();
		listener.onBillingFinish(PurchaseCode.ORDER_UNPAID, result);
	}

	public static String getReason(int code) {
		switch (code) {
		case PurchaseCode.INIT_OK:
			return "初始化成功";
		case PurchaseCode.ORDER_OK:
			return "订购成功";
		case PurchaseCode.ORDER_BUSY:
			return "上一笔订购尚未完成";
		case PurchaseCode.ORDER_UNPAID:
			return "未支付：无法连接计费服务";
		default:
			return "未知结果：" + code;
		}
	}
}
