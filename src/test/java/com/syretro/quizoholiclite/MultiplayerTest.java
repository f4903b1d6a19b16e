/*
 * Plays multiplayer games with alice on this device through the app's screens. bob, and once
 * carol, are played by calling the test server directly over HTTP, as their own apps would. bob's
 * calls take their game ids from Common's static fields, which the app fills in once a game is
 * found, so those calls must come after the app's pairing. Uncaught throwables from any thread are
 * gathered, so a test can require that none were thrown. Filling server.busyDummies with users 4,
 * 5 and 6 makes pairing pick a real player; left empty, the app plays against a dummy. The tests
 * cover pairing, scoring, spot-the-difference rounds, rematch requests, chat, opponents leaving or
 * timing out, and messages shown on return.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.StartApp;

/** Alice plays on this phone; bob, on another phone, is played by calling the server's services as his app does. */
public class MultiplayerTest extends AppTestBase {
	/** What the app's threads throw and leave uncaught during a test. */
	private final List<Throwable> thrown = new Vector<>();
	/**
	 * Saved when the test object is built and put back after each test, so the gathering stays
	 * inside one test.
	 */
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void gatherThrown() {
		// Catches throwables from the app's threads and from bobAnswers' thread.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** A service called as bob's app calls it (a POST when a body is given); the answer's text. */
	private String call(String service, JSONObject body) throws Exception {
		// NO_PROXY sends bob's calls straight to the server on loopback, whatever proxy properties
		// are set.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + service).openConnection(Proxy.NO_PROXY);
		// With a body, setDoOutput makes the request a POST; without one it is a GET.
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes());
		}
		// Reading the input stream sends the request and returns the whole answer. An error status
		// makes it throw instead.
		return new String(c.getInputStream().readAllBytes());
	}

	/**
	 * Wraps checked exceptions as RuntimeException, so server calls can be made inside lambdas
	 * such as waitFor conditions.
	 */
	private static <T> T call(Callable<T> call) {
		try {
			return call.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private JSONObject get(String service) throws Exception {
		return new JSONObject(call("multiplayerQuizWS/" + service, null));
	}

	/** Bob asks for an opponent in Animals; his entry and, when paired, alice's. */
	private JSONArray bobSearches() throws Exception {
		// With no match the array holds only bob's entry; once paired it holds two.
		return new JSONArray(call("multiplayerQuizWS/multiPlayerReq?catId=11&userId=2&ageGroup=1", null));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper, moving its clock, until the condition holds. */
	private static void until(BooleanSupplier condition) {
		// Each check first moves the main looper's clock 400 ms, so the app's posted timers fire
		// while the test waits.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			return condition.getAsBoolean();
		});
	}

	/** Alice's multiplayer category page for kids, opened from Home. */
	private NewGamePage categories() throws Exception {
		Activity home = StartApp.launch(server, "alice");
		home.findViewById(R.id.multi).performClick();
		// Home's multiplayer button opens a dialog, and its kids option starts the category page.
		ShadowDialog.getLatestDialog().findViewById(R.id.kidss).performClick();
		NewGamePage page = Robolectric.buildActivity(NewGamePage.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The page fills its layout after setup, so the test waits for the first child.
		waitFor(() -> root.getChildCount() > 0);
		// Measuring and laying out at 480x2000 makes the GridView create the item views that tap()
		// clicks.
		root.getChildAt(0).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		root.getChildAt(0).layout(0, 0, 480, 2000);
		return page;
	}

	/** Taps the category (0 Animals, 3 Spot The Difference); the screen it starts, or null when it says no opponent was found. */
	private static Intent tap(NewGamePage page, int position) {
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The previous alert is kept, so a new one can be told apart from it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		grid.performItemClick(grid.getChildAt(position), position, 0);
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
		// Null when the tap ended in an alert instead of a started screen.
		return shadowOf(page).getNextStartedActivity();
	}

	/** The level page of Spot The Difference, opened from the category page, with its levels loaded. */
	private static Activity levels(NewGamePage page) {
		// Position 3 is Spot The Difference.
		Activity levels = Robolectric.buildActivity(LevelSelectionSpotTheDifference.class, tap(page, 3)).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return levels;
	}

	/** The quiz the tap starts, showing its first question (bob fetching the game's questions as his app does). */
	private PlayQuiz play(NewGamePage page) throws Exception {
		PlayQuiz quiz = Robolectric.buildActivity(PlayQuiz.class, tap(page, 0)).setup().get();
		// Only for opponent type "1" is bob's question fetch sent; otherwise no call as bob is
		// made.
		if (Common.opponent_user_type.equals("1"))
			call("multiplayerQuizWS/multiquiztoplayWS?size=6&gameId=" + Common.gameid + "&gameUserId=" + Common.game_current_userid + "&quizNumber=1&status=1", null);
		// Waits for the first question, or for the quiz to close.
		waitFor(() -> text(quiz, R.id.quiz_question).length() > 0 || quiz.isFinishing());
		return quiz;
	}

	/** After the seconds, alice taps the answer (0 to 3); then the opponent's answer and the next question. */
	private static void answer(PlayQuiz quiz, int seconds, int choice) {
		String question = text(quiz, R.id.quiz_question);
		// Moves the looper clock by the given seconds plus 500 ms; for example, 5 gives 5500 ms
		// before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500));
		quiz.findViewById(new int[] { R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4 }[choice]).performClick();
		// The next question, or the end of the quiz, has to show before the next answer.
		until(() -> quiz.isFinishing() || !text(quiz, R.id.quiz_question).equals(question));
	}

	/** The index of the right answer of the game's question. */
	private int right(int question) throws Exception {
		// Round 1 is the first game. The loop has no bound and returns the first option marked
		// "1", so every question is assumed to have one.
		JSONArray options = server.games.get(Common.gameid).rounds.get(1).getJSONObject(question).getJSONArray("options");
		for (int i = 0;; i++)
			if (options.getJSONObject(i).getString("correct").equals("1"))
				return i;
	}

	/** Alice's ResultPage after a quiz against bob that the app found, opened as PlayQuiz opens it; once its save is done. */
	private ResultPage result() throws Exception {
		server.busyDummies.addAll(List.of(4, 5, 6));
		bobSearches();
		// The started screen is not used; the tap only pairs alice with bob and fills Common's
		// game fields.
		tap(categories(), 0);
		Common.questionSize = 6;
		// ResultPage is built as PlayQuiz would open it, with alice at 20 and bob at 10 in Animals
		// (catId 11).
		ResultPage page = Robolectric.buildActivity(ResultPage.class, new Intent(RuntimeEnvironment.getApplication(), ResultPage.class).putExtra("quizscore", 20)
				.putExtra("chifroscore", 10).putExtra("catename", "Animals").putExtra("fromSpotDiff", false).putExtra("catType", "1").putExtra("catId", 11)
				.putExtra("level", 0).putExtra("questionIdToSent", "").putExtra("timeDifference", "30").putExtra("gametype", "multi")).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return page;
	}

	/** Bob's rematch poll as his ResultPage sends it with this status; the playAgainStatus answered. */
	private int bobPolls(int status) {
		// quizNumber 2 is the rematch poll; the answer's playAgainStatus tells what bob's page
		// would do next.
		return call(() -> get("multiquiztoplayWS?size=6&gameId=" + Common.gameid + "&gameUserId=" + Common.game_current_userid + "&quizNumber=2&status=" + status).getInt("playAgainStatus"));
	}

	/** A chat service called as bob's app calls it; the answer. */
	private JSONObject bobChats(String service, Object... keysAndValues) throws Exception {
		// bob sends as game_opp_userid, with alice's game user id as his opponent. Extra arguments
		// alternate key and value.
		JSONObject body = new JSONObject().put("gameId", Common.gameid).put("gameUserId", Common.game_opp_userid).put("oppGameUserId", Common.game_current_userid);
		for (int i = 0; i < keysAndValues.length; i += 2)
			body.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return new JSONObject(call("chatws/" + service, body));
	}

	/** The alert showing this message, once it shows. */
	private static AlertDialog alert(String message) {
		// Matches only a showing alert with exactly this message; String.valueOf turns a missing
		// message into "null".
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps OK on the alert showing this message; its listener runs from the looper, as on a phone before the next tap. */
	private static void ok(String message) {
		alert(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the button's listener before the caller goes on.
		idle();
	}

	/** Bob's answers to the game's questions (status, seconds used), each sent as his app sends it: it waits for alice's. */
	private void bobAnswers(JSONArray questions) {
		// bob's status and seconds per question: right at 3, 1, 0 and 2 seconds, then wrong twice.
		int[][] bob = { { 1, 3 }, { 1, 1 }, { 1, 0 }, { 1, 2 }, { 0, 4 }, { 0, 9 } };
		// On its own thread so alice can answer meanwhile; each call waits for alice's answer to
		// the same question.
		new Thread(() -> {
			try {
				for (int i = 0; i < 6; i++)
					get("saveQuizHistoryMultiWS?gameUserId=" + Common.game_opp_userid + "&gameId=" + Common.gameid + "&quizId=" + questions.getJSONObject(i).getString("id")
							+ "&status=" + bob[i][0] + "&timeBar=" + bob[i][1]);
			} catch (Exception e) {
				// The wrapped exception ends the thread and reaches the gathering handler.
				throw new RuntimeException(e);
			}
		}).start();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void findingAnOpponentOpensTheQuizWithHisNameAndPictureOrSaysNoneThirdTimeAdvisingSinglePlayer() throws Exception {
		// With all three dummies busy, only a real player can be found.
		server.busyDummies.addAll(List.of(4, 5, 6));
		NewGamePage page = categories();
		// Three taps find no one; the third message advises single player.
		for (String message : new String[] { "Couldn't Find Any Opponent.", "Couldn't Find Any Opponent.", "Currently no opponent is available.Switch on to single player mode." }) {
			assertEquals(null, tap(page, 0));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(message, shadowOf(alert).getMessage());
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// bob gets an 8x8 picture, so the quiz shows his picture.
		server.byName("bob").put("imgData", Common.BitMapToString(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Two entries: bob is now paired with alice's waiting request.
		assertEquals(2, bobSearches().length());
		PlayQuiz quiz = play(page);
		assertEquals("Bob", text(quiz, R.id.quiz_opp_name));
		assertNotNull(((BitmapDrawable) ((ImageView) quiz.findViewById(R.id.quiz_opp_pic)).getDrawable()).getBitmap());
		// Scores are shown with two digits.
		assertEquals("00", text(quiz, R.id.quiz_opp_score));
		assertEquals(server.games.get(Common.gameid).rounds.get(1).getJSONObject(0).getString("quiz"), text(quiz, R.id.quiz_question));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aQuizAgainstBobGivesTheCoinsAsTheServerSaysAndEndsOnTheResultPageWithBothScores() throws Exception {
		server.busyDummies.addAll(List.of(4, 5, 6));
		bobSearches();
		PlayQuiz quiz = play(categories());
		JSONArray questions = server.games.get(Common.gameid).rounds.get(1);
		bobAnswers(questions);
		// alice right first, right after bob, right in the same second, wrong, right alone, right alone
		int[] seconds = { 0, 5, 0, 0, 0, 0 };
		String[] scores = { "05 02", "07 07", "12 12", "12 17", "17 17", "22 17" };
		for (int i = 0; i < 6; i++) {
			// For question index 3, the option after the right one (mod 4) is a wrong answer.
			answer(quiz, seconds[i], i == 3 ? (right(i) + 1) % 4 : right(i));
			assertEquals(scores[i], text(quiz, R.id.quiz_score) + " " + text(quiz, R.id.quiz_opp_score));
		}
		Intent next = shadowOf(quiz).getNextStartedActivity();
		assertEquals(22, next.getIntExtra("quizscore", 0));
		assertEquals(17, next.getIntExtra("chifroscore", 0));
		ResultPage result = Robolectric.buildActivity(ResultPage.class, next).setup().get();
		// The server's total for alice reaching 137 marks the result page's save as done.
		waitFor(() -> server.byName("alice").optInt("totalScore") == 137);
		assertTrue(ResultPageTest.screen(result).startsWith("You Win|Alice|Bob|"));
		// bob has no picture: his place shows the placeholder, and the page and its share view draw
		assertNotNull(((BitmapDrawable) result.opponentProfilePic.getDrawable()).getBitmap());
		// Drawing into a bitmap canvas runs the page's draw code; an exception there fails the
		// test.
		draw(result.getWindow().getDecorView());
		// View id 9 opens the share view as a dialog.
		result.findViewById(9).performClick();
		draw(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static void draw(View view) {
		// Sizes are kept at least 1, because a bitmap cannot be created with a zero size.
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)));
	}

	/** Level 1 of Spot the Difference against bob, found from the level page; its first round shown. */
	private SpotTheDifference spotAgainstBob() throws Exception {
		server.busyDummies.addAll(List.of(4, 5, 6));
		// bob asks first, for Spot The Difference (catId 47) at level 1.
		call("multiplayerQuizWS/multiPlayerReq?catId=47&userId=2&ageGroup=1&levelId=1", null);
		Activity levels = levels(categories());
		// View id 1 on the level page is level 1.
		levels.findViewById(1).performClick();
		assertEquals("Finding Opponent ...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		waitFor(() -> shadowOf(levels).peekNextStartedActivity() != null);
		SpotTheDifference spot = Robolectric.buildActivity(SpotTheDifference.class, shadowOf(levels).getNextStartedActivity()).setup().get();
		// bob fetches the first round's questions, as his app does.
		call("multiplayerQuizWS/multiquiztoplayWS?size=6&gameId=" + Common.gameid + "&gameUserId=" + Common.game_current_userid + "&quizNumber=1&status=1", null);
		// Four cells show once the first round's pictures are in place.
		waitFor(() -> cells(spot).getChildCount() == 4);
		return spot;
	}

	private static ViewGroup cells(SpotTheDifference spot) {
		// The cells are the fifth child of the screen's root layout.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) spot.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(4);
	}

	@Test
	public void spotTheDifferenceAgainstBobFromTheLevelPageFindsHimAndPlaysTheSameWay() throws Exception {
		SpotTheDifference spot = spotAgainstBob();
		ViewGroup cells = cells(spot);
		assertTrue(ResultPageTest.screen(spot).contains("Bob"));
		JSONArray questions = server.games.get(Common.gameid).rounds.get(1);
		bobAnswers(questions);
		int[] seconds = { 0, 5, 0, 0, 0, 0 };
		for (int i = 0; i < 6; i++) {
			View first = cells.getChildAt(0);
			// Waits 2500 ms plus alice's seconds, as in the quiz test; for example, round 2 waits
			// 7500 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500 + seconds[i] * 1000));
			JSONArray options = questions.getJSONObject(i).getJSONArray("options");
			// In most rounds, the first cell marked "1" is tapped. In round index 3, two cells
			// marked "0" are tapped instead, a wrong answer.
			for (int cell = 0, taps = 0; cell < 4; cell++)
				if (options.getJSONObject(cell).getString("correct").equals(i == 3 ? "0" : "1") && taps++ < (i == 3 ? 2 : 1))
					cells.getChildAt(cell).performClick();
			// A new first cell means the next round is shown.
			until(() -> spot.isFinishing() || cells.getChildAt(0) != first);
		}
		Intent next = shadowOf(spot).getNextStartedActivity();
		assertEquals(22, next.getIntExtra("quizscore", 0));
		// Same timings as the quiz, so the same final scores, 22 and 17.
		assertEquals(17, next.getIntExtra("chifroscore", 0));
	}

	@Test
	public void aSpotAnswersStatusThatGetsNoAnswerEndsTheGameWithTheConnectionMessage() throws Exception {
		SpotTheDifference spot = spotAgainstBob();
		// Saving alice's answer fails from here.
		failing("/multiplayerQuizWS/saveQuizHistoryMultiWS");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		JSONArray options = server.games.get(Common.gameid).rounds.get(1).getJSONObject(0).getJSONArray("options");
		for (int cell = 0; cell < 4; cell++)
			if (options.getJSONObject(cell).getString("correct").equals("1"))
				cells(spot).getChildAt(cell).performClick();
		until(spot::isFinishing);
		// The message text ends with "?? ".
		assertEquals("Please try after sometime?? ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aGuestsCategoryPageTellsWhoLeftTheGame() {
		// Common's exit flag and name are set before opening as a guest; the name shows
		// capitalised.
		Common.multiexit = 1;
		Common.multi_name = "bob";
		Robolectric.buildActivity(NewGamePage.class, new Intent(RuntimeEnvironment.getApplication(), NewGamePage.class).putExtra("value", "1")
				.putExtra("guest", true).putExtra("playOptions", "multi")).setup();
		assertEquals("Sorry!Bob Left The Game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void bobsRematchRequestShowsOkAndCancelAndAlicesAskIsDeclinedOrTimesOutAndAskedAgainBobIsAsked() throws Exception {
		ResultPage page = result();
		// bob asks with status 2 and gets -1; alice's page then shows his request.
		assertEquals(-1, bobPolls(2));
		AlertDialog asks = alert("Bob wants a rematch.");
		assertEquals("OK", asks.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// Cancel declines, and bob's next poll gets 0.
		asks.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		until(() -> bobPolls(-1) == 0);
		// View id 1 asks bob for a rematch, and his poll then gets 2.
		page.findViewById(1).performClick();
		until(() -> bobPolls(-1) == 2);
		// bob's 0 declines, and alice's page shows that.
		assertEquals(-1, bobPolls(0));
		ok("Bob declined your request.");
		// With server.waitMs at 500, the ask times out.
		server.waitMs = 500;
		page.findViewById(1).performClick();
		ok("Bob has timed out.");
		server.waitMs = 25000;
		// After the time-out, bob's poll finds nothing pending (-1).
		assertEquals(-1, bobPolls(-1));
		page.findViewById(1).performClick();
		until(() -> bobPolls(-1) == 2);
	}

	@Test
	public void askedAgainAfterADeclineBobsYesStartsTheNewGameOnBothAndNothingThrows() throws Exception {
		ResultPage page = result();
		page.findViewById(1).performClick();
		until(() -> bobPolls(-1) == 2);
		assertEquals(-1, bobPolls(0));
		ok("Bob declined your request.");
		page.findViewById(1).performClick();
		until(() -> bobPolls(-1) == 2);
		// bob's 5 accepts and is answered with 7; alice's page then starts the new game and sets
		// playagainstatus to 6.
		assertEquals(7, bobPolls(5));
		until(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(6, Common.playagainstatus);
		// the page's timers run out: no request of it is left to throw
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		settle();
		assertTrue(thrown.toString(), thrown.isEmpty());
		PlayQuiz quiz = Robolectric.buildActivity(PlayQuiz.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// bob fetches round 2 (quizNumber 2) with status 7.
		call("multiplayerQuizWS/multiquiztoplayWS?size=6&gameId=" + Common.gameid + "&gameUserId=" + Common.game_current_userid + "&quizNumber=2&status=7&couId=2", null);
		waitFor(() -> text(quiz, R.id.quiz_question).length() > 0);
		// The new quiz shows round 2's first question.
		assertEquals(server.games.get(Common.gameid).rounds.get(2).getJSONObject(0).getString("quiz"), text(quiz, R.id.quiz_question));
	}

	@Test
	public void aRematchRequestThatGetsNoAnswerThrowsNothingAndSaysSoAndTheNextAskReachesBob() throws Exception {
		ResultPage page = result();
		// The rematch request fails, and the page asks to try later.
		failing("/multiplayerQuizWS/multiquiztoplayWS");
		page.findViewById(1).performClick();
		ok("Please try after sometime?? ");
		settle();
		assertTrue(thrown.toString(), thrown.isEmpty());
		// Removing the failing context lets the next ask reach bob.
		server.http.removeContext("/multiplayerQuizWS/multiquiztoplayWS");
		page.findViewById(1).performClick();
		until(() -> bobPolls(-1) == 2);
	}

	@Test
	public void chatSendsAndShowsMessagesBothWaysAndSaysWhenBobGoesOffline() throws Exception {
		ResultPage page = result();
		// View id 5 opens the chat dialog.
		page.findViewById(5).performClick();
		Chat chat = (Chat) ShadowDialog.getLatestDialog();
		// The game's chat id is set once alice's chat is open, and bob needs it to post.
		until(() -> server.games.get(Common.gameid).chatId != 0);
		int chatId = bobChats("pollingforMultiChatId").getInt("chatId");
		int hi = bobChats("postmessageformulti", "chatId", chatId, "message", "hi alice").getInt("conversationId");
		// Chat lines show as "sender:text", and the joined texts end each line with "|".
		until(() -> ResultPageTest.texts(chat.getWindow().getDecorView()).contains("Bob:hi alice|"));
		((TextView) chat.findViewById(R.id.textchat)).setText("hello bob");
		chat.findViewById(R.id.submitchat).performClick();
		String lastMessage = "chatws/getlastmessageForMulti/" + chatId + "/" + Common.game_opp_userid;
		// Waits until the last message for bob is alice's.
		until(() -> call(() -> new JSONObject(call(lastMessage, null)).getString("message")).equals("hello bob"));
		Thread.sleep(300);
		// 300 ms later the conversation id is still one past bob's message, so alice's text was
		// sent once.
		assertEquals("sent once", hi + 1, new JSONObject(call(lastMessage, null)).getInt("conversationId"));
		assertTrue(ResultPageTest.texts(chat.getWindow().getDecorView()).contains("Me:hello bob|"));
		bobChats("goOffline", "chatId", chatId);
		until(() -> ResultPageTest.texts(chat.getWindow().getDecorView()).contains("Bob is Offline|"));
	}

	@Test
	public void whenBobGoesOfflineBeforeAliceOpenedTheChatItSaysSoWhenOpened() throws Exception {
		ResultPage page = result();
		// bob opens the chat first; alice's page sees status 1, then 5 once he goes offline.
		int chatId = bobChats("pollingformultiplay").getInt("chatId");
		until(() -> ResultPage.chatstatusparam == 1);
		bobChats("goOffline", "chatId", chatId);
		until(() -> ResultPage.chatstatusparam == 5);
		page.findViewById(5).performClick();
		until(() -> ResultPageTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bob is Offline|"));
	}

	@Test
	public void whenBobLeavesTheQuizAliceWinsAsHeLeftTheGame() throws Exception {
		server.busyDummies.addAll(List.of(4, 5, 6));
		bobSearches();
		PlayQuiz quiz = play(categories());
		// With server.waitMs at 300, bob's answer never comes in time, and the quiz ends as if he
		// left.
		server.waitMs = 300;
		answer(quiz, 0, right(0));
		Intent next = shadowOf(quiz).getNextStartedActivity();
		// -1 as the opponent's score marks that he left.
		assertEquals(-1, next.getIntExtra("chifroscore", 0));
		Robolectric.buildActivity(ResultPage.class, next).setup();
		assertEquals("You won as Bob left the game.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aQuizAgainstADummyIsPlayedByTheAppSavesBothScoresAndReleasesTheDummy() throws Exception {
		// Resets the static dummy counters the quiz adds to.
		Common.dummy_correct_answers = Common.dummy_incorrect_answers = 0;
		PlayQuiz quiz = play(categories());
		// With no dummy busy, the opponent is the dummy "Max", user 4, now marked busy.
		assertEquals("Max", text(quiz, R.id.quiz_opp_name));
		assertTrue(server.busyDummies.contains(4));
		for (int i = 0; i < 6; i++)
			answer(quiz, 0, right(i));
		// answered in the first 3 s: 5 for each right answer, the dummy's too
		Intent next = shadowOf(quiz).getNextStartedActivity();
		int dummy = next.getIntExtra("chifroscore", 0);
		// Six right answers in the first 3 s give 6 x 5 = 30.
		assertEquals(30, next.getIntExtra("quizscore", 0));
		assertEquals(5 * Common.dummy_correct_answers, dummy);
		// The dummy answers every question, right or wrong.
		assertEquals(6, Common.dummy_correct_answers + Common.dummy_incorrect_answers);
		Robolectric.buildActivity(ResultPage.class, next).setup();
		// The result page releases the dummy.
		waitFor(() -> server.busyDummies.isEmpty());
		// The dummy's total becomes its score in this game.
		assertEquals(dummy, server.user(4).getInt("totalScore"));
		assertEquals(110 + 30 + (dummy < 30 ? 5 : 0) + 10, server.byName("alice").getInt("totalScore"));
	}

	@Test
	public void backOnTheCategoryPageTheDummyIsReleasedAndEachMessageShowsOnce() throws Exception {
		NewGamePage page = categories();
		PlayQuiz quiz = play(page);
		// Pausing the quiz and moving the clock 7 seconds ends the session.
		new Instrumentation().callActivityOnPause(quiz);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(quiz.isFinishing());
		showsOnce(page, "Your gaming session has expired!");
		waitFor(() -> server.busyDummies.isEmpty());
		quiz = play(page);
		// With no network, the answer fails. The network is then restored, so the next game can be
		// found.
		shadowOf((ConnectivityManager) quiz.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		answer(quiz, 0, 0);
		shadowOf((ConnectivityManager) quiz.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		showsOnce(page, "Ohh!No Internet Connection Available");
		waitFor(() -> server.busyDummies.isEmpty());
		server.busyDummies.addAll(List.of(4, 5, 6));
		bobSearches();
		Intent game = tap(page, 0);
		// With server.waitMs at 100, bob never joins, and the quiz closes as timed out.
		server.waitMs = 100;
		PlayQuiz alone = Robolectric.buildActivity(PlayQuiz.class, game).setup().get();
		waitFor(alone::isFinishing);
		showsOnce(page, "Ohh! Bob has timed out!");
	}

	/** Coming back to the page shows the message; coming back again shows nothing new. */
	private static void showsOnce(Activity page, String message) {
		// Pausing and resuming the page shows the pending message once.
		new Instrumentation().callActivityOnPause(page);
		new Instrumentation().callActivityOnResume(page);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(shown).getMessage());
		shown.dismiss();
		new Instrumentation().callActivityOnPause(page);
		new Instrumentation().callActivityOnResume(page);
		// The second pause and resume show nothing new: the latest alert is still the dismissed
		// one.
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void onlyPlayersOfTheSameCategoryAndLevelArePaired() throws Exception {
		server.busyDummies.addAll(List.of(4, 5, 6));
		// bob waits in catId 12, not Animals (11), so the Animals tap finds no one.
		call("multiplayerQuizWS/multiPlayerReq?catId=12&userId=2&ageGroup=1", null);
		// carol waits at level 2 of Spot The Difference.
		call("multiplayerQuizWS/multiPlayerReq?catId=47&userId=3&ageGroup=1&levelId=2", null);
		// Set before the level page loads; the test then uses the page's button 2.
		server.spotLevels.put("1:47", 2);
		NewGamePage page = categories();
		assertEquals(null, tap(page, 0));
		assertEquals("Couldn't Find Any Opponent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Activity levels = levels(page);
		// Level 1 does not match carol's level 2, so no opponent is found.
		levels.findViewById(1).performClick();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("Couldn't Find Any Opponent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Level 2 pairs alice with carol.
		levels.findViewById(2).performClick();
		waitFor(() -> shadowOf(levels).peekNextStartedActivity() != null);
		assertEquals("Carol", Common.multi_name);
	}
}
