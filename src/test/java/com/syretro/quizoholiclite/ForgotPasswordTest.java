/*
 * Checks the password-reset screen. send() builds ForgotPassword, types an address, clicks Send
 * and idles; answer() waits for an alert and returns its title. The tests cover a registered
 * address, an unknown one, text that is not an address and a stopped server. In the stopped-server
 * case the loader closes, a busy message shows and the screen stays open.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ForgotPasswordTest extends AppTestBase {

	private ForgotPassword send(String email) {
		ForgotPassword activity = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		((EditText) activity.findViewById(R.id.Mail)).setText(email);
		activity.findViewById(R.id.Send).performClick();
		idle();
		return activity;
	}

	private String answer() {
		// The alert comes after the request, so it is waited for rather than read at once.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void aRegisteredEmailGetsTheSuccessDialog() {
		send("bob@example.com");
		assertEquals("Username and password are successfully sent on your email.", answer());
	}

	@Test
	public void anUnknownEmailIsToldItDoesNotExist() {
		send("nobody@example.com");
		assertEquals("Email id doesn't exist", answer());
	}

	@Test
	public void anAddressThatIsNotAnEmailIsRefusedAndNothingIsSent() {
		ForgotPassword activity = send("not-an-email");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Enter Vaild Id", shadowOf(dialog).getTitle().toString());
		// The refused address is cleared from the field.
		assertEquals("", ((EditText) activity.findViewById(R.id.Mail)).getText().toString());
		// the request would have shown the loading window first
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void withNoAnswerTheLoaderClosesAndTheServerIsBusy() {
		// No request is answered from here on.
		server.stop();
		ForgotPassword activity = send("bob@example.com");
		assertEquals("Server is busy", answer());
		// The loading window, the first dialog shown, is closed again after the failed request.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertFalse(activity.isFinishing());
	}
}
