// Stand-in for Google Play services' ConnectionResult: not the real library; the outcome of a
// GoogleApiClient connection. Its resolution signs the device's Google account in and then hands
// RESULT_OK to the activity's onActivityResult, as a finished sign-in screen would.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final Runnable resolution;

	public ConnectionResult(int errorCode, Runnable resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		resolution.run();
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, requestCode, Activity.RESULT_OK, null);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}
}
