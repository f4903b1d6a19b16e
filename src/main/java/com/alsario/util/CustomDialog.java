package com.alsario.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * The exit dialog: yes finishes the activity it was made with, no closes the dialog.
 */
public class CustomDialog extends AlertDialog {

	public CustomDialog(final Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
		setMessage("Do you want to exit?");
		setButton(BUTTON_POSITIVE, "Yes", (dialog, which) -> ((Activity) context).finish());
		setButton(BUTTON_NEGATIVE, "No", (dialog, which) -> dismiss());
	}
}
