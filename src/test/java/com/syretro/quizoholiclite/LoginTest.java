/*
 * Checks the login screen opened from MainPage. Its views are found by the numeric ids the screen
 * assigns, listed in the javadoc of open(). logIn() fills name and password and clicks LOGIN. The
 * tests cover a successful login that stores the user, opens Home and is remembered only while
 * Remember Me is ticked. They also cover showing the loading window twice, fields wide enough for
 * a 20-character name and the hint, a wrong password, empty fields and the forgot-password link.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
	/**
	 * Kept so a test can check that MainPage finishes after a successful login.
	 */
	private MainPage main;

	/** MainPage's Login screen (ids as the screen sets them: 1 error text, 2 name, 3 password, 4 Remember Me row, 5 LOGIN). */
	private Login_main open() {
		main = Robolectric.buildActivity(MainPage.class).setup().get();
		main.findViewById(R.id.login).performClick();
		return Robolectric.buildActivity(Login_main.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static EditText field(Login_main login, int id) {
		return (EditText) login.findViewById(id);
	}

	private static CheckBox rememberMe(Login_main login) {
		// The check box is the first child of the Remember Me row.
		return (CheckBox) ((LinearLayout) login.findViewById(4)).getChildAt(0);
	}

	private static void logIn(Login_main login, String name, String password) {
		field(login, 2).setText(name);
		field(login, 3).setText(password);
		login.findViewById(5).performClick();
	}

	@Test
	public void theRightPasswordStoresTheUserOpensHomeAndIsRemembered() {
		Login_main login = open();
		rememberMe(login).setChecked(true);
		logIn(login, "alice", "alice123");
		waitFor(login::isFinishing);
		LocalDatabase db = new LocalDatabase(login);
		// Each stored value is read back in one string: id, first and last name, country and code,
		// email, score 110 and 3 lives.
		assertEquals("1 Alice Reed India IN alice@example.com 110 3", db.ReadUserID("userID") + " " + db.ReadName("firstName") + " "
				+ db.ReadLastName("lastName") + " " + db.ReadCountry("country") + " " + db.ReadCountryCode("countryCode") + " "
				+ db.ReadEmail("email") + " " + db.ReadScore("score") + " " + db.ReadLife("life"));
		assertTrue(main.isFinishing());
		// Home is built from the intent Login started and shows the stored first name.
		NavigationSlider home = Robolectric.buildActivity(NavigationSlider.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("Alice", ((TextView) home.findViewById(R.id.name)).getText().toString());
		Login_main next = open();
		// The remembered name is filled in, but the password field stays empty and no password is
		// stored.
		assertEquals("alice|", field(next, 2).getText() + "|" + field(next, 3).getText());
		assertEquals("", db.ReadUserPassword("pass"));
		assertTrue(rememberMe(next).isChecked());
		// unticked, the next login forgets the name
		rememberMe(next).setChecked(false);
		logIn(next, "alice", "alice123");
		waitFor(next::isFinishing);
		Login_main third = open();
		// Both fields are empty and the box is unticked after the unticked login.
		assertEquals("|", field(third, 2).getText() + "|" + field(third, 3).getText());
		assertFalse(rememberMe(third).isChecked());
	}

	@Test
	public void theLoadingWindowCanBeShownAgain() {
		// The loading window must survive being shown after a dismiss.
		LoadingWindow loader = new LoadingWindow(open());
		loader.show();
		loader.dismiss();
		loader.show();
		loader.dismiss();
		assertFalse(loader.isShowing());
	}

	/** The field, as laid out, has room for a 20-character name and for its hint up to the hint's last letter. */
	static void showsWhole(EditText field) {
		// The usable width is the field width minus the compound padding on both sides.
		float room = field.getWidth() - field.getCompoundPaddingLeft() - field.getCompoundPaddingRight();
		assertTrue(room >= field.getPaint().measureText("dorian_quizmaster_20"));
		// Trailing whitespace of the hint is dropped before measuring, so only up to its last
		// letter has to fit.
		assertTrue(room >= field.getPaint().measureText(field.getHint().toString().replaceAll("\\s+$", "")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFieldsShowAWholeNameAndHint() {
		Login_main login = open();
		showsWhole(field(login, 2));
		showsWhole(field(login, 3));
	}

	@Test
	public void aWrongPasswordShowsTheServersErrorAndClearsTheForm() {
		Login_main login = open();
		logIn(login, "alice", "wrong");
		TextView error = (TextView) login.findViewById(1);
		// The error text is set when the answer comes, so it is waited for.
		waitFor(() -> error.getText().length() > 0);
		assertEquals("Invalid username or password", error.getText().toString());
		// Both fields are cleared after the failure.
		assertEquals("", field(login, 2).getText().toString() + field(login, 3).getText());
		// No user id is stored on failure.
		assertEquals("", new LocalDatabase(login).ReadUserID("userID"));
	}

	@Test
	public void anEmptyNameOrPasswordShowsItsToast() {
		Login_main login = open();
		logIn(login, "", "alice123");
		// The toast text ends with a space.
		assertEquals("Enter username ", ShadowToast.getTextOfLatestToast());
		logIn(login, "alice", "");
		assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
		idle();
		// After idling, neither empty field led to a new activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordOpensItsScreen() {
		Login_main login = open();
		// View id 6 is the forgot-password link.
		login.findViewById(6).performClick();
		assertEquals(ForgotPassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
