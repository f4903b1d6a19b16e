/*
 * Runs quiz flows end to end under Robolectric against the inherited test server: an age-group
 * button in a dialog opens the category page, a grid tap starts PlayQuiz, and answers are clicked
 * while the main looper clock moves forward so the question timer runs. categories() lays out the
 * grid so its cells exist, tap() waits for the first question, and answer() pairs a delay with a
 * click. start() instead opens PlayQuiz directly with member extras and waits for it to finish, so
 * the failure test can read the toast each bad server reply leaves.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;
import com.midedor.socialmedialogin.ConnectionDetector;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.StartApp;

public class PlayQuizTest extends AppTestBase {

	/** Chooses the age group in the PlayGuest dialog that screen shows; the category page it opens, with its grid loaded. */
	private static NewGamePage categories(Activity screen, int ageGroup) {
		ShadowDialog.getLatestDialog().findViewById(ageGroup).performClick();
		return categories(shadowOf(screen).getNextStartedActivity());
	}

	private static NewGamePage categories(Intent intent) {
		NewGamePage page = Robolectric.buildActivity(NewGamePage.class, intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The grid is added to the content root later, so this waits for it before measuring.
		waitFor(() -> root.getChildCount() > 0);
		// A fixed 480 by 2000 pixel measure and layout gives the grid real child cells, which
		// getChildAt and performItemClick need.
		root.getChildAt(0).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		root.getChildAt(0).layout(0, 0, 480, 2000);
		return page;
	}

	private static GridView grid(NewGamePage page) {
		return (GridView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** Taps the category; the quiz it starts, showing its first question. */
	private static PlayQuiz tap(NewGamePage page, int position) {
		grid(page).performItemClick(grid(page).getChildAt(position), position, 0);
		// The category page only sends an intent; the quiz is built from it here, and its question
		// loads later, hence the wait for non-empty text.
		PlayQuiz quiz = Robolectric.buildActivity(PlayQuiz.class, shadowOf(page).getNextStartedActivity()).setup().get();
		waitFor(() -> text(quiz, R.id.quiz_question).length() > 0);
		return quiz;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void later(int seconds) {
		// Adds half a second beyond the whole seconds, so later(1) moves the clock 1500 ms and
		// work due at the last whole second has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500));
	}

	/** After the given seconds, taps the answer (1 to 4; 0 taps none) and waits for the next question. */
	private static void answer(PlayQuiz quiz, int seconds, int answer) {
		later(seconds);
		if (answer > 0)
			quiz.findViewById(new int[] { R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4 }[answer - 1]).performClick();
		later(1);
	}

	/** The quiz screen as the category page starts it for a member (Common.width set as the page sets it). */
	private static PlayQuiz start(int catId) {
		new LocalDatabase(RuntimeEnvironment.getApplication()).WriteUserId("userID", "1");
		Common.width = 320;
		Common.height = 470;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayQuiz.class).putExtra("catId", catId).putExtra("guestOrNot", false)
				.putExtra("catType", "1").putExtra("categoryname", "Colours").putExtra("gametype", "single");
		PlayQuiz quiz = Robolectric.buildActivity(PlayQuiz.class, intent).setup().get();
		// Returns only after the quiz finishes itself, which is the path each failure case in the
		// tests takes.
		waitFor(quiz::isFinishing);
		return quiz;
	}

	@Test
	public void aMembersQuizIsTimedScoredSavedAndShownOnTheResultPage() throws Exception {
		Activity home = StartApp.launch(server, "alice");
		waitFor(() -> text(home, R.id.lives).equals("Lives : 3"));
		home.findViewById(R.id.single).performClick();
		NewGamePage page = categories(home, R.id.kidss);
		assertEquals(4, grid(page).getCount());
		ImageView thumbnail = grid(page).getChildAt(0).findViewById(R.id.image);
		waitFor(() -> thumbnail.getDrawable() != null);
		PlayQuiz quiz = tap(page, 0);
		assertEquals("Which animal barks?", text(quiz, R.id.quiz_question));
		assertEquals("Dog", text(quiz, R.id.answer_2));
		assertEquals("15", text(quiz, R.id.quiz_timer));
		// Worked score: 5 and 2 for the first two, nothing for the wrong and timed-out ones, then
		// 5 and 5 for two more right answers with 15 s left gives 17.
		answer(quiz, 0, 2); // right with 15 s left: 5
		assertEquals("05", text(quiz, R.id.quiz_score));
		answer(quiz, 11, 1); // right with 4 s left: 2
		answer(quiz, 0, 1); // wrong
		// Waiting 15.5 s passes the 15 s timer, so this question times out with no tap.
		answer(quiz, 15, 0); // time ran out
		answer(quiz, 0, 2);
		answer(quiz, 0, 1);
		assertEquals("17", text(quiz, R.id.quiz_score));
		assertTrue(quiz.isFinishing());
		ResultPage result = Robolectric.buildActivity(ResultPage.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The result row reads a quiz score of 17, a win bonus of 05, a power bonus of 00 and a
		// total of 22; the pie splits the six questions into four right (66.67) and two not
		// (33.33).
		assertTrue(ResultPageTest.screen(result).startsWith("Well Done|Alice||QUIZ SCORE|WIN BONUS|POWER BONUS|TOTAL SCORE|17|05|00|22|"));
		assertEquals(List.of("66.67", "33.33"), ResultPageTest.pie(result.getWindow().getDecorView()));
		assertEquals(132, server.byName("alice").getInt("totalScore"));
		assertEquals(3, server.byName("alice").getInt("life"));
		assertEquals("132", new LocalDatabase(result).ReadScore("score"));
	}

	@Test
	public void aGuestsQuizClosesTheCategoryPageAndEndsWithTheScoreAndRegister() throws Exception {
		Activity main = StartApp.launch(server, null);
		main.findViewById(R.id.guest).performClick();
		NewGamePage page = categories(main, R.id.adultt);
		PlayQuiz quiz = tap(page, 0);
		assertTrue(page.isFinishing());
		assertEquals("In which year did World War II end?", text(quiz, R.id.quiz_question));
		for (int i = 0; i < 6; i++)
			answer(quiz, 0, 2);
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		// After six answers of 2 the end dialog's title carries the guest's score of 10.
		assertEquals("Your Score: 10", shadowOf(end).getTitle());
		end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(RegistrationPage.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		assertEquals(10, server.scores.size());
	}

	@Test
	public void aPictureOrQuestionsTheServerCannotGiveEndInTheQuizsMessage() throws Exception {
		// Each case breaks a different source: a picture file id the server lacks, an empty
		// question list for category 13, then a stopped server.
		server.questions.get(12).get(0).put("quizFileId", "c_nothere");
		start(12);
		assertEquals("Server Busy!Please Try After Sometime", ShadowToast.getTextOfLatestToast());
		server.questions.get(13).clear();
		start(13);
		assertEquals("Congratulations!You have solved all the questions of this quiz please wait for new.", ShadowToast.getTextOfLatestToast());
		server.stop();
		start(11);
		assertEquals("Server Busy!Please Try After Sometime", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCategoryPagesMusicIsReleasedWhenItPausesAndPlaysAgainOnResume() {
		new LocalDatabase(RuntimeEnvironment.getApplication()).writeData("Media", true);
		NewGamePage page = categories(new Intent(RuntimeEnvironment.getApplication(), NewGamePage.class).putExtra("value", "1").putExtra("playOptions", "single"));
		// A supplier lets the helper read the field again at each check instead of keeping the
		// player it first saw.
		theMusicIsReleasedOnPauseAndPlaysAgain(page, () -> page.mediaPlr);
	}

	@Test
	public void withNoConnectionATappedCategoryShowsTheNoConnectionDialog() {
		NewGamePage page = categories(new Intent(RuntimeEnvironment.getApplication(), NewGamePage.class).putExtra("value", "1").putExtra("playOptions", "single"));
		// With no active network the page sees no connection, so the tap must show the
		// ConnectionDetector dialog and start no activity.
		shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		grid(page).performItemClick(grid(page).getChildAt(0), 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConnectionDetector && ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
