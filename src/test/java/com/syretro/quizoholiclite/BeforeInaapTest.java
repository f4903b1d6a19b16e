/*
 * Tests the get-lives dialog on the home screen against this test's server. Watching the video
 * raises lives from 3 to 5 on screen and on the server. A fourth video within two hours is refused
 * until server.clockOffset moves the server clock past that window. Each test launches the app as
 * alice and polls the main looper until the home text or the dialog changes.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.StartApp;

public class BeforeInaapTest extends AppTestBase {

	/**
	 * Clicks the home button and takes whatever dialog was shown last, which assumes the click
	 * opens one at once.
	 */
	private static Dialog getLives(Activity home) {
		home.findViewById(R.id.getlives).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theVideoAddsTwoLivesShownOnHome() throws Exception {
		Activity home = StartApp.launch(server, "alice");
		assertEquals("Lives : 3", HomePageTest.lives(home));
		getLives(home).findViewById(R.id.vedio_ad).performClick();
		waitFor(() -> HomePageTest.lives(home).equals("Lives : 5"));
		assertEquals(5, server.byName("alice").getInt("life"));
		// The server recorded exactly one watch under key 1.
		assertEquals(1, server.videos.get(1).size());
	}

	@Test
	public void theServerRefusesAFourthVideoWithinTwoHours() throws Exception {
		long now = System.currentTimeMillis();
		// Three watches at the current time fill the limit. The list is mutable so the server can
		// add to it later.
		server.videos.put(1, new ArrayList<>(List.of(now, now, now)));
		Activity home = StartApp.launch(server, "alice");
		// tapped before the eligibility check answers: the watch check refuses
		Dialog dialog = getLives(home);
		dialog.findViewById(R.id.vedio_ad).performClick();
		waitFor(() -> !dialog.isShowing());
		assertEquals("You Have Already Watched Ads three time,Please Wait for 2Hours", ShadowToast.getTextOfLatestToast());
		// Opening the dialog a second time: the video button goes GONE once the eligibility check
		// answers.
		View video = getLives(home).findViewById(R.id.vedio_ad);
		waitFor(() -> video.getVisibility() == View.GONE);
		assertEquals(3, server.byName("alice").getInt("life"));
		ShadowDialog.getLatestDialog().dismiss();
		// A two-hour shift puts the three stored watches outside the window, so the next video is
		// accepted and lives go from 3 to 5.
		server.clockOffset = 2 * 3600 * 1000L;
		getLives(home).findViewById(R.id.vedio_ad).performClick();
		waitFor(() -> HomePageTest.lives(home).equals("Lives : 5"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
