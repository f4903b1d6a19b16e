/*
 * Drives the drawer activity under Robolectric as a signed-in user: each test seeds LocalDatabase,
 * builds the activity with start(), then taps drawer rows and presses back through helpers that
 * idle the main looper, so fragment changes are done before they are read. screen() names the
 * visible page by its fragment's simple class name plus the action bar title, so one assertion
 * checks both.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;
import com.alsario.util.ApplicationVariable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class NavigationSliderTest extends AppTestBase {
	private LocalDatabase db;
	private NavigationSlider slider;

	@Before
	public void signedIn() {
		db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.WriteUserId("userID", "1");
		db.WriteName("firstName", "Alice");
		db.WriteLife("life", "3");
		// a fresh process: the drawer's back stack is static
		NavigationSlider.stack.clear();
		NavigationSlider.topIsShown = true;
	}

	private void start() {
		slider = Robolectric.buildActivity(NavigationSlider.class).setup().get();
	}

	private TextView row(int position) {
		return (TextView) ((ListView) slider.findViewById(R.id.list_slidermenu)).getChildAt(position).findViewById(R.id.title);
	}

	private void tap(int position) {
		ListView list = slider.findViewById(R.id.list_slidermenu);
		// The position doubles as the item id; idle() then runs the posted work, so the fragment
		// swap has finished before the next assertion.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private String screen() {
		Fragment shown = slider.getFragmentManager().findFragmentById(R.id.frame_container);
		// For example, the profile row gives "Profile Profile" and the theme row gives
		// "Sound_Theme Theme Sound".
		return shown.getClass().getSimpleName() + " " + slider.getActionBar().getTitle();
	}

	private void back() {
		slider.onBackPressed();
		idle();
	}

	@Test
	public void theDrawerOpensItsScreensAndBackWalksBackToTheExitDialog() {
		start();
		assertEquals("HomePage Home", screen());
		// Row 1 opens the profile and row 3 the sound theme page; each back pops one screen until
		// Home, where one more back raises the exit dialog.
		tap(1);
		assertEquals("Profile Profile", screen());
		tap(3);
		assertEquals("Sound_Theme Theme Sound", screen());
		back();
		assertEquals("Profile Profile", screen());
		back();
		assertEquals("HomePage Home", screen());
		back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
		// The negative button only closes the dialog and the activity stays; the next back shows
		// the same dialog, and its positive button finishes the activity.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertFalse(slider.isFinishing());
		back();
		assertTrue(exit.isShowing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(slider.isFinishing());
	}

	@Test
	public void soundOffAndOnFlipTheRowTheFlagAndTheMusic() {
		db.writeData("Media", true);
		start();
		ShadowMediaPlayer music = shadowOf(ApplicationVariable.mediaPlayerCoin);
		assertEquals(R.raw.default_background, music.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
		assertEquals("Sound On", row(2).getText().toString());
		// Row 2 toggles the sound: off releases the player (state END), clears the Media flag and
		// relabels the row while Home stays shown; a second tap sets the flag again and starts the
		// fresh player read back from ApplicationVariable.
		tap(2);
		assertEquals("Sound Off", row(2).getText().toString());
		assertEquals("HomePage Home", screen());
		assertFalse(db.readData("Media"));
		assertEquals(ShadowMediaPlayer.State.END, music.getState());
		tap(2);
		assertEquals("Sound On", row(2).getText().toString());
		assertTrue(db.readData("Media"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ApplicationVariable.mediaPlayerCoin).getState());
	}

	@Test
	public void theChosenThemeIsStoredAndPlaysFromThenOn() {
		db.writeData("Media", true);
		start();
		tap(3);
		ListView themes = slider.findViewById(R.id.theme_list);
		// Theme row 1 stores its raw resource name under the Sound key and reloads the shared
		// player with that track; after the pause and resume check, the rebuilt player still uses
		// it.
		themes.performItemClick(themes.getChildAt(1), 1, 1);
		assertEquals("jazzy_background", db.ReadSound("Sound"));
		assertEquals(R.raw.jazzy_background, shadowOf(ApplicationVariable.mediaPlayerCoin).getSourceResId());
		theMusicIsReleasedOnPauseAndPlaysAgain(slider, () -> ApplicationVariable.mediaPlayerCoin);
		assertEquals(R.raw.jazzy_background, shadowOf(ApplicationVariable.mediaPlayerCoin).getSourceResId());
	}

	@Test
	public void logOutReturnsToMainPageAndKeepsOnlyTheRememberedName() {
		db.WriteUserName("user", "alice");
		db.WriteUserPassword("pass", "alice123");
		start();
		tap(4);
		// Log-out starts MainPage and finishes the drawer; the user id and first name must both
		// read back as empty strings, because a null would concatenate as "null", while the stored
		// user name and password remain.
		assertEquals(MainPage.class.getName(), shadowOf(slider).getNextStartedActivity().getComponent().getClassName());
		assertTrue(slider.isFinishing());
		assertEquals("", db.ReadUserID("userID") + db.ReadName("firstName"));
		assertEquals("alice alice123", db.ReadUserName("user") + " " + db.ReadUserPassword("pass"));
	}

	@Test
	public void backOnTheFirstScreenAsksToExitAndRevisitingAScreenAddsNoStep() {
		start();
		back();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Taps 1, 0, 1 go to Profile, Home and Profile again; one back reaching Home shows the
		// revisits added no extra steps, so the next back brings up the exit dialog.
		tap(1);
		tap(0);
		tap(1);
		back();
		assertEquals("HomePage Home", screen());
		back();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
