/*
 * Checks the category leaderboard for History (catId 21). open() stores alice's id and a country
 * code, opens the screen and waits for the loader to close. rows() lays the ListView out so its
 * rows exist. It then reads each row as "rank name score" and asserts every row shows a flag. The
 * tests cover the global list, the country list, a missing country, the 20-row first page, flags
 * after back and a server that never answers.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaderBoardTest extends AppTestBase {

	/** Signs alice in and opens History's board. */
	private LeaderBoard open(String countryCode) throws Exception {
		LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.WriteUserId("userID", "1");
		// The country list is filtered by this code; an empty code makes the country button
		// refuse.
		db.WriteCountryCode("countryCode", countryCode);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoard.class).putExtra("catId", 21).putExtra("catname", "History");
		LeaderBoard activity = Robolectric.buildActivity(LeaderBoard.class, intent).setup().get();
		loaded();
		return activity;
	}

	private static void loaded() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The rows shown: rank, name and score; each row with a flag. */
	private static List<String> rows(LeaderBoard activity) {
		ListView list = activity.findViewById(R.id.listLeaderBoard);
		// A ListView creates its row views only when laid out; the 10000-pixel height lets every
		// row fit.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 10000);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row without a flag drawable fails the test inside rows() itself.
			assertNotNull(((ImageView) row.findViewById(R.id.flagImage)).getDrawable());
			// The coinImage view is a TextView holding the score.
			rows.add(text(row, R.id.rank) + " " + text(row, R.id.username).trim() + " " + text(row, R.id.coinImage));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theGlobalListShowsThePlayersBestFirst() throws Exception {
		LeaderBoard activity = open("IN");
		assertEquals("History", ((TextView) activity.findViewById(R.id.catename_leaderboard)).getText().toString());
		// Ordered by score, highest first.
		assertEquals(List.of("1 bob 55", "2 alice 40", "3 carol 10"), rows(activity));
	}

	@Test
	public void countryShowsOnlyThePlayersOfTheUsersCountry() throws Exception {
		LeaderBoard activity = open("IN");
		activity.findViewById(R.id.countryLeaderboard).performClick();
		idle();
		loaded();
		// Only IN players are kept, so bob drops out and ranks restart at 1.
		assertEquals(List.of("1 alice 40", "2 carol 10"), rows(activity));
	}

	@Test
	public void withNoCountryStoredCountryAsksToUpdateTheProfile() throws Exception {
		LeaderBoard activity = open("");
		activity.findViewById(R.id.countryLeaderboard).performClick();
		assertEquals("Please Update Your Country On Profile Section", ShadowToast.getTextOfLatestToast());
		// The global rows stay on screen.
		assertEquals(3, rows(activity).size());
	}

	@Test
	public void theScreenShowsTheFirstPageOfTwenty() throws Exception {
		// Adds 18 scores for users 4, 5 and 6 in turn, 100 to 117, making 21 scores in all. 117 (i
		// = 17, user 4 + 17 % 3 = 6) ranks first, the 18 added fill ranks 1-18, bob 55 is 19th,
		// alice 40 is 20th, and carol 10 falls off the page.
		for (int i = 0; i < 18; i++)
			server.scores.add(new JSONObject().put("userId", 4 + i % 3).put("catId", 21).put("score", 100 + i));
		List<String> rows = rows(open("IN"));
		assertEquals(20, rows.size());
		assertEquals("1 quizbot_ken 117", rows.get(0));
		assertEquals("20 alice 40", rows.get(19));
	}

	@Test
	public void backLeavesThePicturesTheRowsStillDraw() throws Exception {
		LeaderBoard activity = open("IN");
		ListView list = activity.findViewById(R.id.listLeaderBoard);
		// Lays out the rows so their flags are loaded before back is pressed.
		rows(activity);
		// The flag bitmaps must not be recycled while the rows still draw them.
		activity.onBackPressed();
		for (int i = 0; i < list.getChildCount(); i++)
			assertFalse(((BitmapDrawable) ((ImageView) list.getChildAt(i).findViewById(R.id.flagImage)).getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void withNoAnswerTheListStaysEmpty() throws Exception {
		server.stop();
		// With nothing answering, no rows are built.
		assertEquals(0, rows(open("IN")).size());
	}
}
