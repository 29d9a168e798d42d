/*
 * Shows a cancellable progress dialog built from string resources and returns it; the caller hands
 * that same dialog to dismiss, which skips one that is null or already hidden.
 */
package com.brariria.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	public static ProgressDialog show(Context context, int titleRes, int messageRes, DialogInterface.OnCancelListener listener) {
		ProgressDialog progress = new ProgressDialog(context);
		progress.setTitle(titleRes);
		progress.setMessage(context.getString(messageRes));
		progress.setCancelable(true);
		progress.setOnCancelListener(listener);
		progress.show();
		return progress;
	}

	public static void dismiss(ProgressDialog progress) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
}
