package com.talreria.CBSlivetv.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talreria.CBSlivetv.R;

public class AlertDialogManager {

	/**
	 * Shows a dialog with an OK button that closes it. status picks the icon: success or fail.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
