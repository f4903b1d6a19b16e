/*
 * Checks the topic list of a category and the comment screen under it against the test server.
 * Before each test, three topics are seeded: two in category 21 and one in category 22. Every test
 * opens Discussion for category 21 and waits for its loading dialog to close. Text is submitted
 * through post, and the screen is read back as "text | author" lines. Comments is built from the
 * intent that Discussion starts when a row is clicked. Failed, refused and unanswered posts are
 * also covered.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DiscussionTest extends AppTestBase {

	@Before
	public void seed() throws Exception {
		// Stores user id "1" locally, so the app posts as that user; the tests expect such posts
		// to be stored with userId 1 and shown as alice's.
		new LocalDatabase(RuntimeEnvironment.getApplication()).WriteUserId("userID", "1");
		// Gives "Old topic" one history entry by carol; the comment tests expect exactly this one
		// comment before they post.
		topic(21, "Old topic").getJSONArray("discussionHistory").put(new JSONObject().put("text", "Who built it?").put("username", "carol"));
		topic(22, "Elsewhere");
		// Added last, so it gets id 102 and is the newest of category 21; the list test expects it
		// shown first.
		topic(21, "New topic");
	}

	private JSONObject topic(int catId, String topic) throws Exception {
		// The id comes from the list size before the add: the seeded topics get 100, 101 and 102.
		// Each topic is owned by bob (userId 2) and starts with an empty history.
		JSONObject t = new JSONObject().put("id", 100 + server.discussions.size()).put("categoryId", catId).put("userId", 2)
				.put("username", "bob").put("topic", topic).put("discussionHistory", new JSONArray());
		server.discussions.add(t);
		return t;
	}

	private Discussion open() {
		// catId 21 selects which topics are listed and which category new topics go to; setup()
		// runs the activity through create, start and resume.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Discussion.class).putExtra("catId", 21).putExtra("categoryname", "History");
		Discussion activity = Robolectric.buildActivity(Discussion.class, intent).setup().get();
		loaded();
		return activity;
	}

	private static void loaded() {
		// The most recent dialog is the loading window; the wait ends once it is closed, so the
		// list or the post result is on screen.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void post(Activity activity, int field, int button, String text) {
		((EditText) activity.findViewById(field)).setText(text);
		// After the click, idle() and loaded() both run, so callers can read the screen and the
		// server straight away.
		activity.findViewById(button).performClick();
		idle();
		loaded();
	}

	/** Each entry's two lines, as the screen lists them. */
	private static List<String> entries(ViewGroup list) {
		// Only RelativeLayout children count as entries; any other child of the list is skipped.
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof RelativeLayout)
				entries.add(((TextView) list.getChildAt(i).findViewById(1)).getText() + " | " + ((TextView) list.getChildAt(i).findViewById(2)).getText());
		return entries;
	}

	private Comments openOldTopic(Discussion discussion) {
		// Raw child index 1 is taken as the "Old topic" row; the comment assertions below depend
		// on the list order.
		discussion.discussionlayout.getChildAt(1).performClick();
		// The intent that Discussion started on the click is what Comments is built from, with the
		// extras Discussion put in it.
		return Robolectric.buildActivity(Comments.class, shadowOf(discussion).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theCategorysTopicsShowNewestFirst() {
		// Category 22's "Elsewhere" is left out, and the newer topic comes first.
		assertEquals(List.of("New topic | Created By:bob", "Old topic | Created By:bob"), entries(open().discussionlayout));
	}

	@Test
	public void postingATopicAddsIt() throws Exception {
		Discussion activity = open();
		post(activity, R.id.textdiscussion, R.id.submitdiscussion, "Who was Nero?");
		assertEquals("Who was Nero? | Created By:alice", entries(activity.discussionlayout).get(0));
		// Index 3 is the first entry after the three seeded topics.
		JSONObject stored = server.discussions.get(3);
		// The concatenation checks three things: the typed text, the category taken from the catId
		// extra (21), and the locally stored user id (1).
		assertEquals("Who was Nero? 21 1", stored.getString("topic") + " " + stored.getInt("categoryId") + " " + stored.getInt("userId"));
	}

	@Test
	public void aTopicPostedAfterTheListFailedToComeIsShown() {
		// The list request fails. Removing the path's context afterwards lets the later post and
		// reload reach the server.
		failing("/discussionws/discussionlist/");
		Discussion activity = open();
		server.http.removeContext("/discussionws/discussionlist/");
		post(activity, R.id.textdiscussion, R.id.submitdiscussion, "Who was Nero?");
		// Only the new topic shows, because the earlier list never arrived.
		assertEquals(List.of("Who was Nero? | Created By:alice"), entries(activity.discussionlayout));
	}

	@Test
	public void anEmptyTopicIsRefusedAndNothingIsSent() {
		Discussion activity = open();
		// A text of spaces only is refused, the same as an empty one.
		post(activity, R.id.textdiscussion, R.id.submitdiscussion, "  ");
		assertEquals("Please Enter Some Discussion Topic", ShadowToast.getTextOfLatestToast());
		// Still the three seeded topics: no request was sent.
		assertEquals(3, server.discussions.size());
		assertEquals(2, entries(activity.discussionlayout).size());
	}

	@Test
	public void aTopicShowsItsCommentsAndTakesNewOnes() throws Exception {
		Comments comments = openOldTopic(open());
		// The topic title is shown upper-cased.
		assertEquals("OLD TOPIC", ((TextView) comments.findViewById(R.id.topic)).getText().toString());
		assertEquals(List.of("Who built it? | Commented By:carol"), entries(comments.commentlayout));
		post(comments, R.id.textcomment, R.id.submitcomment, "The Egyptians");
		assertEquals(List.of("Who built it? | Commented By:carol", "The Egyptians | Commented By:alice"), entries(comments.commentlayout));
		// discussions.get(0) is "Old topic"; the new comment is appended after carol's at index 1.
		assertEquals("The Egyptians", server.discussions.get(0).getJSONArray("discussionHistory").getJSONObject(1).getString("text"));
	}

	@Test
	public void anEmptyCommentIsRefusedAndNothingIsSent() throws Exception {
		Comments comments = openOldTopic(open());
		post(comments, R.id.textcomment, R.id.submitcomment, "");
		assertEquals("Please Enter Your Comments Before Posting", ShadowToast.getTextOfLatestToast());
		// carol's comment is still the only one stored.
		assertEquals(1, server.discussions.get(0).getJSONArray("discussionHistory").length());
	}

	@Test
	public void withNoAnswerTheScreensKeepWhatTheyShowAndWhatWasTyped() {
		Discussion activity = open();
		Comments comments = openOldTopic(activity);
		// From here nothing answers. Both screens must keep their rows, and the fields must keep
		// the typed text.
		server.stop();
		post(activity, R.id.textdiscussion, R.id.submitdiscussion, "Lost topic");
		assertEquals(2, entries(activity.discussionlayout).size());
		assertEquals("Lost topic", ((EditText) activity.findViewById(R.id.textdiscussion)).getText().toString());
		post(comments, R.id.textcomment, R.id.submitcomment, "Lost comment");
		assertEquals(1, entries(comments.commentlayout).size());
		assertEquals("Lost comment", ((EditText) comments.findViewById(R.id.textcomment)).getText().toString());
	}

	@Test
	public void aServerThatNeverAnswersEndsInTheScreensMessage() throws Exception {
		// Port 0 makes the system pick a free port. Nothing ever accepts on this socket, so a
		// connection to it gets no answer.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			Discussion activity = Robolectric.buildActivity(Discussion.class, new Intent().putExtra("catId", 21)).setup().get();
			// Real time passes so the app's request can run out before the alert is looked for.
			Thread.sleep(20000);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Can't Able to Connect with Server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			// The first dialog shown is the loading window; it has to be closed once the alert is
			// up.
			assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		}
	}
}
