/*
 * Checks Google+ sign-in, reached from MainPage's google_plus button. Device accounts are added
 * through the AccountManager shadow before the screen opens. signIn() clicks the sign-in button
 * and waits until GooglePlus finishes. The tests cover a first sign-in, which registers the
 * account's profile on the server. The next sign-in, after the local user id is cleared, only logs
 * in again. A failing profile update shows a busy alert, and with no account an error dialog shows
 * and the button does nothing.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.alsario.httpUtil.LocalDatabase;
import com.midedor.socialmedialogin.GooglePlus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class GooglePlusTest extends AppTestBase {
	/**
	 * Kept so a test can check that MainPage also finishes after sign-in.
	 */
	private MainPage main;

	/** MainPage's Google+ screen. */
	private GooglePlus open() {
		main = Robolectric.buildActivity(MainPage.class).setup().get();
		main.findViewById(R.id.google_plus).performClick();
		// Built from the intent MainPage started, so it gets the extras MainPage puts in.
		GooglePlus google = Robolectric.buildActivity(GooglePlus.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		return google;
	}

	private GooglePlus signIn() {
		GooglePlus google = open();
		google.findViewById(R.id.btn_sign_in).performClick();
		waitFor(google::isFinishing);
		return google;
	}

	@Test
	public void aNewAccountIsRegisteredWithItsProfileAndTheNextTimeLoggedIn() throws Exception {
		// The account type "com.google" is what the sign-in looks for.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("jo.smith@gmail.com", "com.google"));
		GooglePlus google = signIn();
		JSONObject jo = server.byName("jo.smith@gmail.com");
		// The first name is the address part before "@", and userType 3 is sent for these users.
		assertEquals("3 jo.smith jo.smith@gmail.com", jo.getString("userType") + " " + jo.getString("firstName") + " " + jo.getString("email"));
		// A profile picture is sent with the registration.
		assertTrue(jo.getString("imgData").length() > 0);
		LocalDatabase db = new LocalDatabase(google);
		// The user id stored locally is the one the server assigned.
		assertEquals(jo.getString("userId"), db.ReadUserID("userID"));
		assertEquals(NavigationSlider.class.getName(), shadowOf(google).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		db.ClearChaceuserID(); // as Log Out does
		// The account now exists on the server, so this sign-in stores the same id and name again.
		GooglePlus again = signIn();
		assertEquals(jo.getString("userId"), db.ReadUserID("userID"));
		assertEquals("jo.smith", db.ReadName("firstName"));
		assertEquals(NavigationSlider.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whenTheProfileUpdateGetsNoAnswerTheServerIsBusy() {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("jo.smith@gmail.com", "com.google"));
		// The profile update request fails, so sign-in must stop at the alert without finishing.
		failing("/user/updatews");
		GooglePlus google = open();
		google.findViewById(R.id.btn_sign_in).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Server busy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(google.isFinishing());
	}

	@Test
	public void withNoGoogleAccountTheErrorDialogShowsAndSignInDoesNothing() {
		GooglePlus google = open();
		// The error dialog shows as soon as the screen opens, before any click.
		assertEquals("No Google account on this device (error 1)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		google.findViewById(R.id.btn_sign_in).performClick();
		idle();
		assertFalse(google.isFinishing());
	}
}
