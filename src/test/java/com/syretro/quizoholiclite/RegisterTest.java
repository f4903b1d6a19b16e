/*
 * Covers registration from the main page. open() follows MainPage's Register click into
 * RegistrationPage. send() fills the form's views by numeric id (1 name, 2 email, 3 password, 8
 * confirmation, 7 terms box) and clicks view 4 to submit. Tests check a successful sign-up that
 * stores the new user id and opens the drawer at Home, and the server's error for a taken name.
 * They also check that each local check shows its toast without sending a request, leaving the
 * server's user count at 6.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {
	private MainPage main;

	/** MainPage's Register: the form (ids as the form sets them). */
	private RegistrationPage open() {
		main = Robolectric.buildActivity(MainPage.class).setup().get();
		main.findViewById(R.id.register).performClick();
		// The RegistrationPage is built from the intent MainPage started, so it receives whatever
		// extras MainPage put in.
		return Robolectric.buildActivity(RegistrationPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static RegistrationPage send(RegistrationPage page, String name, String email, String password, String confirm, boolean terms) {
		((EditText) page.findViewById(1)).setText(name);
		((EditText) page.findViewById(2)).setText(email);
		((EditText) page.findViewById(3)).setText(password);
		((EditText) page.findViewById(8)).setText(confirm);
		((CheckBox) page.findViewById(7)).setChecked(terms);
		page.findViewById(4).performClick();
		return page;
	}

	@Test
	public void aNewNameIsCreatedStoredAndHomeOpens() throws Exception {
		RegistrationPage page = send(open(), "dave", "dave@example.com", "dave123", "dave123", true);
		// The page finishes once the server has answered and the next screen has been started, so
		// the stored id can then be read.
		waitFor(page::isFinishing);
		String id = new LocalDatabase(page).ReadUserID("userID");
		assertEquals("dave@example.com", server.user(Integer.parseInt(id)).getString("email"));
		assertEquals("dave", server.user(Integer.parseInt(id)).getString("username"));
		assertTrue(main.isFinishing());
		Intent next = shadowOf(page).getNextStartedActivity();
		// Building the drawer from the started intent shows the new name in its header and Home as
		// the title.
		NavigationSlider slider = Robolectric.buildActivity(NavigationSlider.class, next).setup().get();
		assertEquals("dave", ((TextView) slider.findViewById(R.id.name)).getText().toString());
		assertEquals("Home", slider.getActionBar().getTitle().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFieldsShowAWholeNameAndHint() {
		RegistrationPage page = open();
		for (int id : new int[] { 1, 2, 3, 8 })
			LoginTest.showsWhole((EditText) page.findViewById(id));
	}

	@Test
	public void aTakenNameShowsTheServersErrorOnTheForm() {
		RegistrationPage page = send(open(), "alice", "al@example.com", "x1", "x1", true);
		// The server's error text lands in view 5 asynchronously, so it is awaited before being
		// compared.
		waitFor(() -> ((TextView) page.findViewById(5)).getText().length() > 0);
		assertEquals("Username already exists", ((TextView) page.findViewById(5)).getText().toString());
		assertEquals(6, server.users.size());
	}

	@Test
	public void eachCheckShowsItsMessageAndSendsNothing() {
		String[][] cases = { { "", "d@example.com", "p", "p", "Enter username" }, { "dave", "", "p", "p", "Enter email" },
				{ "dave", "dave.example.com", "p", "p", "Invalid email id" }, { "dave", "d@example.com", "", "", "Enter password" },
				{ "dave", "d@example.com", "pass1", "pass2", "Password mismatch" }, { "dave", "d@example.com", "p", "p", null } };
		RegistrationPage page = open();
		for (String[] c : cases) {
			// Only the last case leaves the terms box unchecked, so in every other case its own
			// check is the one that fails.
			send(page, c[0], c[1], c[2], c[3], c[4] != null);
			// The terms case has no message in the table, so null stands for the terms toast.
			assertEquals(c[4] == null ? "Please accpet term & conditions" : c[4], ShadowToast.getTextOfLatestToast());
		}
		// a request would have shown the loading window
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(6, server.users.size());
	}
}
