package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ForgotPasswordTest extends AppTestBase {

	@Test
	public void anAddressThatIsNotAnEmailIsRefusedAndNothingIsSent() {
		ForgotPassword activity = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		EditText mail = activity.findViewById(R.id.Mail);
		mail.setText("not-an-email");
		activity.findViewById(R.id.Send).performClick();
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Enter Vaild Id", shadowOf(dialog).getTitle().toString());
		assertEquals("", mail.getText().toString());
		// the request would have shown the loading window first
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
