// Stand-in for Google Play services' GooglePlayServicesUtil: not the real library; the services
// count as available when a Google account (type "com.google") is on the device.
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return AccountManager.get(context).getAccountsByType("com.google").length > 0
				? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("No Google account on this device (error " + errorCode + ")")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
