package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

import org.junit.Test;

import host.StartApp;

public class StartTest extends AppTestBase {

	@Test
	public void withNoStoredUserTheStartReachesMainPage() throws Exception {
		assertTrue(StartApp.launch(server, null) instanceof MainPage);
	}

	@Test
	public void withAStoredUserHomeShowsTheLivesTheServerHolds() throws Exception {
		server.byName("alice").put("life", 7);
		Activity screen = StartApp.launch(server, "alice");
		assertTrue(screen instanceof NavigationSlider);
		assertEquals("Lives : 7", ((TextView) screen.findViewById(R.id.lives)).getText().toString());
		// stored as a login stores it, so Profile and the Country leaderboard have what they read
		LocalDatabase db = new LocalDatabase(screen);
		assertEquals("Alice Reed India IN alice@example.com 110", db.ReadName("firstName") + " " + db.ReadLastName("lastName") + " "
				+ db.ReadCountry("country") + " " + db.ReadCountryCode("countryCode") + " " + db.ReadEmail("email") + " " + db.ReadScore("score"));
	}
}
