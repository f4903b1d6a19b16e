/*
 * Exercises the result screen shown after a quiz. open() sets the static answer counts and
 * question size the screen reads, starts ResultPage with the extras a quiz passes, and waits for
 * its loading dialog to close after the save. Helpers read the screen back as text, pull the pie
 * chart's drawn labels and check which activity was started next. Tests cover the score and bonus
 * rules, the pie, lives and Play Again, the leader board and discussion, music on pause and
 * resume, and the offline dialog for each button.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.alsario.util.ApplicationVariable;
import com.midedor.socialmedialogin.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

public class ResultPageTest extends AppTestBase {

	/** ResultPage as PlayQuiz opens it for alice after a History quiz of 6 with this score, `right` answered right; once its save is done. */
	static ResultPage open(int score, int right) {
		LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.WriteUserId("userID", "1");
		db.WriteName("firstName", "Alice");
		// These values are static, so every open() call sets them again rather than relying on an
		// earlier test.
		Common.questionSize = 6;
		WebServiceUrlUtil.CORRECT_ANSWER_COUNT = ApplicationVariable.correctAnswers = right;
		// Wrong answers are the rest of the 6 questions, so right 4 gives 2 wrong.
		ApplicationVariable.incorrectAnswers = 6 - right;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultPage.class).putExtra("quizscore", score).putExtra("chifroscore", 0)
				.putExtra("catename", "History").putExtra("fromSpotDiff", false).putExtra("catType", "2").putExtra("colorTheme", "brown")
				.putExtra("catId", 21).putExtra("level", 0).putExtra("questionIdToSent", "2101:1").putExtra("timeDifference", "30").putExtra("gametype", "single");
		ResultPage page = Robolectric.buildActivity(ResultPage.class, intent).setup().get();
		// The save runs behind a loading dialog. Once it closes, the server has answered and the
		// screen shows its final numbers.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return page;
	}

	/** The texts shown on the screen, in order, each followed by "|". */
	static String texts(View view) {
		// Walks the tree depth-first, so texts come out in layout order. Groups add nothing of
		// their own.
		if (view instanceof ViewGroup) {
			String texts = "";
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts += texts(((ViewGroup) view).getChildAt(i));
			return texts;
		}
		return view instanceof TextView ? ((TextView) view).getText() + "|" : "";
	}

	/** The labels of the pie's slices as drawn, right answers first. */
	static List<String> pie(View view) {
		if (view instanceof GraphicalView) {
			// A chart draws nothing until it has a size, so it is laid out at 300 by 300 and drawn
			// on a bitmap canvas whose shadow records every text drawn.
			view.layout(0, 0, 300, 300);
			Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
			view.draw(canvas);
			ShadowCanvas drawn = shadowOf(canvas);
			List<String> labels = new ArrayList<>();
			for (int i = 0; i < drawn.getTextHistoryCount(); i++)
				labels.add(drawn.getDrawnTextEvent(i).text);
			return labels;
		}
		// Searches the children depth-first and returns the first chart found. Null means the view
		// holds no chart.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			List<String> labels = pie(((ViewGroup) view).getChildAt(i));
			if (labels != null)
				return labels;
		}
		return null;
	}

	static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	static Intent next(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void moreThan15WinsWithFiveBonusPointsAnd30AddsTheTenPointPowerBonus() throws Exception {
		// A score below 16 earns no win bonus, 16 earns 5, and 30 adds a further 10 (30 + 05 + 10
		// = 45).
		assertTrue(screen(open(15, 3)).contains("Keep Trying..|Alice||QUIZ SCORE|WIN BONUS|POWER BONUS|TOTAL SCORE|15|00|00|15|"));
		assertTrue(screen(open(16, 4)).contains("Well Done|Alice||QUIZ SCORE|WIN BONUS|POWER BONUS|TOTAL SCORE|16|05|00|21|"));
		assertTrue(screen(open(30, 6)).contains("|30|05|10|45|"));
		// The stored total started at 110 and grows by each total shown: 110 + 15 + 21 + 45 = 191,
		// which is also written locally.
		assertEquals(110 + 15 + 21 + 45, server.byName("alice").getInt("totalScore"));
		assertEquals("191", new LocalDatabase(RuntimeEnvironment.getApplication()).ReadScore("score"));
	}

	@Test
	public void thePieShowsThePercentagesOfRightAndWrongAnswers() {
		// 4 of 6 right gives 66.67 and 33.33 percent. With 0 right only one slice, 100.0, is
		// labelled.
		assertEquals(List.of("66.67", "33.33"), pie(open(20, 4).getWindow().getDecorView()));
		assertEquals(List.of("100.0"), pie(open(0, 0).getWindow().getDecorView()));
	}

	@Test
	public void aLossCostsALifeAndWithNoneLeftPlayAgainOpensBeforeInaap() throws Exception {
		server.byName("alice").put("life", 1);
		// A score of 10 is a loss, so the single life drops to 0 on the server and locally.
		ResultPage page = open(10, 2);
		assertEquals(0, server.byName("alice").getInt("life"));
		assertEquals("0", new LocalDatabase(page).ReadLife("life"));
		// View 1 is Play Again. With no lives left it opens the BeforeInaap dialog instead of a
		// new quiz.
		page.findViewById(1).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BeforeInaap);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void playAgainWithALifeLeftStartsTheSameCategory() {
		ResultPage page = open(20, 4);
		assertEquals("3", new LocalDatabase(page).ReadLife("life"));
		page.findViewById(1).performClick();
		Intent again = next(page, PlayQuiz.class);
		assertEquals(21, again.getIntExtra("catId", 0));
		assertEquals("History", again.getStringExtra("categoryname"));
		assertEquals("2", again.getStringExtra("catType"));
		assertEquals("single", again.getStringExtra("gametype"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void leaderBoardListsThePlayersWithoutAPictureTooDiscussionOpensAndNextTimeCloses() {
		ResultPage page = open(20, 4);
		page.findViewById(3).performClick();
		LeaderBoard board = Robolectric.buildActivity(LeaderBoard.class, next(page, LeaderBoard.class)).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(screen(board).startsWith("History|"));
		ListView list = board.findViewById(R.id.listLeaderBoard);
		// The list creates row views only once measured and laid out, and 2000 pixels is tall
		// enough for all 3 rows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++)
			assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.profilepic)).getDrawable());
		// The first row holds the rank, the tab-indented name and the score.
		assertEquals("1|   \talice|65|", texts(list.getChildAt(0)));
		page.findViewById(6).performClick();
		Intent discussion = next(page, Discussion.class);
		assertEquals(21, discussion.getIntExtra("catId", 0));
		assertEquals("History", discussion.getStringExtra("categoryname"));
		// View 2, Next Time, finishes the page.
		page.findViewById(2).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theMusicIsReleasedWhenThePagePausesAndPlaysAgainOnResume() {
		// The Media flag turns music on, so the page creates the player that the shared helper
		// checks.
		new LocalDatabase(RuntimeEnvironment.getApplication()).writeData("Media", true);
		ResultPage page = open(20, 4);
		theMusicIsReleasedOnPauseAndPlaysAgain(page, () -> page.mediaPlr);
	}

	@Test
	public void offlineEachActionShowsTheNoConnectionDialog() {
		ResultPage page = open(20, 4);
		shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// As the other tests use them, 1, 2, 3, 9 and 6 are Play Again, Next Time, Leader Board,
		// Share Score and Discussion. Each must open a new no-connection dialog.
		for (int action : new int[] { 1, 2, 3, 9, 6 }) {
			Dialog before = ShadowDialog.getLatestDialog();
			page.findViewById(action).performClick();
			assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ConnectionDetector);
		}
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(page.isFinishing());
	}
}
