/*
 * Serves two roles. Shown as a Dialog, it displays a title-less, centered text; used as a helper,
 * it reports whether an active network is connected and builds simple OK alerts.
 */
package com.midedor.socialmedialogin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.syretro.quizoholiclite.R;

/**
 * Tells whether the device is online; shown, it is the dialog that says there is no internet connection.
 */
public class ConnectionDetector extends Dialog {
	private final Context context;

	public ConnectionDetector(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView text = new TextView(context);
		text.setText("No Internet Connection");
		text.setGravity(Gravity.CENTER);
		text.setPadding(40, 40, 40, 40);
		setContentView(text);
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// False when the service is unavailable, when no network is active, or when the active one
		// is not yet connected.
		return info != null && info.isConnected();
	}

	/**
	 * Uses the context argument, not the field. status is unboxed, so it must not be null; it
	 * picks the success or fail icon.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(status ? R.drawable.success : R.drawable.fail);
		// A null listener still dismisses the alert when OK is pressed.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
		alertDialog.show();
	}
}
