/*
 * Plays Spot the Difference end to end against the test server, advancing time by hand through the
 * main looper. levels() reaches the level screen through the category grid, start() sets the
 * unlocked level on the server and taps that level, and rounds() reads the question data to learn
 * which cells differ. tapAt() and timeOut() step the clock in 100 ms slices until a round reaches
 * a given second, and marked() reads which cells show the right or wrong drawables. result()
 * follows the game to ResultPage and checks that the play count rose by one.
 */
package com.syretro.quizoholiclite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Spot the Difference for one player: the level screen, a game at each level, quitting, and the rules they rest on. */
public class SpotTheDifferenceTest extends AppTestBase {

	@Before
	public void signIn() {
		// Every test plays as user 1, with 3 lives stored locally.
		LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.WriteUserId("userID", "1");
		db.WriteName("firstName", "alice");
		db.WriteLife("life", "3");
	}

	/** alice's category list (adults, one player), its Spot The Difference tapped: the level screen, loaded. */
	private LevelSelectionSpotTheDifference levels() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGamePage.class).putExtra("value", "2").putExtra("guest", false).putExtra("playOptions", "single");
		NewGamePage page = Robolectric.buildActivity(NewGamePage.class, intent).setup().get();
		waitFor(() -> !views(page, GridView.class).isEmpty());
		GridView grid = views(page, GridView.class).get(0);
		idle();
		// The fourth tile of the category grid is Spot The Difference. The idle() before it lets
		// the grid create its children, so getChildAt(3) is not null.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		LevelSelectionSpotTheDifference levels = (LevelSelectionSpotTheDifference) next(page);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return levels;
	}

	/** The game of the level tapped on the level screen (with the levels up to it open), its first round loaded. */
	private SpotTheDifference start(int level) throws Exception {
		// The key pairs user 1 with category 47, the same pair result() looks up in the scores. A
		// level must be unlocked before it can be tapped.
		server.spotLevels.put("1:47", level);
		LevelSelectionSpotTheDifference levels = levels();
		tap(levels.findViewById(level));
		SpotTheDifference game = (SpotTheDifference) next(levels);
		// A round counts as loaded once a "Find" instruction shows.
		waitFor(() -> texts(game).contains("Find"));
		return game;
	}

	/** The six questions of the level the server serves alice, each as its cells that differ (numbered from 1). */
	private List<List<Integer>> rounds(int level) throws Exception {
		List<List<Integer>> rounds = new ArrayList<>();
		for (JSONObject q : server.questions.get(47))
			if (q.getInt("levelId") == level && rounds.size() < 6) {
				List<Integer> cells = new ArrayList<>();
				for (int i = 0; i < q.getJSONArray("options").length(); i++)
					if (q.getJSONArray("options").getJSONObject(i).getString("correct").equals("1"))
						cells.add(i + 1);
				rounds.add(cells);
			}
		return rounds;
	}

	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Builds whatever activity the intent names, and the caller casts it to the screen it
		// expects.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static void pass(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger's tap: a disabled view takes none. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A real touch goes through the enabled check, unlike performClick, which runs the
		// listener even on a disabled view. Locked levels and finished rounds rely on this.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Lets the clock run into a new round until its timer shows `left` seconds, then taps those cells. */
	private static void tapAt(SpotTheDifference game, int left, List<Integer> cells) {
		// Stops only when the timer shows the requested second and no cell is marked, so the marks
		// of the previous round are gone. For example, left 9 stops when the timer reads "09". 600
		// steps of 100 ms bound the wait to 60 simulated seconds.
		for (int i = 0; i < 600 && !(timer(game).equals(String.format("%02d", left)) && marked(game, R.drawable.right_stat).isEmpty()
				&& marked(game, R.drawable.wrong_stat).isEmpty()); i++)
			pass(100);
		for (int c : cells)
			tap(grid(game).getChildAt(c - 1));
	}

	/** Lets the round's time run out; the cells then shown as differences. */
	private static List<Integer> timeOut(SpotTheDifference game) {
		// Waits for the last second without tapping, then lets it run out until the answers are
		// marked.
		tapAt(game, 1, List.of());
		for (int i = 0; i < 600 && marked(game, R.drawable.right_stat).isEmpty(); i++)
			pass(100);
		return marked(game, R.drawable.right_stat);
	}

	private static <T extends View> List<T> views(Object root, Class<T> type) {
		// Collects matching views depth-first with the root included, so each view's index in the
		// list follows layout order.
		View v = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
		List<T> l = new ArrayList<>();
		if (type.isInstance(v))
			l.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			l.addAll(views(((ViewGroup) v).getChildAt(i), type));
		return l;
	}

	private static String texts(Activity a) {
		// Starts with "|" so a check can anchor its first text too. Hidden and empty views are
		// left out.
		StringBuilder b = new StringBuilder("|");
		for (TextView t : views(a, TextView.class))
			if (t.isShown() && t.length() > 0)
				b.append(t.getText()).append('|');
		return b.toString();
	}

	private static String timer(SpotTheDifference game) {
		// In layout order the timer is the second TextView and the score the third.
		return views(game, TextView.class).get(1).getText().toString();
	}

	private static String score(SpotTheDifference game) {
		return views(game, TextView.class).get(2).getText().toString();
	}

	/** The grid of cells over the pictures, numbered row by row from 1. */
	private static FrameLayout grid(SpotTheDifference game) {
		List<FrameLayout> frames = views(game, FrameLayout.class);
		// The cell grid is the last FrameLayout in the tree.
		return frames.get(frames.size() - 1);
	}

	/** The cells (numbered from 1) that show the drawable. */
	private static List<Integer> marked(SpotTheDifference game, int drawable) {
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < grid(game).getChildCount(); i++) {
			View cell = grid(game).getChildAt(i);
			// A cell counts only if its background was created from that drawable resource. Cells
			// without a background are skipped.
			if (cell.getBackground() != null && shadowOf(cell.getBackground()).getCreatedFromResId() == drawable)
				l.add(i + 1);
		}
		return l;
	}

	/** ResultPage, opened by the game's end, once it has saved the game. */
	private ResultPage result(SpotTheDifference game) throws Exception {
		// Waits up to 10 simulated seconds for the game to start ResultPage.
		for (int i = 0; i < 100 && shadowOf(game).peekNextStartedActivity() == null; i++)
			pass(100);
		// The play count is read before ResultPage opens, because that page's save raises it.
		// findFirst().get() throws if the server holds no score for this user and category.
		int played = server.scores.stream().filter(s -> s.optInt("userId") == 1 && s.optInt("catId") == 47).findFirst().get().getInt("noOfPlayed");
		ResultPage page = (ResultPage) next(game);
		// the loader closes once the save's whole answer is in
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(server.scores.stream().anyMatch(s -> s.optInt("userId") == 1 && s.optInt("catId") == 47 && s.optInt("noOfPlayed") == played + 1));
		return page;
	}

	/** The game's time (h:m:s) handed to ResultPage, to be sent as timeDuration, is at most the time it took. */
	private static void assertPlayedSince(long begin, ResultPage page) {
		String[] time = page.getIntent().getStringExtra("timeDifference").split(":");
		// For example, "0:1:5" is 65 seconds. The extra second of slack covers elapsed time being
		// rounded down.
		long secs = Long.parseLong(time[0]) * 3600 + Long.parseLong(time[1]) * 60 + Long.parseLong(time[2]);
		assertTrue(secs + " s", secs >= 0 && secs <= (System.currentTimeMillis() - begin) / 1000 + 1);
	}

	@Test
	public void spotTheDifferenceOpensTheLevelsTheServerGivesAndTheInstructions() throws Exception {
		server.spotLevels.put("1:47", 2);
		LevelSelectionSpotTheDifference levels = levels();
		assertTrue(levels.findViewById(1).isEnabled() && levels.findViewById(2).isEnabled());
		// Level 3 shows the lock and its tap starts nothing, while view 4 opens the instructions.
		assertEquals(R.drawable.locks, shadowOf(levels.findViewById(3).getBackground()).getCreatedFromResId());
		tap(levels.findViewById(3));
		assertNull(shadowOf(levels).getNextStartedActivity());
		tap(levels.findViewById(4));
		assertEquals(Instrucation_Spot.class.getName(), shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
		tap(levels.findViewById(2));
		Intent game = shadowOf(levels).getNextStartedActivity();
		assertEquals(SpotTheDifference.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("level", 0));
	}

	@Test
	public void levelOneFoundSixTimesIsWonSavedAndOpensLevelTwo() throws Exception {
		long begin = System.currentTimeMillis();
		SpotTheDifference game = start(1);
		// Level 1 starts with 10 seconds on the timer, a score of 00 and a 2 by 2 grid of 4 cells.
		assertTrue(texts(game).contains("|Alice|10|00|Find 1 difference|"));
		waitFor(() -> ((ImageView) game.findViewById(1)).getDrawable() != null && ((ImageView) game.findViewById(2)).getDrawable() != null);
		assertEquals(4, grid(game).getChildCount());
		for (List<Integer> differences : rounds(1)) {
			// Each round found with 9 seconds left scores 5, so six rounds give 30. That is a win
			// with both bonuses: 30 + 05 + 10 = 45.
			tapAt(game, 9, differences);
			assertEquals(differences, marked(game, R.drawable.right_stat));
		}
		ResultPage page = result(game);
		assertTrue(texts(page), texts(page).contains("|Well Done|Alice|QUIZ SCORE|WIN BONUS|POWER BONUS|TOTAL SCORE|30|05|10|45|"));
		// The category's stored score is the earlier 15 plus this game's total of 45, and the
		// unlocked level rises to 2.
		assertEquals(15 + 45, server.scores.stream().filter(s -> s.optInt("userId") == 1 && s.optInt("catId") == 47).findFirst().get().getInt("score"));
		assertEquals(2, (int) server.spotLevels.get("1:47"));
		assertPlayedSince(begin, page);
	}

	@Test
	public void levelTwoEndsRoundsOnTapsAndTimeAndALostGameOpensNothing() throws Exception {
		long begin = System.currentTimeMillis();
		SpotTheDifference game = start(2);
		// Level 2 gives 20 seconds and a 3 by 3 grid of 9 cells.
		assertEquals("20", timer(game));
		assertEquals(9, grid(game).getChildCount());
		List<List<Integer>> rounds = rounds(2);
		// level + 1 taps: a wrong one, a difference, a wrong one end the round, unscored; a fourth is not taken
		tapAt(game, 18, List.of(1, rounds.get(0).get(0), 2, 3));
		assertEquals(List.of(1, 2), marked(game, R.drawable.wrong_stat));
		assertEquals(List.of(rounds.get(0).get(0)), marked(game, R.drawable.right_stat));
		assertEquals("00", score(game));
		tapAt(game, 18, rounds.get(1));
		tapAt(game, 18, rounds.get(2));
		assertEquals(rounds.get(3), timeOut(game));
		tapAt(game, 18, rounds.get(4));
		assertEquals(rounds.get(5), timeOut(game));
		// Rounds 4 and 6 timed out, so only the three rounds found with 18 seconds left scored, 5
		// each, giving 15.
		assertEquals("15", score(game));
		ResultPage page = result(game);
		assertTrue(texts(page).contains("|Keep Trying..|Alice|QUIZ SCORE|WIN BONUS|POWER BONUS|TOTAL SCORE|15|00|00|15|"));
		assertPlayedSince(begin, page);
		// A total of 15 is a loss, which costs one of the 3 lives and leaves the level at 2.
		assertEquals(2, server.user(1).getInt("life"));
		assertEquals(2, (int) server.spotLevels.get("1:47"));
	}

	@Test
	public void levelThreeShowsEveryDifferenceOnATimeOut() throws Exception {
		SpotTheDifference game = start(3);
		// Level 3 gives 25 seconds and a 4 by 4 grid of 16 cells. Five rounds found give 25, a win
		// with the 5 bonus but no power bonus.
		assertEquals("25", timer(game));
		assertEquals(16, grid(game).getChildCount());
		List<List<Integer>> rounds = rounds(3);
		assertEquals(rounds.get(0), timeOut(game));
		for (List<Integer> differences : rounds.subList(1, 6))
			tapAt(game, 20, differences);
		assertTrue(texts(result(game)).contains("|Well Done|Alice|QUIZ SCORE|WIN BONUS|POWER BONUS|TOTAL SCORE|25|05|00|30|"));
		assertEquals(3, (int) server.spotLevels.get("1:47"));
	}

	@Test
	public void aRoundsFetchThatGetsNoAnswerClosesTheGameWithTheConnectionMessage() throws Exception {
		LevelSelectionSpotTheDifference levels = levels();
		// With the question fetch path made to fail, the game finishes and shows the connection
		// message.
		failing("/quiz/quiztoplayws");
		tap(levels.findViewById(1));
		SpotTheDifference game = (SpotTheDifference) next(levels);
		waitFor(game::isFinishing);
		assertEquals("Please try after sometime?? ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void withNoFirstNameStoredTheGameStartsShowingNoName() throws Exception {
		new LocalDatabase(RuntimeEnvironment.getApplication()).WriteName("firstName", "");
		assertTrue(texts(start(1)).contains("Find"));
	}

	@Test
	public void backDuringARoundAsksToQuitNoGoesOnYesShowsTheResult() throws Exception {
		SpotTheDifference game = start(1);
		List<List<Integer>> rounds = rounds(1);
		tapAt(game, 9, rounds.get(0));
		tapAt(game, 8, List.of());
		game.onBackPressed();
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to quit the game?", shadowOf(quit).getMessage().toString());
		// The open quit dialog holds the timer, so after 3 seconds it still reads 08.
		pass(3000);
		assertEquals("08", timer(game));
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// After No the timer runs again, and 2.5 seconds take it from 08 to 06.
		pass(2500);
		assertEquals("06", timer(game));
		game.onBackPressed();
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Only the first round was found, so the result is 05 with no bonuses.
		assertTrue(texts(result(game)).contains("|Keep Trying..|Alice|QUIZ SCORE|WIN BONUS|POWER BONUS|TOTAL SCORE|05|00|00|05|"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void eachLevelAnswerOpensItsLevels() throws Exception {
		for (int level : new int[] { 1, 3 }) {
			server.spotLevels.put("1:47", level);
			LevelSelectionSpotTheDifference levels = levels();
			// With level 1 unlocked only button 1 is enabled. With level 3 all three are.
			assertEquals(List.of(true, level > 1, level > 2), List.of(levels.findViewById(1).isEnabled(), levels.findViewById(2).isEnabled(), levels.findViewById(3).isEnabled()));
		}
	}

	@Test
	public void aFullFindScoresFiveWithFiveSecondsLeftAndTwoWithLess() throws Exception {
		SpotTheDifference game = start(1);
		List<List<Integer>> rounds = rounds(1);
		tapAt(game, 5, rounds.get(0));
		// Finding every difference with exactly 5 seconds left still scores 5, while with 4 left
		// it scores 2, so the score goes from 05 to 07.
		pass(4000);
		assertEquals("05", score(game));
		tapAt(game, 4, rounds.get(1));
		pass(2500);
		assertEquals("07", score(game));
	}
}
