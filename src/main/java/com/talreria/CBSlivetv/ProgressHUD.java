/*
 * Builds, fills and shows a progress dialog in one static call, and hands back the shown dialog so
 * the caller can dismiss it later.
 */
package com.talreria.CBSlivetv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message; callers dismiss() it.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		// The layout must be set before findViewById, which otherwise finds neither the progress
		// bar nor the message view.
		dialog.setContentView(R.layout.progress_hud);
		((ProgressBar) dialog.findViewById(R.id.progress)).setIndeterminate(indeterminate);
		TextView txt = (TextView) dialog.findViewById(R.id.message);
		// A null or empty message hides the text view, leaving only the spinner.
		if (message == null || message.length() == 0) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
