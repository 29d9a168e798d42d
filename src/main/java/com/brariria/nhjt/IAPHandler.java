/*
 * Routes purchase-result messages from IAPListener by msg.what and can show a one-button alert. An
 * INIT_FINISH message carries its text in msg.obj and goes to initShow. The bill, query and
 * unsubscribe codes are accepted and take no action. showDialog builds its dialog against the
 * activity kept by the constructor.
 */
package com.brariria.nhjt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.jt.nhjt.R;

public class IAPHandler extends Handler {
	// 与账单请求返回函数约定CMD类型
	public final static int INIT_FINISH = 10000;
	public final static int BILL_FINISH = 10001;
	public final static int QUERY_FINISH = 10002;
	public final static int UNSUB_FINISH = 10003;

	private yxlm context = null;

	public IAPHandler(Activity activity) {
		super();
		// The cast throws ClassCastException for any activity other than yxlm, so only that
		// activity can construct this handler.
		this.context = (yxlm) activity;
	}

	private void initShow(String message) {
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH:
			this.initShow((String)msg.obj);
			break;
		case BILL_FINISH:
			break;
		case QUERY_FINISH:
			break;
		case UNSUB_FINISH:
			break;
		default:
			break;
		}
	}

	public void showDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		Drawable icon = context.getResources().getDrawable(R.drawable.ic_launcher);
		builder.setIcon(icon);
		// A null message is replaced with fixed text, so setMessage always receives a non-null
		// body.
		if (message == null) {
			message = "Undefined error";
		}
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
