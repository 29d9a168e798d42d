/*
 * Receives the SMS purchase SDK callbacks and hands their results to the game. onBillingFinish
 * reports 0 to the native yxlm.MainPayCB for PurchaseCode.ORDER_OK and -1 for every other code.
 * onInitFinish wraps the SDK reason text in an INIT_FINISH message for the IAPHandler. The
 * constructor casts its Context to yxlm.
 */
package com.brariria.nhjt;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener {
	
	private final String TAG = "IAPListener";
	private IAPHandler iapHandler = null;
	private yxlm context = null;

	public IAPListener(Context context,IAPHandler iapHandler) {
		this.context = (yxlm) context;
		this.iapHandler = iapHandler;
	}
	
	/**
	 * 计费完成
	 */
	@Override
	public void onBillingFinish(int code, HashMap result) {
		Log.d(TAG, "billing finish, status code = " + code);
		iapHandler.obtainMessage(IAPHandler.BILL_FINISH);
		// A single success code maps to 0; any failure, cancel or unknown code maps to -1, so the
		// native side sees exactly two outcomes.
		if (code == PurchaseCode.ORDER_OK) {
			context.MainPayCB(0);
			System.out.println("订购结果：订购成功");
		} else {
			context.MainPayCB(-1);
			System.out.println("订购结果：" + SMSPurchase.getReason(code));
		}
	}
	
	/*
	 * 初始化完成
	 */
	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		String message = "初始化结果：" + SMSPurchase.getReason(code) ;
		  Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		  msg.obj = message;
		  // sendToTarget queues the message on iapHandler, so initShow runs on the thread that
		  // created that handler rather than inside this callback.
		  msg.sendToTarget();
	}
}
