/*
 * Checks the rate dialog's buttons. On a launched home screen, Rate Now opens the app's store
 * page. On a bare activity with no store, it shows a toast, Exit closes the dialog, and going
 * offline makes Rate Now show the no-connection dialog. The tap helper shows a fresh dialog each
 * time, clicks one button, asserts the dialog closed and returns whatever dialog is latest
 * afterwards.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.midedor.socialmedialogin.ConnectionDetector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.StartApp;

public class RateAppTest extends AppTestBase {

	private static Dialog tap(Activity activity, int button) {
		RateApp rate = new RateApp(activity);
		rate.show();
		rate.findViewById(button).performClick();
		assertFalse(rate.isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void rateNowOpensTheStorePageOfTheApp() throws Exception {
		Activity home = StartApp.launch(server, "alice");
		home.findViewById(R.id.rate).performClick();
		Dialog rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.rate_nowa).performClick();
		assertEquals("market://details?id=com.syretro.quizoholiclite", shadowOf(home).getNextStartedActivity().getDataString());
		assertFalse(rate.isShowing());
	}

	@Test
	public void withoutAStoreAToastOfflineTheNoConnectionDialogAndExitCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With activity checking on, starting an intent that no installed activity handles throws
		// instead of being recorded, which makes the store lookup fail here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(activity, R.id.rate_nowa);
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
		tap(activity, R.id.exit);
		// Clearing the active network makes the next Rate Now find no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Dialog offline = tap(activity, R.id.rate_nowa);
		assertTrue(offline instanceof ConnectionDetector && offline.isShowing());
	}
}
