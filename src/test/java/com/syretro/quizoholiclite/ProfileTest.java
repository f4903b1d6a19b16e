/*
 * Drives the profile screen inside the navigation drawer against the test server. The @Before step
 * stores a signed-in user's fields in LocalDatabase and opens Profile. Each test then works the
 * screen through small helpers that find fields, click views and pick entries from list dialogs.
 * Tests check what Save and Delete send to the server, what they leave in the local store, and the
 * order of Save's input checks. Every click is followed by idle() so that posted work and dialogs
 * settle before the next assertion.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import com.alsario.httpUtil.LocalDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestBase {
	private LocalDatabase db;
	private NavigationSlider slider;

	/** alice signed in, her fields stored as Login stores them; the drawer's Profile opened. */
	@Before
	public void openProfile() {
		// The fields are written before the activity is built, so the profile opened afterwards
		// shows them, as the first test asserts.
		db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.WriteUserId("userID", "1");
		db.WriteName("firstName", "Alice");
		db.WriteLastName("lastName", "Reed");
		db.WriteCountry("country", "India");
		db.WriteEmail("email", "alice@example.com");
		db.WriteLife("life", "3");
		slider = Robolectric.buildActivity(NavigationSlider.class).setup().get();
		ListView drawer = slider.findViewById(R.id.list_slidermenu);
		// Position 1 of the drawer list is Profile. idle() lets the screen change finish before
		// any field is looked up.
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		idle();
	}

	private EditText field(int id) {
		return slider.findViewById(id);
	}

	private void tap(int id) {
		slider.findViewById(id).performClick();
		idle();
	}

	/** Picks an entry of the list dialog showing now. */
	private static void choose(String entry) {
		// Reads the list inside the latest dialog by R.id.list and clicks every row whose item
		// equals the entry. An entry that is not in the list picks nothing.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(entry))
				list.performItemClick(null, i, i);
		idle();
	}

	private static String dialogTitle() {
		// Fails with a NullPointerException when no alert dialog has been shown yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void editAndSaveSendsTheProfileWithThePickedValuesAndStoresTheAnswer() throws Exception {
		// Fields start filled from the stored values and stay disabled until Edit is tapped.
		assertEquals("Alice Reed India alice@example.com", field(R.id.firstname).getText() + " " + field(R.id.lasttname).getText() + " "
				+ field(R.id.country).getText() + " " + field(R.id.email).getText());
		assertFalse(field(R.id.firstname).isEnabled());
		tap(R.id.edit);
		assertTrue(field(R.id.firstname).isEnabled());
		field(R.id.firstname).setText("Alicia");
		tap(R.id.gender);
		choose("F");
		tap(R.id.date_of_birth);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so (1990, 2, 5) is March 5, and the server receives
		// "1990-3-5" without zero padding.
		date.updateDate(1990, 2, 5);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		tap(R.id.country);
		// The country list comes from the server, so the dialog's list is awaited before its rows
		// are counted against the server's countries.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
		assertEquals(server.countries.size(), ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getCount());
		choose("Germany");
		field(R.id.mobile).setText("9876543210");
		tap(R.id.Save);
		// A stored country code shows that Save's answer has been written locally. Germany maps to
		// DE, as checked below.
		waitFor(() -> db.ReadCountryCode("countryCode").length() > 0);
		JSONObject alice = server.user(1);
		assertEquals("Alicia F 1990-3-5 Germany DE 9876543210", alice.getString("firstName") + " " + alice.getString("gender") + " "
				+ alice.getString("dateOfBirth") + " " + alice.getString("country") + " " + alice.getString("countryCode") + " "
				+ alice.getString("mobile"));
		assertEquals("Alicia F Germany DE 9876543210", db.ReadName("firstName") + " " + db.ReadGender("gender") + " "
				+ db.ReadCountry("country") + " " + db.ReadCountryCode("countryCode") + " " + db.ReadPhone("mobile"));
		// After a save the form goes back to read-only.
		assertFalse(field(R.id.firstname).isEnabled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureFromTheGalleryIsSentAsTheProfilePicture() throws Exception {
		redPictureInTheGallery();
		tap(R.id.edit);
		// a pick the gallery gives no row for first, then the picture
		for (String picked : new String[] { "2", "1" }) {
			// Each tap starts an ACTION_PICK request, and its result is fed straight back with the
			// picked content URI.
			tap(R.id.Imageview_profile);
			ShadowActivity.IntentForResult pick = shadowOf(slider).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			shadowOf(slider).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + picked)));
		}
		// Gender is filled because Save refuses an empty one, as the last test shows.
		field(R.id.gender).setText("F");
		tap(R.id.Save);
		waitFor(() -> db.ReadCountryCode("countryCode").length() > 0);
		// The picture travels Base64-encoded in imgData. A red middle pixel proves that the
		// gallery picture was sent, not the row-less first pick.
		byte[] sent = Base64.decode(server.user(1).getString("imgData"), Base64.DEFAULT);
		Bitmap picture = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
	}

	@Test
	public void deleteAccountAsksThenDeletesTheUserForgetsAllAndReturnsToMainPage() {
		tap(R.id.delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Account", dialogTitle());
		// In this confirmation the negative button is the one that goes ahead with the deletion.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The outcome arrives as a second alert dialog, so waiting for a new latest dialog waits
		// for the server's answer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		assertNull(server.user(1));
		assertEquals("User account deleted successfully", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MainPage.class.getName(), shadowOf(slider).getNextStartedActivity().getComponent().getClassName());
		assertTrue(slider.isFinishing());
		// The concatenation is empty only if both stored values are empty, so one check covers the
		// user id and the name.
		assertEquals("", db.ReadUserID("userID") + db.ReadName("firstName"));
	}

	@Test
	public void saveChecksFirstNameGenderAndMobileFirst() {
		tap(R.id.edit);
		// Each case fills every field before the one it breaks with valid values. Together they
		// show the order of the checks: first name, then gender, then a mobile number (a 5-digit
		// one fails).
		String[][] cases = { { "", "F", "", "Firstname field shouldn't be blank" }, { "Alice", "", "", "Please specify gender" },
				{ "Alice", "F", "12345", "Please enter a valid  mobile No" } };
		for (String[] c : cases) {
			field(R.id.firstname).setText(c[0]);
			field(R.id.gender).setText(c[1]);
			field(R.id.mobile).setText(c[2]);
			tap(R.id.Save);
			assertEquals(c[3], dialogTitle());
		}
		// No failed check reached the server, so its gender is still null.
		assertTrue(server.user(1).isNull("gender"));
		// an empty mobile number passes
		field(R.id.mobile).setText("");
		tap(R.id.Save);
		waitFor(() -> "F".equals(server.user(1).optString("gender")));
	}
}
