package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.alsario.util.ApplicationVariable;
import com.alsario.util.ScreenShot;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The quiz screen: the questions of a category, each with four answers and a countdown. A right answer
 * scores 5 with 5 s or more left and 2 with less; a wrong answer or the time running out scores nothing.
 * A member's game ends on ResultPage; a guest's shows the score and offers to register. Against an opponent
 * (gametype "multi") both answer the same questions and the coins go as the server (or, for a dummy, the app) says.
 */
public class PlayQuiz extends Activity implements View.OnClickListener {

	/** Seconds to answer a question. */
	public static final int QUIZ_TIME = 15;
	private static final String SERVER_BUSY = "Server Busy!Please Try After Sometime";

	private LinearLayout parentLayout;
	private TextView scoreText, timerText, questionText;
	private ImageView questionImage;
	private TextView[] answers = new TextView[4];
	private ImageView[] answerImages = new ImageView[4];
	private ConnectionDetector con;
	private LocalDatabase localDatabase;
	private ApplicationVariable applicationVariable;
	private ClientServerInterface jParser = new ClientServerInterface();
	private ScreenShot screenShot = new ScreenShot();
	private LoadingWindow loader_window;
	private DisplayImageOptions options;
	private Handler customHandler = new Handler();
	/** The countdown or the move to the next question, stopped in onPause and posted again in onResume. */
	private Runnable pending;
	MediaPlayer mediaPlr;
	private JSONArray jsnArray;
	private int catId, index, secs, score, correct;
	private boolean guestOrNot, isClicked = true;
	private String catType, gametype, categoryname, userId, questionIdToSent = "";
	private long startTime;
	// against an opponent (gametype "multi"): a real one (user type "1" to "4") or a dummy the app plays
	private TextView oppScoreText;
	private int oppScore;
	private boolean multi, real, confirmed, right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.playquiz);
		googleTracking();

		Bundle extras = getIntent().getExtras();
		catId = extras.getInt("catId");
		catType = extras.getString("catType");
		gametype = extras.getString("gametype");
		categoryname = extras.getString("categoryname");
		guestOrNot = extras.getBoolean("guestOrNot");

		con = new ConnectionDetector(this);
		localDatabase = new LocalDatabase(this);
		applicationVariable = new ApplicationVariable();
		userId = localDatabase.ReadUserID("userID");

		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.ttf");
		parentLayout = (LinearLayout) findViewById(R.id.quiz_layout);
		scoreText = (TextView) findViewById(R.id.quiz_score);
		timerText = (TextView) findViewById(R.id.quiz_timer);
		questionText = (TextView) findViewById(R.id.quiz_question);
		questionImage = (ImageView) findViewById(R.id.quiz_question_img);
		int[] answerIds = { R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4 };
		int[] imageIds = { R.id.answer_img_1, R.id.answer_img_2, R.id.answer_img_3, R.id.answer_img_4 };
		for (int i = 0; i < 4; i++) {
			answers[i] = (TextView) findViewById(answerIds[i]);
			answers[i].setTypeface(font1);
			answers[i].setTag(i);
			answers[i].setOnClickListener(this);
			answerImages[i] = (ImageView) findViewById(imageIds[i]);
		}
		scoreText.setTypeface(font1);
		timerText.setTypeface(font1);
		questionText.setTypeface(font1);
		scoreText.setText(String.format("%02d", score));

		options = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext()).build());

		// The counts ResultPage reads start again with each game.
		ApplicationVariable.correctAnswers = 0;
		ApplicationVariable.incorrectAnswers = 0;
		ApplicationVariable.unattemptQuiz = 0;
		WebServiceUrlUtil.CORRECT_ANSWER_COUNT = 0;
		Common.questionSize = 0;
		screenShot.deleteSDCardFolder();

		if (gametype.equals("multi")) {
			multi = true;
			real = Common.opponent_user_type.matches("[1-4]");
			findViewById(R.id.quiz_opponent).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.quiz_opp_name)).setText(Common.multi_name.substring(0, 1).toUpperCase() + Common.multi_name.substring(1));
			((ImageView) findViewById(R.id.quiz_opp_pic)).setImageBitmap(Common.getRoundedRectBitmap1(Common.StringToBitMap(Common.oppoImage), 100));
			oppScoreText = (TextView) findViewById(R.id.quiz_opp_score);
			oppScoreText.setTypeface(font1);
			oppScoreText.setText("00");
		}
		if (con.isConnectingToInternet()) {
			new QuizFetch().execute();
		} else {
			endWithMessage("Ohh!No Internet Connection Available");
		}
	}

	private void googleTracking() {
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().trackView("Main Activity");
		GAServiceManager.getInstance().dispatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (localDatabase.readData("Media")) {
			String music = localDatabase.ReadSound("Sound");
			playSound(music.length() == 0 ? "default_background" : music);
		}
		customHandler.removeCallbacks(expire);
		if (pending != null) {
			customHandler.postDelayed(pending, 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		customHandler.removeCallbacksAndMessages(null);
		if (multi) {
			customHandler.postDelayed(expire, 7000);
		}
		stopPlaying();
		if (mediaPlr != null) {
			mediaPlr.release();
			mediaPlr = null;
		}
	}

	/** Plays the named raw sound in a loop behind the game. */
	public void playSound(String sound) {
		int sound_id = getResources().getIdentifier(sound, "raw", getPackageName());
		if (sound_id != 0) {
			mediaPlr = MediaPlayer.create(this, sound_id);
			mediaPlr.start();
			mediaPlr.setLooping(true);
		}
	}

	private void playEffect(int sound) {
		stopPlaying();
		applicationVariable.mediaPlayer = MediaPlayer.create(getApplicationContext(), sound);
		applicationVariable.mediaPlayer.start();
	}

	private void stopPlaying() {
		if (applicationVariable.mediaPlayer != null) {
			applicationVariable.mediaPlayer.stop();
			applicationVariable.mediaPlayer.release();
			applicationVariable.mediaPlayer = null;
		}
	}

	/** Away for 7 s from a game against an opponent, the game ends. */
	private Runnable expire = new Runnable() {
		public void run() {
			if (!isFinishing()) {
				Common.session_expired = 1;
				finish();
			}
		}
	};

	private void post(Runnable runnable, int delay) {
		if (isFinishing()) {
			return;
		}
		pending = runnable;
		customHandler.postDelayed(runnable, delay);
	}

	/** Tells the player why the game cannot go on, and closes the screen. */
	private void endWithMessage(String message) {
		if (!isFinishing()) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private SimpleImageLoadingListener imageFailed = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			endWithMessage(SERVER_BUSY);
		}
	};

	/** Shows the text and, when fileId is given, the picture of that file. */
	private void show(TextView text, ImageView image, String value, String fileId) {
		text.setText(value);
		image.setVisibility(fileId == null ? View.GONE : View.VISIBLE);
		if (fileId != null) {
			ImageLoader.getInstance().displayImage(WebServiceUrlUtil.urlImageThumbnal + fileId + ".png", image, options, imageFailed);
		}
	}

	private void showQuestion() {
		try {
			JSONObject quiz = jsnArray.getJSONObject(index);
			show(questionText, questionImage, quiz.getString("quiz"), quiz.getString("quizType").equals("img") ? quiz.getString("quizFileId") : null);
			JSONArray options = quiz.getJSONArray("options");
			for (int i = 0; i < 4; i++) {
				JSONObject option = options.getJSONObject(i);
				boolean img = option.getString("ansType").equals("img");
				show(answers[i], answerImages[i], img ? "" : option.getString("answer"), img ? option.getString("ansFileId") : null);
				answers[i].setBackgroundResource(R.drawable.commonbutton);
				if (option.getString("correct").equals("1")) {
					correct = i;
				}
			}
		} catch (JSONException e) {
			endWithMessage(SERVER_BUSY);
			return;
		}
		isClicked = false;
		secs = QUIZ_TIME;
		timerText.setText(String.format("%02d", secs));
		post(updateTimerThread, 1000);
	}

	private Runnable updateTimerThread = new Runnable() {
		public void run() {
			pending = null;
			secs--;
			timerText.setText(String.format("%02d", secs));
			if (secs == 0) {
				answered(-1);
			} else {
				if (secs < 5) {
					playEffect(R.raw.timer);
				}
				post(this, 1000);
			}
		}
	};

	private Runnable nextQuestion = new Runnable() {
		public void run() {
			pending = null;
			if (index < jsnArray.length()) {
				showQuestion();
			} else {
				callingResultPage();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (!isClicked) {
			answered((Integer) v.getTag());
		}
	}

	/** Ends the current question with the answer chosen, or with -1 when the time ran out. */
	private void answered(int choice) {
		isClicked = true;
		customHandler.removeCallbacks(updateTimerThread);
		answers[correct].setBackgroundResource(R.drawable.right_stat);
		right = choice == correct;
		if (right) {
			score += multi ? 0 : secs >= 5 ? 5 : 2;
			scoreText.setText(String.format("%02d", score));
			ApplicationVariable.correctAnswers++;
			ApplicationVariable.unattemptQuiz--;
			WebServiceUrlUtil.CORRECT_ANSWER_COUNT++;
			playEffect(R.raw.correct);
		} else if (choice >= 0) {
			answers[choice].setBackgroundResource(R.drawable.wrong_stat);
			ApplicationVariable.incorrectAnswers++;
			ApplicationVariable.unattemptQuiz--;
			playEffect(R.raw.incorrect);
		}
		// ResultPage sends these on as quizPlayedHistory: "id:1,id:0", 1 for a right answer.
		String id = jsnArray.optJSONObject(index).optString("id");
		questionIdToSent += (index == 0 ? "" : ",") + id + (right ? ":1" : ":0");
		screenShot.takeSnapShot(parentLayout);
		index++;
		if (!multi) {
			post(nextQuestion, 1500);
		} else if (!con.isConnectingToInternet()) {
			Common.internet_connection = 1;
			finish();
		} else if (real) {
			new SendAnswer().execute("gameUserId=" + Common.game_current_userid + "&gameId=" + Common.gameid + "&quizId=" + id + "&status=" + (right ? 1 : 0) + "&timeBar=" + (QUIZ_TIME - secs));
		} else {
			dummyAnswers();
		}
	}

	/** The dummy's answer, made as SpotTheDifference makes it: after 1 to 3 s, right two times in three; a player answering in the first 3 s shares the 5 coins. */
	private void dummyAnswers() {
		Random random = new Random();
		final int delay = random.nextInt(4), dummy = random.nextInt(3), coin = secs >= QUIZ_TIME - 3 ? 2 : dummy;
		post(new Runnable() {
			public void run() {
				if (dummy == 0) {
					Common.dummy_incorrect_answers++;
				} else {
					Common.dummy_correct_answers++;
				}
				coins(dummy != 0, coin);
			}
		}, Math.max(delay, 1) * 1000);
	}

	/** The question's coins: 5 to the one right alone; both right, 5 to the first and 2 to the other (coin 0: the player first, 1: the opponent, 2: the same second, 5 each). */
	private void coins(boolean oppRight, int coin) {
		score += right ? (oppRight && coin == 1 ? 2 : 5) : 0;
		oppScore += oppRight ? (right && coin == 0 ? 2 : 5) : 0;
		scoreText.setText(String.format("%02d", score));
		oppScoreText.setText(String.format("%02d", oppScore));
		post(nextQuestion, 1500);
	}

	void callingResultPage() {
		if (guestOrNot) {
			// A guest has no account to post the result to: he sees his score and may register.
			new AlertDialog.Builder(this).setTitle("Your Score: " + score)
			.setMessage("Register to save your scores and play against other players.")
			.setPositiveButton("Register", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivity(new Intent(getApplicationContext(), RegistrationPage.class));
					finish();
				}
			})
			.setNegativeButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			})
			.setCancelable(false).show();
			return;
		}
		Intent resultpageIntent = new Intent(getApplicationContext(), ResultPage.class);
		resultpageIntent.putExtra("quizscore", score);
		resultpageIntent.putExtra("chifroscore", oppScore);
		resultpageIntent.putExtra("catename", categoryname);
		resultpageIntent.putExtra("fromSpotDiff", false);
		resultpageIntent.putExtra("catType", catType);
		resultpageIntent.putExtra("colorTheme", Common.themename);
		resultpageIntent.putExtra("catId", catId);
		resultpageIntent.putExtra("level", 0);
		resultpageIntent.putExtra("questionIdToSent", questionIdToSent);
		resultpageIntent.putExtra("timeDifference", String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000));
		resultpageIntent.putExtra("gametype", gametype);
		startActivity(resultpageIntent);
		finish();
	}

	/**
	 * Fetches the questions: quiztoplayws for a member, quiztoguestws for a guest; against a real opponent the game's
	 * questions, then waits until he has them too (quizReceivedConfirmation), against a dummy those of its game.
	 */
	class QuizFetch extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loader_window = new LoadingWindow(PlayQuiz.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... args) {
			String game = "gameId=" + Common.gameid + "&gameUserId=" + Common.game_opp_userid + "&quizNumber=" + Common.quiznumber;
			if (real) {
				jsnArray = jParser.makeHttpRequestSotTheDiff(WebServiceUrlUtil.multiplayerplay, "GET", "size=6&" + game + "&status=" + Common.playagainstatus + (Common.playagainstatus == 7 ? "&couId=" + Common.counterId : ""));
				for (int i = 0; i < 20 && !confirmed; i++) {
					JSONObject received = jParser.makeHttpRequest(WebServiceUrlUtil.quiz_received_confirmation, "GET", game);
					confirmed = received != null && received.optInt("quizRecStat") == 2;
				}
			} else if (multi) {
				jsnArray = jParser.makeHttpRequestSotTheDiff(WebServiceUrlUtil.dummymultiplayerplay, "GET", "gameId=" + Common.gameid + "&size=6");
			} else if (guestOrNot) {
				jsnArray = jParser.makeHttpRequestSotTheDiff(WebServiceUrlUtil.urlQuizToPlayAsGuest, "GET", "catId=" + catId + "&size=6&ageGroup=" + catType);
			} else {
				jsnArray = jParser.makeHttpRequestSotTheDiff(WebServiceUrlUtil.urlQuizToPlay, "GET", "catId=" + catId + "&size=6&userId=" + userId + "&ageGroup=" + catType);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			loader_window.dismiss();
			if (ClientServerInterface.jsonString.contains("There is no quiz for you please wait for new.")) {
				applicationVariable.setMessagePlayQuiz("Congratulations!You have solved all the questions of this quiz please wait for new.");
				endWithMessage(applicationVariable.getMessagePlayQuiz());
			} else if (jsnArray == null || jsnArray.length() == 0) {
				endWithMessage(SERVER_BUSY);
			} else if (real && !confirmed) {
				// the opponent never got the questions
				Common.questionstatusreceived = 0;
				finish();
			} else {
				ApplicationVariable.unattemptQuiz = jsnArray.length();
				Common.questionSize = jsnArray.length();
				startTime = SystemClock.elapsedRealtime();
				showQuestion();
			}
		}
	}

	/** Sends the player's answer; the server answers once the opponent has answered the same question, or he left (oppStatus -1). */
	class SendAnswer extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			return jParser.makeHttpRequest(WebServiceUrlUtil.multiplayerstatusupdate, "GET", args[0]);
		}

		@Override
		protected void onPostExecute(JSONObject status) {
			if (status == null) {
				Common.connect_status = 1;
				finish();
			} else if (status.optInt("oppStatus") == -1) {
				oppScore = -1;
				Common.game_left_status = 1;
				callingResultPage();
			} else {
				coins(status.optInt("oppStatus") != 0, status.optInt("oppCoinStatus"));
			}
		}
	}
}
