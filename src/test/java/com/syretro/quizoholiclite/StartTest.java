/*
 * Starts the app under Robolectric through StartApp.launch, against the server field from
 * AppTestBase. With no stored user the launch ends on MainPage. With a stored user it ends on
 * NavigationSlider, showing the server's lives and with the login fields in LocalDatabase. A back
 * press on the splash must stop its timed hand-off.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.StartApp;

public class StartTest extends AppTestBase {

	@Test
	public void withNoStoredUserTheStartReachesMainPage() throws Exception {
		assertTrue(StartApp.launch(server, null) instanceof MainPage);
	}

	@Test
	public void backOnTheSplashOpensNothingAfterIt() {
		ActivityController<QuizSplash> splash = Robolectric.buildActivity(QuizSplash.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Four seconds is past the three that StartApp.launch allows for the splash to start its
		// next screen, so null here shows back and teardown stopped it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void withAStoredUserHomeShowsTheLivesTheServerHolds() throws Exception {
		// Set before launch, because launch copies the server's profile, life included, into
		// LocalDatabase.
		server.byName("alice").put("life", 7);
		Activity screen = StartApp.launch(server, "alice");
		assertTrue(screen instanceof NavigationSlider);
		assertEquals("Lives : 7", ((TextView) screen.findViewById(R.id.lives)).getText().toString());
		// stored as a login stores it, so Profile and the Country leaderboard have what they read
		LocalDatabase db = new LocalDatabase(screen);
		// The profile's totalScore is stored under "score" by StartApp's key pairs, so ReadScore
		// gives 110.
		assertEquals("Alice Reed India IN alice@example.com 110", db.ReadName("firstName") + " " + db.ReadLastName("lastName") + " "
				+ db.ReadCountry("country") + " " + db.ReadCountryCode("countryCode") + " " + db.ReadEmail("email") + " " + db.ReadScore("score"));
	}
}
