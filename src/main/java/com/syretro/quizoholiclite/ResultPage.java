/*
 * Shows the end-of-game result screen for a quiz round, scores the round, uploads the result and,
 * in two-player games, runs rematch and chat negotiation with the server. onCreate reads the
 * launching intent's extras, createBackground computes the bonuses and builds every view in code,
 * and checkTime_Out sends the result through SendResultData under a 20 second watchdog. When that
 * upload finishes in a multi game against an opponent of type 1 to 4, rematch polling
 * (PlayAgainRequest driven by countdown timers) and chat polling (ChatRequest driven by
 * chatPollTimer) start; other multi opponents are released instead. Both loops keep their state in
 * integer fields and in static fields of this class and of Common, which onBackPressed, onDestroy
 * and the 25 second timer started in onPause reset.
 */
package com.syretro.quizoholiclite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.midedor.socialmedialogin.ShareView;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.alsario.util.ApplicationVariable;
import com.alsario.util.CircularImageView;
import com.alsario.util.ScreenShot;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every button it creates; onClick dispatches on the view ids set in
 * createBackground: 1 play again, 2 next time, 3 leader board, 9 share, 5 chat and 6 discussion.
 */
public class ResultPage extends Activity implements OnClickListener  {

	
	/**
	 * The four score boxes show, in order, quiz score, win bonus, power bonus and total; the total
	 * box's text is parsed back into the score that SendResultData uploads. The opponent view's
	 * text also names the opponent in the rematch and offline dialogs.
	 */
	private TextView user, opponent, correct_percentage,
	incorrect_percentage, nextTimeTextView,
	scoreImageBox4, scoreImageBox1, scoreImageBox3,
	scoreImageBox2, winLose, playAgainTextView,
	leaderBoardTextView, shareTextView, color_correct, chat,discussion,
	color_incorrect, quizScoreTextView, winBonusTextView, powerBonusTextview, totalScoreTextView;
	/**
	 * winBonus is 5 on a win and otherwise 0, powerBonus is 10 for a quiz score of exactly 30 and
	 * otherwise 0, and totalScore adds both to quizScore; a single-player score of 30 gives 30 + 5
	 * + 10 = 45. alsarioScore is the opponent's score from the intent.
	 */
	private int winBonus,powerBonus,quizScore,alsarioScore,totalScore,catId,level;
	private ApplicationVariable applicationVariable;
	CircularImageView opponentProfilePic, selfProfilePic;
	private Vibrator myVib;
	private LinearLayout parentLinearLayout,subLinearLayout1,subLinearLayout2,subLinearLayout3;
	private LinearLayout subLinearLayout4,subLinearLayout5,subLinearLayout6,subLinearLayout7,coloShowing;
	private LinearLayout subLinearLayoutChatDiscussion;
	private LinearLayout parentLinearLayoutChild, subSubLinearLayout7;
	private HorizontalScrollView horizontalScrollView;
	private ScrollView parentScrollView;
	/**
	 * Recycled and cleared in onDestroy when set.
	 */
	private Bitmap screens;
	private String timeDuration,resultPageParameters,questionIdToSent,catType, userId, 
	colorTheme;
	String categoryname;
	String result;
	/**
	 * Chooses SpotTheDifference or PlayQuiz as the next game and which stored message the Play
	 * Again click checks.
	 */
	private boolean fromSpotDiff;
	private ImageView scoreImage; 
	ImageView gift_Imageview;
	/**
	 * Correct and incorrect percentages for the pie chart at indexes 0 and 1; being static, each
	 * createBackground overwrites them before pieChartDraw reads them.
	 */
	private static double[] VALUES ; 
	/**
	 * Lines up with VALUES: green for the correct slice, red for the incorrect one.
	 */
	private static int[] COLORS = new int[] { Color.GREEN, Color.RED };

	/**
	 * Prefixed to each slice label in pieChartDraw, indexed in step with VALUES.
	 */
	private static String[] NAME_LIST = { "",""};
	private GraphicalView mChartView;
	/**
	 * Looping background player created by PlaySound from onResume and released in onPause.
	 */
	MediaPlayer mediaPlr;
	Typeface font1;
	/**
	 * First letters of the two names; each is upper-cased and joined to the rest of the name for
	 * display. The opponent's is set only in multi games, where the left-game dialog also uses it.
	 */
	public static String opponentname_initials = null;
	public static String username_initials=null;
	public int width;
	public int height;
	/**
	 * chatstatusparam selects what the next ChatRequest does: 0 finds or creates the chat id, 1
	 * fetches messages, 2 posts the user's latest message, 3 marks the chat offline, and 5 sends
	 * nothing. chatopenstatus becomes 1 once the chat dialog has been shown. Being static, these
	 * outlive an instance, so onBackPressed, onDestroy and the pause timer reset them.
	 */
	public static int 	chatstatusparam = 0,chatopenstatus = 0;
	/**
	 * oppmessage gathers opponent messages until the chat dialog loads them and the list is
	 * cleared; the last element of usermessage is what state 2 posts.
	 */
	public static List oppmessage = new ArrayList();
	public static List usermessage = new ArrayList();
	/**
	 * chat_offline starts at 1, drops to 0 when a chat with an opponent of type -1 or 0 is opened,
	 * and takes the server's status when the opponent is offline.
	 */
	public static int opp_chat_status = 0,user_chat_status = 0, chat_offline = 1;
	JSONObject jschatparams;

	/**
	 * One loader slot is shared by SendResultData, MessageOffline and PlayAgainRequest; each puts
	 * a new LoadingWindow here, so a later dismiss closes only the most recent one.
	 */
	LoadingWindow loader_window = null;

	JSONObject jsnObjectResultPage = new JSONObject();
	private LocalDatabase localDatabase;
	ClientServerInterface jParser = new ClientServerInterface();
	public ArrayList<Double> VALUES11 = new ArrayList<Double>();
	/**
	 * Filled by pieChartDraw and handed to the chart view that onResume builds.
	 */
	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	/**
	 * Response slot shared by SendResultData and PlayAgainRequest; each clears it before sending,
	 * so null afterwards means no answer arrived.
	 */
	JSONObject jsnObject = new JSONObject();
	ImageView snapShotImageView;
	Context mContext;
	Uri imguri = null;
	String gametype = null;
	/**
	 * Deletes the stored screenshot folder on back, Next Time, replay and destroy.
	 */
	ScreenShot screenShotNew = new ScreenShot();

	/**
	 * The current rematch request; its RUNNING status keeps one request in flight, and back,
	 * destroy and the pause timer cancel it in multi games.
	 */
	PlayAgainRequest req = null;
	ChatRequest chatreq = null;
	/**
	 * The 25 second expiry timer started by onPause; onResume, onBackPressed and onDestroy cancel
	 * it.
	 */
	CountDownTimer onpausestate = null;
	/**
	 * Watchdog thread slot reused by the rematch ping and the dummy release.
	 */
	Thread timeoutThread;

	/**
	 * width is still 0 when fields are initialised, so this starts at 0 and onCreate recomputes it
	 * before any snapshot is laid out.
	 */
	int margin= width/3/2;

	String multiplayer_url = "";
	/**
	 * The stackning of timer for controlling the player
	 * 
	 */
	long timer_start  = 1500;
	/**
	 * Fast rematch poll: after 1.5 s it pings the server if polling has not been stopped; while
	 * offline it restarts itself unless the user has pressed back. Its ticks do nothing.
	 * callingPlayAgain, and a decline or time-out acknowledged after back, set it to null.
	 */
	CountDownTimer rematchPollTimer = new CountDownTimer(timer_start, 1000) {
		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() 
		{
			// The stop flag is cleared by createBackground and set to 1 by back, Next Time and the
			// pause timer, so a timer finishing after that does nothing.
			if (Common.stopCountDowntimer == 0) 
			{
				if (con.isConnectingToInternet()) 
				{
					pingingServerForRematch();
				} 
				else if(onbackpressedstatus == 0)
				{
					rematchPollTimer.start();
				}
			}
		}
	};
	/**
	 * The stackning of timer for controlling the player
	 * 
	 */
	CountDownTimer slowRematchPollTimer = new CountDownTimer(9000, 1000) 
	{
		public void onTick(long millisUntilFinished) {

		}

		// Slow rematch poll, started after the user cancels an incoming rematch; it checks the
		// same stop flag and restarts itself while offline. pingingServerForRematch cancels it
		// before each new request.
		public void onFinish() {
			// it will redirects every 9 second
			if (Common.stopCountDowntimer == 0) {
				if (con.isConnectingToInternet()) {
					pingingServerForRematch();
				} else if(onbackpressedstatus == 0) {
					slowRematchPollTimer.start();
				}

			}
		}
	};

	/**
	 * params holds the last rematch query string built by PlayAgainRequest.
	 */
	String responsemultiplay = "",params = "";
	/**
	 * playagainstatus is both the status sent and the one received: -1 idle polling, 2 a rematch
	 * request, 5 acceptance, 6 and 7 start the next game, 0 a decline and 3 a time-out.
	 * playagainclick marks a Play Again click waiting to be sent, clickstatus becomes 1 once it is
	 * sent, declined_status 1 lets the next click ping at once, and onbackpressedstatus 1 records
	 * that the user left so timers are not restarted.
	 */
	int playagainstatus = -1,playagainclick=0,clickstatus=0,declined_status = 0,onbackpressedstatus = 0;

	/**
	 * Chat poll: every 2.5 s it pings for chat, or restarts itself while offline. It has no stop
	 * flag; polling ends when a ChatRequest finishes without starting it again.
	 */
	CountDownTimer chatPollTimer= new CountDownTimer(2500, 1000) {
		public void onTick(long millisUntilFinished) {
		}
		public void onFinish() {
			if(con.isConnectingToInternet()) 
			{ 
				pingingServerForChat();
			} 
			else 
			{
				chatPollTimer.start();
			}
		}
	};

	String chat_message = null;
	/**
	 * Reused buffer for the message fetch path chatid/userid; chat id 12 and user 34 give "12/34".
	 */
	StringBuilder get_params = new StringBuilder();
	JSONObject jsobj_chat = new JSONObject();
	/**
	 * chatid stays 0 until the server returns one; conversationid is the id of the last opponent
	 * message taken, so a repeated id is ignored; chat_click_state 1 means the user opened chat,
	 * so a lookup creates a chat instead of only polling for one.
	 */
	int chatid=0,conversationid=0,chat_click_state = 0,chat_size = 0;
	Chat chatclass = null;


	/**
	 * On pausing the activity
	 * the sound will get paused
	 * and a timer is started which expires
	 * the play again and chat session
	 */
	protected void onPause() 
	{
		// Pauses the shared end-of-game sound started in onCreate.
		if (applicationVariable.mediaPlayer != null) 
		{
			applicationVariable.mediaPlayer.pause();
		}
		super.onPause();
		if (localDatabase.readData("Media")) 
		{
			// mediaPlr exists only when the Media preference created it in onResume, so the same
			// preference guards the pause; it is released, as onResume creates a new one.
			mediaPlr.pause();
			mediaPlr.release();
		}
		// If the activity is not resumed within 25 s, the session is marked expired, chat state
		// returns to its closed values with chatstatusparam 3 so a later chat poll posts the
		// offline request, a running rematch request is cancelled, and the stop flag ends both
		// rematch timers.
		onpausestate = new CountDownTimer(25000, 1000) 
		{
			public void onTick(long millisUntilFinished) 
			{
				// Logs once a second while the timer runs.
				Log.d("Timer Starting------>", "started");
			}

			public void onFinish() 
			{
				Common.playagain_chat_expired = 1;
				playagainstatus = 0;
				chatstatusparam = 3;
				conversationid=0;
				chatopenstatus = 0;
				opp_chat_status = 0;
				user_chat_status = 0;
				chat_offline = 1;
				if(req != null && req.getStatus() == AsyncTask.Status.RUNNING && gametype.equals("multi")) 
				{
					req.cancel(true);
				}
				Common.stopCountDowntimer = 1;
				slowRematchPollTimer.cancel();
			}
		}.start();
	}

	/**
	 * Starts analytics for this activity under the view name and dispatches at once rather than
	 * waiting for the next scheduled dispatch.
	 */
	private void googleTracking() 
	{
		/*****************************
		 * For The Google Analytics
		 ********************************/
		EasyTracker.getInstance().activityStart(this);

		EasyTracker.getTracker().trackView("Main Activity");

		// Dispatching the data immediately
		GAServiceManager.getInstance().dispatch();
	}

	/**
	 * Starting the timer for UI preparation
	 * assigning all the preferences from the past activity
	 * towards the current activity
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The display size read here sizes every view, margin and the chart label text.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		System.out.println("widthwidthwidth "+width);
		height = display.getHeight();
		// the snapshots' margin, from the width just read
		margin = width/3/2;
		if (screens != null) {
			System.out.println("recycled");
			screens.recycle();
		}
		parentScrollView = new ScrollView(this);
		applicationVariable = new ApplicationVariable();
		System.out.println("timeGameStart "+applicationVariable.unattemptQuiz);
		localDatabase = new LocalDatabase(this);
		// userId stays unset when nothing is stored; SendResultData parses it as an integer.
		if( localDatabase.ReadUserID("userID").length()!= 0)
		{
			userId=localDatabase.ReadUserID("userID");
		}

		// Needs a stored first name of at least one character; charAt(0) throws on an empty one.
		username_initials = localDatabase.ReadUserName("firstName").charAt(0)+"";

		googleTracking();
		// Releases any player left in the shared field before the end sound is created in it.
		stopPlaying();
		applicationVariable.mediaPlayer = MediaPlayer.create(
				getApplicationContext(), (R.raw.game_end));
		applicationVariable.mediaPlayer.start();
		mContext = this;
		// calling the vibrator service
		myVib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// calling the connection detector
		con = new ConnectionDetector(this);

		// calling the intent to get the extras passed from the when fetching the PlayQuiz
		Intent intent = getIntent();

		// Every value here comes from the extras, so the launching intent must supply them;
		// missing int extras read as 0 and missing strings as null, and gametype must be set since
		// it is compared without a null check.
		quizScore = intent.getExtras().getInt("quizscore");
		categoryname = intent.getExtras().getString("catename");
		alsarioScore = intent.getExtras().getInt("chifroscore");
		fromSpotDiff = intent.getExtras().getBoolean("fromSpotDiff");
		catType = intent.getExtras().getString("catType");
		colorTheme = intent.getExtras().getString("colorTheme");
		catId=intent.getExtras().getInt("catId");
		level=intent.getExtras().getInt("level");
		questionIdToSent=intent.getExtras().getString("questionIdToSent");
		timeDuration=intent.getExtras().getString("timeDifference");
		gametype=intent.getExtras().getString("gametype");

		System.out.println("colorTheme play play result"+categoryname);
		// incrementing the quiz number
		Common.quiznumber++;
		// The screen is built before the upload because SendResultData reads the result text and
		// the total box.
		createBackground();
		if(con.isConnectingToInternet()) 
		{
			//while finishing the array fetched will send to server for checking the result
			checkTime_Out();
		} 
		else 
		{
			// Offline, the result is not uploaded and no rematch or chat polling starts; only the
			// no-connection dialog appears.
			ConnectionDetector noConnectionDialog = new ConnectionDetector(this);
			noConnectionDialog.show();
			noConnectionDialog.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * calculating the rounding off the value given
	 */
	public static double round(double value, int places) 
	{
		// Rounds half up to the given decimals by scaling: round(66.6667, 2) multiplies by 100 to
		// 6666.67, rounds to 6667 and divides back to 66.67. Negative places throw.
		if (places < 0) 
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		return (double) Math.round(value * factor) / factor;
	}

	/**
	 * Creating background 
	 * assigning scores of user and opponent
	 * preparing the layout
	 */
	@SuppressLint("NewApi")
	public void createBackground() {
		// Cleared so the rematch timers may run for this result.
		Common.stopCountDowntimer = 0;

		font1 = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.ttf");

		// requestWindowFeature has to come before setContentView at the end of this method, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		parentScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		parentScrollView.setBackgroundResource(R.drawable.app_bg);
		parentLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams paramsParentLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentLinearLayout.setOrientation(LinearLayout.VERTICAL);

		subLinearLayout1 =  new LinearLayout(this);
		// Row heights are fractions of screen height; with height 1920 this row is 640 - 192 = 448
		// px tall with a 174 px top margin.
		LinearLayout.LayoutParams paramsSubLinearLayout1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (height/3) - (height)/10);

		paramsSubLinearLayout1.setMargins(0,height/11,0, 0);
		subLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		subLinearLayout1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

		LinearLayout subLinearLayoutName =  new LinearLayout(this);
		LinearLayout.LayoutParams paramsSubLinearLayoutName = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,height/15);     
		subLinearLayoutName.setOrientation(LinearLayout.HORIZONTAL);

		parentLinearLayoutChild = new LinearLayout(this);
		LinearLayout.LayoutParams paramsParentLinearLayoutChild = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		parentLinearLayoutChild.setOrientation(LinearLayout.HORIZONTAL);
		parentLinearLayoutChild.setGravity(Gravity.CENTER);

		subLinearLayout2 = new LinearLayout(this);
		LinearLayout.LayoutParams paramsSubLinearLayout2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,height/15);
		subLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);

		subLinearLayout3 =  new LinearLayout(this);
		LinearLayout.LayoutParams paramSubLinearLayout3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height/15);
		subLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		coloShowing  =  new LinearLayout(this);
		LinearLayout.LayoutParams coloShowingLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,height/15);
		coloShowing.setOrientation(LinearLayout.HORIZONTAL);
		subLinearLayout4 =  new LinearLayout(this);
		LinearLayout.LayoutParams paramSubLinearLayout4  = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height/4);

		subLinearLayout4.setOrientation(LinearLayout.HORIZONTAL);
		subLinearLayout5 =  new LinearLayout(this);
		LinearLayout.LayoutParams paramSubLinearLayout5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height/10);
		subLinearLayout5.setOrientation(LinearLayout.HORIZONTAL);
		subLinearLayout6 =  new LinearLayout(this);
		LinearLayout.LayoutParams paramSubLinearLayout6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height/10);
		subLinearLayout6.setOrientation(LinearLayout.HORIZONTAL);

		subLinearLayoutChatDiscussion =  new LinearLayout(this);
		LinearLayout.LayoutParams paramSubLinearLayoutChDis = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height/10);
		subLinearLayoutChatDiscussion.setOrientation(LinearLayout.HORIZONTAL);

		subLinearLayout7 =  new LinearLayout(this);
		LinearLayout.LayoutParams paramSubLinearLayout7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		subLinearLayout7.setOrientation(LinearLayout.HORIZONTAL);

		horizontalScrollView =  new HorizontalScrollView(this);
		horizontalScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		horizontalScrollView.clearChildFocus(subSubLinearLayout7);
		subSubLinearLayout7 = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams paramsubSubLinearLayout7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		subSubLinearLayout7.setOrientation(LinearLayout.HORIZONTAL);

		winLose = new TextView(this);
		winLose.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
		winLose.setTypeface(null, Typeface.BOLD);
		winLose.setTextColor(Color.WHITE);	
		winLose.setGravity(Gravity.CENTER_HORIZONTAL);
		winLose.setTypeface(font1);

		System.out.println("WebServiceUrl_Util.CORRECT_ANSWER_COUNT"+WebServiceUrlUtil.CORRECT_ANSWER_COUNT+"applicationVariable.unattemptQuiz"+ApplicationVariable.unattemptQuiz);
		// Single play is judged against a fixed bar: a quiz score above 15 wins, so 16 wins and 15
		// loses. The power bonus needs exactly 30.
		if(gametype.equals("single")) //to get results of single player
		{	
			if(quizScore>15) 
			{
				winBonus = 5;
				winLose.setText("Well Done");
				result="you won";
			}
			else
			{
				winBonus=0;
				winLose.setText("Keep Trying..");
				result="you lose";
			}
			if(quizScore==30)
			{
				powerBonus = 10;
			}
			else
			{
				powerBonus=0;
			}
		}
		else
		{
			// Multi play compares with the opponent's score. A draw leaves winBonus as it was, 0
			// on a fresh instance, and the power bonus needs 30 in a six-question game.
			if(quizScore>alsarioScore) 
			{
				winBonus = 5;
				winLose.setText("You Win");
				result="you won";
			}
			else if(quizScore == alsarioScore)
			{
				result="draw";
				winLose.setGravity(Gravity.CENTER);
				winLose.setText("Draw");
			}
			else
			{
				winBonus=0;
				winLose.setText("You Lose");
				result="you lose";
			}
			if(quizScore==30 && Common.questionSize == 6 )
			{
				powerBonus = 10;
			}
			else
			{
				powerBonus=0;
			}
		}

		totalScore=quizScore+winBonus+powerBonus;
		// Percent correct, divided in float and then widened; 4 correct of 6 gives 66.666…,
		// rounded to 66.67. A questionSize of 0 gives NaN or infinity rather than an exception,
		// since this is floating-point division.
		double correctPercent=(float) WebServiceUrlUtil.CORRECT_ANSWER_COUNT / (float) Common.questionSize * 100.0;
		System.out.println("WebServiceUrl_Util.CORRECT_ANSWER_COUNT"+ WebServiceUrlUtil.CORRECT_ANSWER_COUNT +"/n"+ "Common.questionSize" + Common.questionSize +"/n"+ "winp"+ correctPercent);
		correctPercent = round(correctPercent, 2);

		// With 66.67 correct the slices are 66.67 and about 33.33.
		VALUES = new double[] { correctPercent,(100-correctPercent)};
		pieChartDraw();

		selfProfilePic = new CircularImageView(this);
		selfProfilePic.setX(width/20 - width/9);
		// Nothing is laid out yet, so getY returns 0 and the picture is offset by -height/160.
		selfProfilePic.setY(subLinearLayout1.getY() - height/160);
		selfProfilePic.setLayoutParams(new LayoutParams((int)(width/3.2), (int)(height/4.8)));
		selfProfilePic.setBorderColor(Color.WHITE);
		selfProfilePic.setBorderWidth(5);
		selfProfilePic.addShadow();

		try
		{
			// A stored image string is decoded into the picture; otherwise a background resource
			// named bg_ plus profileBg is loaded. Any exception is swallowed, leaving the picture
			// blank.
			if(localDatabase.ReadImage("image").length()!=0) //locally post from file
			{
				selfProfilePic.setImageBitmap(Common.StringToBitMap(localDatabase.ReadImage("image")));
			}
			else
			{
				Uri path = Uri.parse("android.resource://" + getPackageName()
						+ "/drawable/bg_"+ WebServiceUrlUtil.profileBg);
				try 
				{
					InputStream inputStream = getContentResolver().openInputStream(path);
					Drawable profileBackground = Drawable.createFromStream(inputStream, path.toString());
					inputStream.close();
					selfProfilePic.setBackground(profileBackground);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception ex) 
		{

		}

		if(!gametype.equals("single")) {
			opponentProfilePic =  new CircularImageView(this);
			opponentProfilePic.setX(width/8 - width/15);
			opponentProfilePic.setY(subLinearLayout1.getY() - height/160);
			opponentProfilePic.setLayoutParams(new LayoutParams((int)(width/3.2), (int)(height/4.8)));
			opponentProfilePic.setBorderColor(Color.WHITE);
			opponentProfilePic.setBorderWidth(5);
			opponentProfilePic.addShadow();
			// The opponent picture comes from Common.oppoImage when present, else the default
			// profile drawable; scoreImage sits between the two pictures.
			if(Common.oppoImage!=null) {
				opponentProfilePic.setImageBitmap(Common.StringToBitMap(Common.oppoImage));
			}else {
				opponentProfilePic.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.profile_bg));
			}

			scoreImage=new ImageView(this);
			scoreImage.setBackgroundResource(R.drawable.score_sign_invert2);
			scoreImage.setLayoutParams(new LayoutParams(width/6,height/30));
			scoreImage.setX(width/15 - width/13);
			scoreImage.setY(subLinearLayout1.getY() - height/100);
		}
		else
		{	
			// The Gift Imageview has been created
			gift_Imageview=new ImageView(this);
			gift_Imageview.setX(width/8 - width/15);
			gift_Imageview.setY(subLinearLayout1.getY() - height/160);
			gift_Imageview.setLayoutParams(new LayoutParams((int)(width/3.2), (int)(height/4.8)));
			gift_Imageview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.trophy_1));
			if(quizScore<=15)
			{
				gift_Imageview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tryagain));
			}//if the user score was below 15 the user will be encouraged by using a try again image
			else
			{
				gift_Imageview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.trophy_1));
			}//if the user score was above 15 the user will be taken under reward by using a trophy image
		}

		user = new TextView(this);
		user.setLayoutParams(new LayoutParams(width/5, height/22));
		user.setX(width/10);
		user.setTypeface(font1);
		// Upper-cases the stored initial and appends the rest of the name read by ReadName.
		user.setText(username_initials.toUpperCase()+localDatabase.ReadName("firstName").substring(1));
		user.setTextColor(Color.WHITE);
		user.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		user.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
		user.setGravity(android.view.Gravity.CENTER);

		opponent = new TextView(this);
		opponent.setLayoutParams(new LayoutParams(width/5, height/22));
		opponent.setX(width/2+ width/16);
		opponent.setTypeface(font1);

		if(!gametype.equals("single"))
		{
			// Multi play needs a non-empty Common.multi_name. In single play the opponent view
			// stays empty but is still added to the name row.
			opponentname_initials = Common.multi_name.charAt(0)+"";
			opponent.setText(opponentname_initials.toUpperCase()+Common.multi_name.substring(1));
		}
		opponent.setTextColor(Color.WHITE);
		opponent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);	

		quizScoreTextView = new TextView(this);
		quizScoreTextView.setLayoutParams(new LayoutParams(width/5, height/17));
		quizScoreTextView.setX(width/11);
		quizScoreTextView.setTypeface(font1);
		quizScoreTextView.setText("QUIZ SCORE");
		quizScoreTextView.setTextColor(Color.WHITE);
		quizScoreTextView.setGravity(android.view.Gravity.CENTER);
		quizScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);	

		winBonusTextView = new TextView(this);
		winBonusTextView.setLayoutParams(new LayoutParams(width/5, height/17));
		winBonusTextView.setX(width/11);
		winBonusTextView.setTypeface(font1);
		winBonusTextView.setText("WIN BONUS");
		winBonusTextView.setTextColor(Color.WHITE);
		winBonusTextView.setGravity(android.view.Gravity.CENTER);
		winBonusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);	

		powerBonusTextview = new TextView(this);
		powerBonusTextview.setLayoutParams(new LayoutParams(width/5, height/17));
		powerBonusTextview.setX(width/11);
		powerBonusTextview.setTypeface(font1);
		powerBonusTextview.setText("POWER BONUS");
		powerBonusTextview.setTextColor(Color.WHITE);
		powerBonusTextview.setGravity(android.view.Gravity.CENTER);
		powerBonusTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);	

		totalScoreTextView = new TextView(this);
		totalScoreTextView.setLayoutParams(new LayoutParams(width/5, height/17));
		totalScoreTextView.setX(width/11);
		totalScoreTextView.setTypeface(font1);
		totalScoreTextView.setText("TOTAL SCORE");
		totalScoreTextView.setTextColor(Color.WHITE);
		totalScoreTextView.setGravity(android.view.Gravity.CENTER);
		totalScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);	

		scoreImageBox1 = new TextView(this);
		scoreImageBox1.setBackgroundResource(R.drawable.score_box);
		scoreImageBox1.setLayoutParams(new LayoutParams(width/5, height/20));
		scoreImageBox1.setX(width/11);
		// %02d pads to two digits, so a bonus of 5 shows "05"; Integer.parseInt reads "05" back as
		// 5 in SendResultData.
		scoreImageBox1.setText(String.format("%02d",quizScore));
		scoreImageBox1.setGravity(android.view.Gravity.CENTER);
		scoreImageBox1.setTypeface(null, Typeface.BOLD);
		scoreImageBox1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);	

		correct_percentage = new TextView(this);
		correct_percentage.setGravity(android.view.Gravity.CENTER);
		correct_percentage.setLayoutParams(new LayoutParams(width/5, height/35));
		correct_percentage.setX(width/11);
		correct_percentage.setText("Correct %");
		correct_percentage.setTextColor(Color.WHITE);
		correct_percentage.setTypeface(font1);
		correct_percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);	

		color_correct = new TextView(this);
		color_correct.setBackgroundColor(Color.GREEN);
		color_correct.setLayoutParams(new LayoutParams(width/6, height/35));
		color_correct.setX(width/11);
		color_correct.setGravity(android.view.Gravity.CENTER);
		color_correct.setTypeface(null, Typeface.BOLD);

		color_incorrect = new TextView(this);
		color_incorrect.setBackgroundColor(Color.RED);
		color_incorrect.setLayoutParams(new LayoutParams(width/6, height/35));
		color_incorrect.setX(width/9);
		color_incorrect.setGravity(android.view.Gravity.CENTER);

		incorrect_percentage = new TextView(this);
		incorrect_percentage.setLayoutParams(new LayoutParams(width/5, height/35));
		incorrect_percentage.setX(width/11);
		incorrect_percentage.setText(" Incorrect % ");
		incorrect_percentage.setTextColor(Color.WHITE);
		incorrect_percentage.setTypeface(font1);
		incorrect_percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);	
		incorrect_percentage.setGravity(android.view.Gravity.CENTER);

		scoreImageBox2 = new TextView(this);
		scoreImageBox2.setBackgroundResource(R.drawable.score_box);
		scoreImageBox2.setLayoutParams(new LayoutParams(width/5, height/20));
		scoreImageBox2.setX(width/11);
		scoreImageBox2.setText(String.format("%02d",winBonus));
		scoreImageBox2.setGravity(android.view.Gravity.CENTER);
		scoreImageBox2.setTypeface(null, Typeface.BOLD);
		scoreImageBox2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);	

		scoreImageBox3 = new TextView(this);
		scoreImageBox3.setBackgroundResource(R.drawable.score_box);
		scoreImageBox3.setLayoutParams(new LayoutParams(width/5, height/20));
		scoreImageBox3.setX(width/11);
		scoreImageBox3.setText(String.format("%02d",powerBonus));
		scoreImageBox3.setGravity(android.view.Gravity.CENTER);
		scoreImageBox3.setTypeface(null, Typeface.BOLD);
		scoreImageBox3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);	
		scoreImageBox4 = new TextView(this);
		scoreImageBox4.setBackgroundResource(R.drawable.score_box);
		scoreImageBox4.setLayoutParams(new LayoutParams(width/5, height/20));
		scoreImageBox4.setX(width/11);
		scoreImageBox4.setText(String.format("%02d",totalScore));
		scoreImageBox4.setGravity(android.view.Gravity.CENTER);
		scoreImageBox4.setTypeface(null, Typeface.BOLD);
		scoreImageBox4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);	

		playAgainTextView = new TextView(this);
		playAgainTextView.setBackgroundResource(R.drawable.blue_);
		playAgainTextView.setText("PLAY AGAIN");
		playAgainTextView.setTypeface(font1);
		playAgainTextView.setTextColor(Color.WHITE);
		playAgainTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);	
		playAgainTextView.setLayoutParams(new LayoutParams(width/3, height/15));
		playAgainTextView.setX(width/7);
		playAgainTextView.setGravity(android.view.Gravity.CENTER);
		// These ids are the cases onClick switches on.
		playAgainTextView.setId(1);
		playAgainTextView.setOnClickListener(this);

		nextTimeTextView = new TextView(this);
		nextTimeTextView.setBackgroundResource(R.drawable.blue_);
		nextTimeTextView.setText("NEXT TIME");
		nextTimeTextView.setTypeface(font1);
		nextTimeTextView.setTextColor(Color.WHITE);
		nextTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);	
		nextTimeTextView.setLayoutParams(new LayoutParams(width/3, height/15));
		nextTimeTextView.setX(width/5);
		nextTimeTextView.setGravity(android.view.Gravity.CENTER);
		nextTimeTextView.setId(2);
		nextTimeTextView.setOnClickListener(this);


		leaderBoardTextView = new TextView(this); 
		leaderBoardTextView.setBackgroundResource(R.drawable.blue_);
		leaderBoardTextView.setText("LEADER BOARD");
		leaderBoardTextView.setTypeface(font1);
		leaderBoardTextView.setTextColor(Color.WHITE);
		leaderBoardTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);	
		leaderBoardTextView.setLayoutParams(new LayoutParams(width/3, height/15));
		leaderBoardTextView.setX(width/7);
		leaderBoardTextView.setId(3);
		leaderBoardTextView.setGravity(android.view.Gravity.CENTER);
		leaderBoardTextView.setOnClickListener(this);

		shareTextView = new TextView(this);
		shareTextView.setBackgroundResource(R.drawable.blue_);
		shareTextView.setText("SHARE SCORE");
		shareTextView.setTypeface(font1);
		shareTextView.setTextColor(Color.WHITE);
		shareTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);	
		shareTextView.setLayoutParams(new LayoutParams(width/3, height/15));
		shareTextView.setX(width/5);
		shareTextView.setGravity(android.view.Gravity.CENTER);
		shareTextView.setId(9);
		shareTextView.setOnClickListener(this);

		chat = new TextView(this);
		chat.setBackgroundResource(R.drawable.blue_);
		chat.setText("CHAT");
		chat.setTypeface(font1);
		chat.setTextColor(Color.WHITE);
		chat.setTextSize(20);
		chat.setId(5);
		chat.setLayoutParams(new LayoutParams(width/3, height/15));
		chat.setX(width/7);
		chat.setGravity(android.view.Gravity.CENTER);
		chat.setOnClickListener(this);

		discussion = new TextView(this);
		discussion.setBackgroundResource(R.drawable.blue_);
		discussion.setText("DISCUSSION");
		discussion.setTypeface(font1);
		discussion.setTextColor(Color.WHITE);
		discussion.setTextSize(20);
		discussion.setId(6);
		discussion.setLayoutParams(new LayoutParams(width/3, height/15));
		// In multi games the chat button sits in front of discussion, so discussion is shifted
		// less.
		if(gametype.equals("multi"))
		{
			discussion.setX(width/5);
		}
		else
		{
			discussion.setX(width/3);
		}
		discussion.setGravity(android.view.Gravity.CENTER);
		discussion.setOnClickListener(this);

		// recycling is called on ScreenShot before the strip is filled from the stored
		// screenshots.
		screenShotNew.recycling();
		gettingSnapShot();

		LinearLayout.LayoutParams winLoseParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		winLoseParams.setMargins(0, 15, 0, 0);

		// Insertion order is the on-screen order: title, pictures, names, score labels, score
		// boxes, colour legend, chart row, three button rows and the screenshot strip.
		parentLinearLayoutChild.addView(winLose, winLoseParams);
		subLinearLayout1.addView(selfProfilePic);
		// Single play shows the gift image beside the player; multi play shows the score sign and
		// the opponent.
		if(gametype.equalsIgnoreCase("single"))
		{
			subLinearLayout1.addView(gift_Imageview);
		}
		else
		{	subLinearLayout1.addView(scoreImage);
			subLinearLayout1.addView(opponentProfilePic);
		}

		LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userParams.setMargins(width/8, 0, 0, 0);
		if(gametype.equalsIgnoreCase("single"))
		{
			subLinearLayoutName.addView(user,userParams);
		}
		else
		{
			subLinearLayoutName.addView(user);
		}
		subLinearLayoutName.addView(opponent);

		subLinearLayout2.addView(quizScoreTextView);
		subLinearLayout2.addView(winBonusTextView);
		subLinearLayout2.addView(powerBonusTextview);
		subLinearLayout2.addView(totalScoreTextView);

		subLinearLayout3.addView(scoreImageBox1);
		subLinearLayout3.addView(scoreImageBox2);
		subLinearLayout3.addView(scoreImageBox3);
		subLinearLayout3.addView(scoreImageBox4);

		coloShowing.addView(correct_percentage);
		coloShowing.addView(color_correct);
		coloShowing.addView(incorrect_percentage);
		coloShowing.addView(color_incorrect);

		subLinearLayout5.addView(playAgainTextView);
		subLinearLayout5.addView(nextTimeTextView);

		subLinearLayout6.addView(leaderBoardTextView);
		subLinearLayout6.addView(shareTextView);

		// Chat is offered only in multi games, discussion in all.
		if(gametype.equals("multi"))
		{
			subLinearLayoutChatDiscussion.addView(chat);
		}
		subLinearLayoutChatDiscussion.addView(discussion);

		horizontalScrollView.addView(subSubLinearLayout7,paramsubSubLinearLayout7);
		subLinearLayout7.addView(horizontalScrollView);

		parentLinearLayout.addView(parentLinearLayoutChild,paramsParentLinearLayoutChild);
		parentLinearLayout.addView(subLinearLayout1,paramsSubLinearLayout1);
		parentLinearLayout.addView(subLinearLayoutName,paramsSubLinearLayoutName);				//name
		parentLinearLayout.addView(subLinearLayout2,paramsSubLinearLayout2);
		parentLinearLayout.addView(subLinearLayout3,paramSubLinearLayout3);
		parentLinearLayout.addView(coloShowing,coloShowingLayout);
		parentLinearLayout.addView(subLinearLayout4,paramSubLinearLayout4);						//chart 
		parentLinearLayout.addView(subLinearLayout5,paramSubLinearLayout5);						//buttons 
		parentLinearLayout.addView(subLinearLayout6,paramSubLinearLayout6);						//buttons 
		parentLinearLayout.addView(subLinearLayoutChatDiscussion,paramSubLinearLayoutChDis);						//buttons 
		parentLinearLayout.addView(subLinearLayout7,paramSubLinearLayout7);

		parentScrollView.addView(parentLinearLayout, paramsParentLayout);
		// Content is set only after every view exists; the chart is added later by onResume.
		setContentView(parentScrollView);

		// Shown once when the opponent left the game; the flag is reset so it does not repeat.
		if(gametype.equals("multi") && Common.game_left_status == 1) 
		{
			con.showAlertDialog(ResultPage.this,"Game Win Status", "You won as "+opponentname_initials.toUpperCase()+Common.multi_name.substring(1)+" left the game.", false);
			Common.game_left_status = 0;
		}

	}

	/**
	 * Loads every file in the QuizOHolic folder of external storage as a full-size bitmap and
	 * appends it to the horizontal strip, screen-wide, two thirds of the height tall, with margin
	 * on both sides. An OutOfMemoryError skips that file and asks for collection; IO errors are
	 * printed. snapShotImageView ends on the last view added, or null when the last file ran out
	 * of memory, and onDestroy recycles its bitmap.
	 */
	private void gettingSnapShot() throws OutOfMemoryError {
		// to check whether the fold exists in desired location
		File sdCard = Environment.getExternalStorageDirectory();
		String fileHolder = "/QuizOHolic";

		File file = new File(sdCard + fileHolder);
		// Without the folder no screenshots are shown.
		if (file.exists()) {
			File[] files = file.listFiles();
			for (File child : files) 
			{
				try {
					snapShotImageView = new ImageView(this);
					imguri = Uri.fromFile(child);
					Bitmap thumbnail = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imguri);
					snapShotImageView.setImageBitmap(thumbnail);
					LinearLayout.LayoutParams imageviewparams = new LinearLayout.LayoutParams(width,height - (height/3));

					imageviewparams.setMargins(margin, 0, margin, 0);
					subSubLinearLayout7.addView(snapShotImageView,imageviewparams);
					imguri = null;
					System.gc();
					Runtime.getRuntime().gc();
				} catch (OutOfMemoryError e){
					snapShotImageView = null;
					imguri = null;
					System.gc();
					Runtime.getRuntime().gc();
				} catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Drawing the pie chart for Result page
	 */
	public void pieChartDraw() 
	{
		// Label size steps with screen height: 800 gives 18, 1080 gives 30 and 1920 gives 50.
		mRenderer.setTextTypeface(font1);
		if(height<900)
		{mRenderer.setLabelsTextSize(18);}
		else if(height<=1205)
		{mRenderer.setLabelsTextSize(30);}
		else
		{mRenderer.setLabelsTextSize(50);}

		mRenderer.setShowLegend(false);
		mRenderer.setClickEnabled(false);

		// Zero slices are skipped, so a perfect round draws one green slice. When VALUES[0] is 0
		// the only slice is the incorrect one and gets red; otherwise colour follows the item
		// count, first green then red.
		for (int i = 0; i < VALUES.length; i++) {
			if (VALUES[i] != 0) {
				mSeries.add(NAME_LIST[i] + VALUES[i], VALUES[i]);
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				if(VALUES[0] == 0) {
					renderer.setColor(COLORS[COLORS.length - 1]);
				} else {
					renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
				}

				mRenderer.addSeriesRenderer(renderer);
			}
		}
		// On the first call mChartView is still null, because onResume creates it afterwards.
		if (mChartView != null) 
		{
			mRenderer.setClickEnabled(false);
			mChartView.setEnabled(false);
			mChartView.setClickable(false);
			subLinearLayout4.setEnabled(false);

		}
	}

	/**
	 * Last button-sound player; each one releases itself when its sound completes.
	 */
	MediaPlayer mPlayer;
	/**
	 * Retriving the sound ID
	 * from the game pause page
	 * retriving the sound id from the XML if user not Sound Preferred
	 * @param fileName = sound id
	 */
	public void PlaySound(String fileName) 
	{
		// Looks the name up as a raw resource of this package; an unknown name yields 0 and
		// nothing plays. The new player replaces mediaPlr, which onPause releases.
		int sound_id = mContext.getResources().getIdentifier(fileName, "raw",
				mContext.getPackageName());

		if (sound_id != 0) 
		{
			mediaPlr= MediaPlayer.create(mContext, sound_id);
			mediaPlr.start();
			// Background music loops until released in onPause.
			mediaPlr.setLooping(true);
		}
	}

	/**
	 * Retriving the user preferences from the pop windows
	 * if the preferences has been changed during pause
	 * the change in sound will be reflected in current
	 * game play by using the sound id
	 */
	protected void onResume() 
	{
		super.onResume();

		// Resuming within 25 s keeps the rematch and chat session alive.
		if(onpausestate != null)
		{
			onpausestate.cancel();
			onpausestate = null;
		}						

		// With the Media preference on, the stored sound plays, or default_background when none is
		// stored.
		if (localDatabase.readData("Media")) 
		{		String music = localDatabase.ReadSound("Sound");
		if (music.length() == 0) {
			PlaySound("default_background");
		} else {
			PlaySound(localDatabase.ReadSound("Sound"));
		}
		}
		// The first resume builds the chart from the series and renderer filled by pieChartDraw
		// and adds it to the chart row; later resumes only repaint.
		if (mChartView == null) 
		{
			mChartView = ChartFactory.getPieChartView(this, mSeries,
					mRenderer);
			mRenderer.setClickEnabled(false);
			mChartView.setClickable(false);
			mChartView.setEnabled(false);
			subLinearLayout4.setEnabled(false);
			subLinearLayout4.addView(mChartView);
		} else {
			mChartView.repaint();
		}



		// Only when the strip still exists (the leader board, share and discussion clicks set it
		// to null) is it replaced by a new layout and refilled from storage.
		if(subSubLinearLayout7 != null){
			subSubLinearLayout7 = new LinearLayout(getApplicationContext());
			@SuppressWarnings("unused")
			LinearLayout.LayoutParams paramsSubLinearLayout7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			subSubLinearLayout7.setOrientation(LinearLayout.HORIZONTAL);
			gettingSnapShot();
		}


	}

	/**
	 * Generally the super method has to be 
	 * called first inside the on back pressed method
	 * then the following code
	 */
	public void onBackPressed() 
	{
		// super.onBackPressed finishes the activity; the rest resets answer counters, removes the
		// screenshots, stops rematch polling with the stop flag and clears both message lists so
		// the next game starts clean.
		super.onBackPressed();
		applicationVariable.setCorrectAnswers(0);
		ApplicationVariable.setUnattemptQuiz(0);
		applicationVariable.correctAnswers = 0;
		applicationVariable.incorrectAnswers = 0;

		Common.dummy_correct_answers = 0;
		Common.dummy_incorrect_answers = 0;
		screenShotNew.deleteSDCardFolder();

		// onbackpressedstatus 1 makes the rematch dialogs drop the fast timer instead of
		// restarting it.
		Common.playagainstatus = 1;
		onbackpressedstatus = 1;
		playagainstatus = 0;
		chatstatusparam = 3;
		conversationid=0;
		chatopenstatus = 0;
		opp_chat_status = 0;
		user_chat_status = 0;
		chat_offline = 1;
		// Unlike the pause timer, back clears the expired flag for the next session.
		Common.playagain_chat_expired = 0;
		if (onpausestate != null) 
		{
			onpausestate.cancel();
			onpausestate = null;
		}
		if(req != null && req.getStatus() == AsyncTask.Status.RUNNING && gametype.equals("multi"))
		{
			req.cancel(true);
		}
		Common.stopCountDowntimer = 1;
		slowRematchPollTimer.cancel();
		usermessage.clear();
		oppmessage.clear();
		// With no lives left, the NewGamePage instance is finished as well.
		if(Integer.parseInt(localDatabase.ReadLife("life"))==0)
			NewGamePage.getInstance().finish();
		finish();

	}

	/**
	 * Stop the playing state during new page navigation
	 */
	private void stopPlaying() 
	{
		// Nulling the field after release lets later calls and onPause's check skip the released
		// player.
		if (applicationVariable.mediaPlayer != null) 
		{
			applicationVariable.mediaPlayer.stop();
			applicationVariable.mediaPlayer.release();
			applicationVariable.mediaPlayer = null;
		}
	}

	/**
	 * On destroy of activity
	 * all the bitmaps will get removed from the memory
	 * to reduce the memory consumption
	 * and memory leakage
	 */
	protected void onDestroy() 
	{
		// Deletes stored screenshots, strips drawables, resets chat and rematch state, cancels a
		// running rematch request and recycles bitmaps.
		super.onDestroy();
		screenShotNew.deleteSDCardFolder();
		screenShotNew=null;
		// scoreImage exists only in multi games.
		if(!gametype.equalsIgnoreCase("single")) 
		{
			scoreImage.setBackgroundResource(0);
		}
		if (onpausestate != null) 
		{
			onpausestate.cancel();
			onpausestate = null;
		}
		// Background resources are cleared from the remaining views before the layout is emptied.
		playAgainTextView.setBackgroundResource(0);
		nextTimeTextView.setBackgroundResource(0);
		leaderBoardTextView.setBackgroundResource(0);
		shareTextView.setBackgroundResource(0);
		quizScoreTextView = null;
		winBonusTextView = null;
		powerBonusTextview = null;
		totalScoreTextView = null;
		scoreImageBox1.setBackgroundResource(0);
		scoreImageBox2.setBackgroundResource(0);
		scoreImageBox3.setBackgroundResource(0);
		scoreImageBox4.setBackgroundResource(0);
		parentLinearLayout.removeAllViews();
		Common.playagain_chat_expired = 0;
		parentLinearLayout = null;

		applicationVariable.correctAnswers = 0;
		onbackpressedstatus = 1;
		Common.playagainstatus = 1;
		chatstatusparam = 3;
		conversationid=0;
		chatopenstatus = 0;
		opp_chat_status = 0;
		user_chat_status = 0;
		chat_offline = 1;
		usermessage.clear();
		oppmessage.clear();
		if(req!=null && req.getStatus() == AsyncTask.Status.RUNNING && gametype.equals("multi"))
		{ 
			req.cancel(true);
		}

		// Recycles the bitmap of the last screenshot view loaded.
		if (snapShotImageView != null) 
		{
			BitmapDrawable snapShotDrawable = (BitmapDrawable) snapShotImageView
					.getDrawable();
			snapShotDrawable.getBitmap().recycle();
		}
		try {
			if (snapShotImageView != null) 
			{
				BitmapDrawable snapShotDrawable = (BitmapDrawable) snapShotImageView
						.getDrawable();
				snapShotDrawable.getBitmap().recycle();
			}
			// In single play opponentProfilePic is null, so dereferencing it throws and the catch
			// ends the block after the player's picture is recycled.
			BitmapDrawable selfDrawable = (BitmapDrawable) selfProfilePic
					.getDrawable();
			if (selfDrawable != null) 
			{
				selfDrawable.getBitmap().recycle();
				selfProfilePic = null;
			}
			BitmapDrawable opponentDrawable = (BitmapDrawable) opponentProfilePic
					.getDrawable();
			if (opponentDrawable != null) 
			{
				opponentDrawable.getBitmap().recycle();
				opponentProfilePic = null;
			}
		} catch (Exception ex) 
		{

		}
		parentLinearLayout = null;
		selfProfilePic = null;
		opponentProfilePic = null;
		if(subSubLinearLayout7 != null){
			subSubLinearLayout7.removeAllViews();
			subSubLinearLayout7 = null;
		}
		winLose = null;

		if(screens != null) {
			screens.recycle();
			screens = null;
		}

		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Each case vibrates for 50 ms and plays a button sound whose player releases itself on
	 * completion, then acts only when a connection exists, otherwise showing the no-connection
	 * dialog.
	 */
	public void onClick(View v) {

		ShareView shareDialog;
		int selectedItemId = v.getId();
		switch (selectedItemId) {
		//Next time button clicked
		case 2:
			try
			{
				myVib.vibrate(50);
				mPlayer  = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
				mPlayer.start(); 

				mPlayer.setOnCompletionListener(new OnCompletionListener() 
				{
					public void onCompletion(MediaPlayer mp) 
					{
						mp.release();
					}
				});


				// Next Time resets the answer counters, deletes screenshots, stops sound and
				// finishes; with no lives left NewGamePage is finished too. The stop flag and
				// cancel end rematch polling.
				if(con.isConnectingToInternet())
				{   
					applicationVariable.setCorrectAnswers(0);
					ApplicationVariable.setUnattemptQuiz(0);
					screenShotNew.deleteSDCardFolder();
					stopPlaying();
					if(Integer.parseInt(localDatabase.ReadLife("life"))==0)
						NewGamePage.getInstance().finish();
					finish();
					Common.stopCountDowntimer = 1;
					slowRematchPollTimer.cancel();
				}else {
					ConnectionDetector noConnectionDialog = new ConnectionDetector(this);
					noConnectionDialog.show();
					noConnectionDialog.setCanceledOnTouchOutside(true);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			break;
			//play again button clicked
		case 1:
			try
			{
				myVib.vibrate(50);
				mPlayer  = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
				mPlayer.start(); 

				mPlayer.setOnCompletionListener(new OnCompletionListener() 
				{
					public void onCompletion(MediaPlayer mp) 
					{
						mp.release();
					}
				});

				if(con.isConnectingToInternet()) 
				{
					// Needs a numeric stored life count; parseInt throws otherwise and the catch
					// prints it.
					int life = Integer.parseInt(localDatabase.ReadLife("life"));  
					if(life > 0) 
					{
						if(fromSpotDiff) 
						{
							// When the stored message says every question is solved, only a toast
							// appears and no game starts.
							if(applicationVariable.getMessage().equalsIgnoreCase("Congratulations!You have solved all the questions of this quiz please wait for new.")){
								Toast.makeText(getApplicationContext(), applicationVariable.getMessage(), Toast.LENGTH_SHORT).show();
							}else {
								if(gametype.equals("single"))
								{
									callingPlayAgain();
								} 
								else if(gametype.equals("multi") && (Common.opponent_user_type.equals("1") || Common.opponent_user_type.equals("2") || Common.opponent_user_type.equals("3") || Common.opponent_user_type.equals("4")) && Common.playagain_chat_expired == 0 )
								{
									// Usually only flags the click, and the running poll sends it
									// in its next onPreExecute. It pings immediately only after an
									// earlier decline, time-out or failure.
									playagainclick = 1;
									if(declined_status == 1) 
									{
										clickstatus = 0;
										pingingServerForRematch();
										declined_status = 0;
									}
								} 
								else 
								{
									// An opponent of another type or an expired session gets the
									// offline or expired dialog after a short loader.
									messageOffline();
								}   
							}
						} else {
							if(gametype.equals("single"))
							{
								if(applicationVariable.getMessagePlayQuiz().equalsIgnoreCase("Congratulations!You have solved all the questions of this quiz please wait for new.")){
									Toast.makeText(getApplicationContext(), applicationVariable.getMessagePlayQuiz(), Toast.LENGTH_SHORT).show();
								}else {
									callingPlayAgain();
								}
							} 
							else if(gametype.equals("multi") && (Common.opponent_user_type.equals("1") || Common.opponent_user_type.equals("2") || Common.opponent_user_type.equals("3") || Common.opponent_user_type.equals("4")) && Common.playagain_chat_expired == 0 )
							{
								playagainclick = 1;
								if(declined_status == 1) 
								{
									clickstatus = 0;
									pingingServerForRematch();
									declined_status = 0;
								}
							} 
							else 
							{
								messageOffline();
							}   
						}
					} 
					else 
					{ 
						// With no lives left the BeforeInaap dialog is shown.
						if ( life <= 0)
						{
							BeforeInaap beforeinapp = new BeforeInaap(this);
							beforeinapp.show();
							beforeinapp.setCanceledOnTouchOutside(true);
						}
						else
						{
							applicationVariable.setCorrectAnswers(0);
							ApplicationVariable.setUnattemptQuiz(0);
							screenShotNew.deleteSDCardFolder();
							stopPlaying();
							finish();
						}
					}
				} else {
					ConnectionDetector noConnectionDialog = new ConnectionDetector(this);
					noConnectionDialog.show();
					noConnectionDialog.setCanceledOnTouchOutside(true);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			break;
			//leader board page called
		case 3:
			try
			{
				myVib.vibrate(50);
				mPlayer  = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
				mPlayer.start(); 

				mPlayer.setOnCompletionListener(new OnCompletionListener() 
				{
					public void onCompletion(MediaPlayer mp) 
					{
						mp.release();
					}
				});


				if(con.isConnectingToInternet())
				{  
					Intent leaderBoard = new Intent(
							getApplicationContext(), LeaderBoard.class);
					leaderBoard.putExtra("catId", catId);
					leaderBoard.putExtra("catname", categoryname);
					leaderBoard.putExtra("height", height);
					startActivity(leaderBoard);
				} else {
					ConnectionDetector noConnectionDialog = new ConnectionDetector(this);
					noConnectionDialog.show();
					noConnectionDialog.setCanceledOnTouchOutside(true);
				}
				// The screenshot strip is dropped after navigating, with a collection request;
				// onResume skips refilling it while it is null.
				if(subSubLinearLayout7 != null){
					subSubLinearLayout7.removeAllViews();
					subSubLinearLayout7 = null;
				}
				System.gc();
				Runtime.getRuntime().gc();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			break;
			//share the score
		case 9:
			myVib.vibrate(50);
			mPlayer  = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
			mPlayer.start(); 
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) 
				{
					mp.release();
				}
			});

			if(con.isConnectingToInternet())
			{
				// ShareView receives the result text ("you won", "you lose" or "draw"), the
				// category, its id and the game type.
				shareDialog = new ShareView(this, result, categoryname,catId,gametype);
				shareDialog.show();
				shareDialog.setCanceledOnTouchOutside(true);
			} else {
				ConnectionDetector noConnectionDialog = new ConnectionDetector(this);
				noConnectionDialog.show();
				noConnectionDialog.setCanceledOnTouchOutside(true);
			}
			if(subSubLinearLayout7 != null){
				subSubLinearLayout7.removeAllViews();
				subSubLinearLayout7 = null;
			}
			System.gc();
			Runtime.getRuntime().gc();
			break;
			///chat function
		case 5:
			myVib.vibrate(50);
			mPlayer  = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
			mPlayer.start(); 

			mPlayer.setOnCompletionListener(new OnCompletionListener() 
			{
				public void onCompletion(MediaPlayer mp) 
				{
					mp.release();
				}
			});


			if(con.isConnectingToInternet()) 
			{
				// Opponents of type 1 to 4 chat through the server; types -1 and 0 get a local
				// Chat dialog marked online and loaded from position 0; an expired session gets
				// the expired dialog.
				if((Common.opponent_user_type.equals("1") || Common.opponent_user_type.equals("2") || Common.opponent_user_type.equals("3") || Common.opponent_user_type.equals("4")) && Common.playagain_chat_expired == 0 )
				{
					callingChatClass(0);
				} 
				else if((Common.opponent_user_type.equals("-1") || Common.opponent_user_type.equals("0")) && Common.playagain_chat_expired == 0)
				{
					if(chatclass == null) 
					{
						chatclass = new Chat(this,width,height);
					}
					chatclass.show();
					chatclass.setCanceledOnTouchOutside(true);
					chat_offline = 0;
					chatclass.loadingChatContents(0);
				}
				else 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Sorry your chat session has expired.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.show();
				}   
			} 
			else 
			{
				ConnectionDetector noConnectionDialog = new ConnectionDetector(this);
				noConnectionDialog.show();
				noConnectionDialog.setCanceledOnTouchOutside(true);
			}   
			break;
			///discussion called
		case 6:
			myVib.vibrate(50);
			mPlayer  = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
			mPlayer.start(); 

			mPlayer.setOnCompletionListener(new OnCompletionListener() 
			{
				public void onCompletion(MediaPlayer mp) 
				{
					mp.release();
				}
			});


			if(con.isConnectingToInternet())
			{
				Intent discussionIntent = new Intent(getApplicationContext(), Discussion.class);
				discussionIntent.putExtra("catId", catId);
				discussionIntent.putExtra("categoryname", categoryname);
				if(subSubLinearLayout7 != null){
					subSubLinearLayout7.removeAllViews();
					subSubLinearLayout7 = null;
				}
				System.gc();
				Runtime.getRuntime().gc();
				startActivity(discussionIntent);
			} else {
				ConnectionDetector noConnectionDialog = new ConnectionDetector(this);
				noConnectionDialog.show();
				noConnectionDialog.setCanceledOnTouchOutside(true);
			}
			// Sets playagainstatus 0 whether or not discussion opened; the next rematch poll sends
			// 0 as its status.
			playagainstatus = 0;
			break;
		}
	}

	/**
	 * Assigned in onCreate before any timer or task that uses it can run.
	 */
	ConnectionDetector con;
	/**
	 * Sending the result to the server, giving up after 20 seconds
	 */
	protected void checkTime_Out() 
	{

		// get blocks, so the wait runs on its own thread. If the upload does not finish within 20
		// s or throws, the task is cancelled and, on the UI thread, the connection alert is shown
		// and the loader closed; a timely finish does nothing more here.
		final SendResultData sendResult = new SendResultData();
		sendResult.execute();
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					sendResult.get(20000, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					sendResult.cancel(true);
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							con.showAlertDialog(ResultPage.this,
									"Can't Able to Connect with Server",
									"Please try after sometime?? ", false);
							loader_window.dismiss();
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * passing the score to server
	 */
	class SendResultData extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loader_window = new LoadingWindow(ResultPage.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}

		protected String doInBackground(String... args) 
		{
			// an answer from before is not this one's: a send that throws ends as no answer
			jsnObject = null;
			try 
			{
				//here the Json object is created from the server url
				//as a part for posting the score to server
				JSONObject sendUserDetails = new JSONObject();
				// Fields common to both modes; totalQuiz is always 6, score is parsed from the
				// total box, and a loss also sends life -1.
				sendUserDetails.accumulate("correctAnswers", applicationVariable.correctAnswers);
				sendUserDetails.accumulate("incorrectAnswers", applicationVariable.incorrectAnswers);
				sendUserDetails.accumulate("powerBonus", powerBonus);
				sendUserDetails.accumulate("score", Integer.parseInt(scoreImageBox4.getText().toString()));
				sendUserDetails.accumulate("timeDuration", timeDuration);
				sendUserDetails.accumulate("totalQuiz",6);
				sendUserDetails.accumulate("unattemptQuiz", applicationVariable.unattemptQuiz);		
				sendUserDetails.accumulate("userId", Integer.parseInt(userId));
				if(result.equalsIgnoreCase("you lose")){
					sendUserDetails.accumulate("life", -1);
				}
				// Single play sends category, level and played questions to resutPageUrl with
				// result 0.
				if(gametype.equals("single")){
					sendUserDetails.accumulate("ageGroupId", catType);
					sendUserDetails.accumulate("categoryId", catId);
					sendUserDetails.accumulate("levelId", level);
					sendUserDetails.accumulate("quizPlayedHistory", questionIdToSent);
					sendUserDetails.accumulate("result", 0);
					sendUserDetails.accumulate("resultImages",null);
					jsnObject = jParser.makeHttpRequestResult(WebServiceUrlUtil.resutPageUrl, "POST",sendUserDetails.toString());
				}else if(!gametype.equals("single")){
					// Multi result codes: a loss sends 0, a draw -1, a win 1. Against an opponent
					// of type 0 the opponent's figures go too, with dummyResult 1, -1 and 0 in the
					// same cases, and the URL becomes user_dummy_scoresave.
					if(result.equalsIgnoreCase("you lose")){
						sendUserDetails.accumulate("result", 0);
						if(Common.opponent_user_type.equals("0"))
						{
							sendUserDetails.accumulate("dummyResult", 1);
						}
					}else if(result.equalsIgnoreCase("draw")){
						sendUserDetails.accumulate("result", -1);
						if(Common.opponent_user_type.equals("0"))
						{
							sendUserDetails.accumulate("dummyResult", -1);
						}
					}else {
						sendUserDetails.accumulate("result", 1);
						if(Common.opponent_user_type.equals("0"))
						{
							sendUserDetails.accumulate("dummyResult", 0);
						}
					}
					sendUserDetails.accumulate("gameId", Common.gameid);
					sendUserDetails.accumulate("gameUserId", Common.game_current_userid);
					multiplayer_url = WebServiceUrlUtil.multiplefinalscore;
					if(Common.opponent_user_type.equals("0"))
					{
						sendUserDetails.accumulate("dummyUserId", Common.dummy_userid);
						sendUserDetails.accumulate("dummyGameUserId", Common.game_opp_userid);
						sendUserDetails.accumulate("dummyScore", alsarioScore);
						sendUserDetails.accumulate("dummyCorrectAnswers", Common.dummy_correct_answers);
						sendUserDetails.accumulate("dummyInCorrectAnswers", Common.dummy_incorrect_answers);
						sendUserDetails.accumulate("dummyUnattemptQuiz", applicationVariable.unattemptQuiz);
						sendUserDetails.accumulate("dummyQuizPlayedHistory", "");
						multiplayer_url = WebServiceUrlUtil.user_dummy_scoresave;
					}
					System.out.println("URL---------------:"+multiplayer_url);
					jsnObject = jParser.makeHttpRequestResult(multiplayer_url, "POST",sendUserDetails.toString());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) 
		{
			// With no answer a busy alert shows; otherwise a score key in the answer replaces the
			// stored score with its totalScore value, and a life key replaces the stored lives.
			loader_window.dismiss();

			System.out.println("JSON Result---------->"+jsnObject);

			if (jsnObject == null) 
			{
				con.showAlertDialog(ResultPage.this,"Server busy", "try later", false);
			} 
			else 
			{
				try {

					if(!jsnObject.isNull("score")){
						// saving the score tot he local database using the SharedPreferences
						localDatabase.WriteScore("score", jsnObject.getString("totalScore"));
					}
					if(!jsnObject.isNull("life")){
						// saving the life to the local database using the SharedPreferences
						localDatabase.WriteLife("life", jsnObject.getString("life"));
					}		
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("eeeeeee"+e);
				}
			}

			// In multi games online, opponents of type 1 to 4 start both polls with chat state 0;
			// any other opponent type is released through releasingDummyUser.
			if(gametype.equals("multi") && con.isConnectingToInternet())
			{
				if(gametype.equals("multi") && (Common.opponent_user_type.equals("1") || Common.opponent_user_type.equals("2") || Common.opponent_user_type.equals("3") || Common.opponent_user_type.equals("4")))
				{
					chatstatusparam = 0; 
					pingingServerForRematch();
					pingingServerForChat();
				} 
				else 
				{
					releasingDummyUser();
				}
			}
		}
	}

	/**
	 * One step of the chat state machine held in chatstatusparam. The response goes into
	 * jsobj_chat, which is not cleared first, so a state that sends nothing leaves the previous
	 * response in place.
	 */
	class ChatRequest extends AsyncTask<String, String, String> {
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		protected String doInBackground(String... args) 
		{
			jschatparams = null;
			jschatparams = new JSONObject();
			if(chatstatusparam == 0) 
			{
				try 
				{
					jschatparams.accumulate("gameId", Common.gameid);
					jschatparams.accumulate("gameUserId", Common.game_current_userid);
					jschatparams.accumulate("oppGameUserId", Common.game_opp_userid);

					// While no chat id is known the lookup only polls until the user opens chat;
					// after that it asks the server to create one. Once the id is known, state 0
					// sends nothing.
					if(chatid == 0) 
					{
						if(chat_click_state == 0) 
						{
							jsobj_chat = jParser.makeHttpRequest(WebServiceUrlUtil.polling_chatid, "POST", jschatparams.toString());
						} 
						else 
						{
							jsobj_chat = jParser.makeHttpRequest(WebServiceUrlUtil.generating_chatid, "POST", jschatparams.toString());
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			else if(chatstatusparam == 1) 
			{
				get_params.setLength(0);
				get_params.append(chatid);
				get_params.append("/");
				get_params.append(Common.game_current_userid);
				jsobj_chat = jParser.makeHttpRequest(WebServiceUrlUtil.get_chat_message, "GET", get_params.toString());
			} 
			else if(chatstatusparam == 2) 
			{
				try {
					jschatparams.accumulate("gameUserId", Common.game_current_userid);
					jschatparams.accumulate("chatId", chatid);
					// Posts the newest message, so usermessage must not be empty in state 2.
					jschatparams.accumulate("message", usermessage.get(usermessage.size() - 1).toString());
					jsobj_chat = jParser.makeHttpRequest(WebServiceUrlUtil.post_message, "POST", jschatparams.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(chatstatusparam == 3) {
				try {
					jschatparams.accumulate("chatId", chatid);
					jsobj_chat = jParser.makeHttpRequest(WebServiceUrlUtil.chat_offline, "POST", jschatparams.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
			return null;
		}

		protected void onPostExecute(String result) 
		{
			// A null response ends chat polling, since no branch restarts the timer.
			if (jsobj_chat != null) 
			{
				// State 0 moves to state 1 once a chat id is known and restarts the poll either
				// way.
				if(chatstatusparam == 0) 
				{
					try {
						if(chatid == 0) {
							if(jsobj_chat != null) {
								// If the response has no chatId, getInt throws, the state stays 0
								// and chatPollTimer retries the lookup.
								chatid = jsobj_chat.getInt("chatId");
								chatstatusparam = 1;
							} else {
								chatstatusparam = 0;
							}
						} else {
							chatstatusparam = 1;
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					chatPollTimer.start();
				} 
				else if(chatstatusparam == 1) 
				{
					try 
					{
						// A non-zero status with a new conversationId delivers a message: with
						// conversationid 0 and a response carrying 4, the message is stored and
						// the chat opened or refreshed; a later response still carrying 4 is
						// skipped.
						if(jsobj_chat.getInt("status") !=0 ) 
						{
							if(conversationid != jsobj_chat.getInt("conversationId")) 
							{
								conversationid = jsobj_chat.getInt("conversationId");
								chat_message = jsobj_chat.getString("message");
								oppmessage.add(chat_message);
								usermessage.clear();
								opp_chat_status = 1;
								chat_offline = 1;
								callingChatClass(1);
							}
						} else {
							// Status 0 means the opponent's chat is offline. Moving to state 5
							// skips chatPollTimer.start and stops polling.
							chat_offline = jsobj_chat.getInt("status");
							// Chat never opened: it says so when opened.
							if(chatclass != null) {
								chatclass.loadingChatContents(0);
							}
							chatstatusparam = 5;
						}
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}

					// This start also runs after the switch to state 5; the next ChatRequest then
					// sends nothing and its onPostExecute matches no branch, so polling stops
					// there.
					chatPollTimer.start();

				} else if(chatstatusparam == 2) 
				{
					// After a post, polling returns to fetching messages.
					chatstatusparam = 1;
					chatPollTimer.start();
				}
			}
		}
	}

	/**
	 * pinging server for rematch
	 */
	void pingingServerForRematch() 
	{
		// Same 35 s watchdog as the upload. A failure sets declined_status so the next Play Again
		// click pings immediately.
		// One request at a time (one the watchdog cancelled goes on no more), and a click's ping
		// takes over from a started slowRematchPollTimer: a second chain would re-send the other's status.
		if(req != null && req.getStatus() == AsyncTask.Status.RUNNING && !req.isCancelled()) {
			return;
		}
		slowRematchPollTimer.cancel();
		req = new PlayAgainRequest();
		req.execute();
		timeoutThread = new Thread() {

			public void run() {
				try {
					// Waits up to 35 s on this thread; a time-out or failure cancels the request,
					// shows the alert, closes the loader and sets declined_status.
					req.get(35000, TimeUnit.MILLISECONDS);

				} catch (Exception e) {
					req.cancel(true);
					((Activity) mContext).runOnUiThread(new Runnable() {

						public void run() {
							con.showAlertDialog(ResultPage.this, "Can't Able to Connect with Server", "Please try after sometime?? ", false);
							loader_window.dismiss();
							declined_status = 1;
						}
					});
				}
			}
		};
		timeoutThread.start();
	}


	/**
	 * pinging server for releasing Dummy User
	 */
	ReleaseDummyUser release;
	/**
	 * Runs a ReleaseDummyUser task under the same 35 s watchdog; a time-out only cancels it, with
	 * no message to the user.
	 */
	void releasingDummyUser(){
		release = new ReleaseDummyUser();
		release.execute();

		timeoutThread = new Thread() {
			public void run() {
				try {
					release.get(35000, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					release.cancel(true);
					((Activity) mContext).runOnUiThread(new Runnable() {

						public void run() {
						}
					});
				}
			}
		};
		timeoutThread.start();
	}

	/**
	 * if the user application or the opponent application gets killed
	 * by the alert window will apear on the screen
	 */
	MessageOffline msgOff;
	/**
	 * Shows a loader for 2.5 s, then says the opponent is offline or, once the pause timer has
	 * expired the session, that the session has expired.
	 */
	void messageOffline() 
	{
		msgOff = new MessageOffline();
		msgOff.execute();
	}


	class MessageOffline extends AsyncTask<String, String, String> 
	{
		protected void onPreExecute() 
		{
			super.onPreExecute();
			loader_window = new LoadingWindow(ResultPage.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}

		protected String doInBackground(String... args) 
		{
			try {
				Thread.sleep(2500);
			} catch(Exception e) 
			{

			}
			return null;
		} 

		protected void onPostExecute(String result) 
		{
			loader_window.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(ResultPage.this);
			if(Common.playagain_chat_expired == 0) 
			{
				builder.setMessage(opponent.getText() + " is Offline.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

			} 
			else 
			{
				builder.setMessage("Sorry your gaming session has expired.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
				});
			}
			builder.setCancelable(false);
			builder.show();
		}
	}

	class PlayAgainRequest extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			jsnObject = null;

			// A pending Play Again click is sent once as status 2 with a loader. clickstatus
			// blocks a second send until a decline, time-out or failure resets it.
			if(playagainclick == 1 && clickstatus == 0) 
			{
				clickstatus = 1;
				playagainclick = 0;
				playagainstatus = 2;
				loader_window = new LoadingWindow(ResultPage.this);
				loader_window.show();
				loader_window.setCanceledOnTouchOutside(false);
			} 
			else if(playagainstatus == 5) 
			{
				// Accepting a rematch (status 5) also shows a loader; plain polls run without one.
				loader_window = new LoadingWindow(ResultPage.this);
				loader_window.show();
				loader_window.setCanceledOnTouchOutside(false);
			}
		}

		@Override
		protected String doInBackground(String... args) 
		{
			// A request cancelled before it runs returns "0" without contacting the server.
			if(isCancelled()) 
			{
				return "0";
			} 
			else 
			{
				// Sends the current status with the opponent's game user id; gameId 10, opponent
				// 22, quiz 3 and status -1 give
				// size=6&gameId=10&gameUserId=22&quizNumber=3&status=-1.
				params = "size=6&gameId=" + Common.gameid + "&gameUserId=" + Common.game_opp_userid + "&quizNumber="	+ Common.quiznumber + "&status=" + playagainstatus;
				jsnObject = jParser.makeHttpRequest(WebServiceUrlUtil.multiplayerplay, "GET", params);
				// A request that got no answer fails as one the watchdog gives up on: the watchdog
				// tells it and the next Play Again click pings at once.
				if(jsnObject == null)
				{
					cancel(false);
					return null;
				}

				try
				{
					// The server's status replaces the local one and drives onPostExecute; status
					// 7 also carries the counter id.
					playagainstatus = jsnObject.getInt("playAgainStatus");
					if(playagainstatus ==7)
					{
						Common.counterId = jsnObject.getInt("couId");
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				return null;
			}
		}

		protected void onPostExecute(String result) {
			// Only the cancelled branch returns non-null, and that result is treated as a decline.
			if (result != null) {
				playagainstatus = 0;
			}
			if (loader_window != null) {
				loader_window.dismiss();
			}

			// Status 2: the opponent asks for a rematch. OK sends acceptance on the next fast
			// poll; Cancel returns to -1 on the slow poll, or drops the fast timer after back.
			if(playagainstatus == 2) 
			{
				declined_status = 1;
				runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(ResultPage.this);
						builder.setMessage(
								opponent.getText() + " wants a rematch.")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) 
									{
										dialog.dismiss();
										// The next rematchPollTimer tick sends status 5 to accept.
										playagainstatus = 5;
										rematchPollTimer.start();
									}
								})
								.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int id) 
									{
										dialog.dismiss();
										playagainstatus = -1;
										if(onbackpressedstatus == 0)
										{
											slowRematchPollTimer.start();
										}
										else
										{
											rematchPollTimer.cancel();
											rematchPollTimer = null;
										}
									}
								});
						builder.setCancelable(false);
						builder.show();
					}
				});	
			} 
			else if(playagainstatus == 7) 
			{
				// Statuses 7 and 6 start the next game, recording the status in Common first.
				if(loader_window !=null) 
				{
					loader_window.dismiss();
				}
				Common.playagainstatus = 7;
				callingPlayAgain();
			} 
			else if(playagainstatus == 6) 
			{
				if(loader_window !=null) 
				{
					loader_window.dismiss();
				}
				Common.playagainstatus = 6;
				callingPlayAgain();
			}
			else if(playagainstatus == 0) 
			{
				// Declined (0) or timed out (3): declined_status lets the next click ping at once,
				// and after OK polling resumes at -1 unless the user pressed back.
				declined_status = 1;
				AlertDialog.Builder builder = new AlertDialog.Builder(ResultPage.this);
				builder.setMessage(opponent.getText() + " declined your request.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						if(onbackpressedstatus == 0)
						{
							playagainstatus = -1;
							rematchPollTimer.start();
						}
						else
						{
							rematchPollTimer.cancel();
							rematchPollTimer = null;
						}

						if(loader_window !=null) 
						{
							loader_window.dismiss();
						}
					}
				});
				builder.setCancelable(false);
				builder.show();	
			} 
			else if(playagainstatus == 3) 
			{
				declined_status = 1;
				AlertDialog.Builder builder = new AlertDialog.Builder(ResultPage.this);
				builder.setMessage(opponent.getText() + " has timed out.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						if(loader_window !=null) 
						{
							loader_window.dismiss();
						}

						if(onbackpressedstatus == 0)
						{
							playagainstatus = -1;
							rematchPollTimer.start();
						}
						else
						{
							rematchPollTimer.cancel();
							rematchPollTimer = null;
						}
					}
				});		
				builder.setCancelable(false);
				builder.show();
			} 
			else if(playagainstatus == -1) 
			{
				// Polling resumes; a pending click is sent by the next request.
				rematchPollTimer.start();
			}

			// Any status not matched above starts no timer, so rematch polling stops until the
			// next ping.
			if(loader_window !=null) 
			{
				loader_window.dismiss();
			}
		}
	}

	/**
	 * implementing the play again mech
	 */
	void callingPlayAgain() 
	{

		// Stops the fast rematch poll, then starts the next game of the same kind:
		// SpotTheDifference with the level, or PlayQuiz with the theme name, plus category and
		// game type extras. Answer counters are reset, screenshots deleted and sound stopped
		// before this activity finishes.
		if(rematchPollTimer != null) 
		{
			rematchPollTimer.cancel();
			rematchPollTimer = null;
		}

		Intent playAgainIntent;
		if(fromSpotDiff)
		{
			playAgainIntent = new Intent(getApplicationContext(), SpotTheDifference.class);
			playAgainIntent.putExtra("level", level);
		}
		else
		{
			playAgainIntent = new Intent(getApplicationContext(),PlayQuiz.class);
			playAgainIntent.putExtra("themename", Common.themename);
		}
		applicationVariable.setCorrectAnswers(0);
		ApplicationVariable.setUnattemptQuiz(0);
		playAgainIntent.putExtra("catType",catType);
		playAgainIntent.putExtra("catId", catId);
		playAgainIntent.putExtra("colorTheme", colorTheme);
		playAgainIntent.putExtra("categoryname", categoryname);
		playAgainIntent.putExtra("gametype", gametype);
		playAgainIntent.putExtra("gametype", gametype);
		startActivity(playAgainIntent);
		screenShotNew.deleteSDCardFolder();
		stopPlaying();
		System.gc();
		Runtime.getRuntime().gc();
		finish();

	}

	/**
	 * pinging the server for chat status
	 */
	void pingingServerForChat() 
	{
		// One poll at a time: chatPollTimer is started twice on a message, and a second run would post the reply twice.
		if(chatreq != null && chatreq.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		chatreq = new ChatRequest();
		chatreq.execute();
	}

	/**
	 * calling the chat class from the result page
	 */
	void callingChatClass(int state) 
	{
		// State 1 comes from a poll with a new message, state 0 from the chat button.
		if(chatclass == null) {
			chatclass = new Chat(this,width,height);
		}
		// A first message while closed opens the dialog, loads the pending opponent messages and
		// marks the chat open.
		if(chatopenstatus == 0 && state == 1) {
			chatclass.show();
			chatclass.setCanceledOnTouchOutside(true);
			if(oppmessage.size() > 0) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						chatclass.loadingChatContents(oppmessage.size());
						oppmessage.clear();
					}
				});
			}
			chatopenstatus = 1;
			opp_chat_status = 0;
			chatstatusparam = 1;
		} else if(state == 0) {
			// A chat click opens the dialog and records the click so a lookup creates a chat id;
			// state 0 while no id is known, else 1.
			chatclass.show();
			chatclass.setCanceledOnTouchOutside(true);
			opp_chat_status = 1;
			opp_chat_status = 0;
			chat_click_state = 1;
			chatopenstatus = 1;
			if(chatid == 0) {
				chatstatusparam = 0;
			} else {
				chatstatusparam =1;
			}
		} else {
			// A message while the dialog is already open is loaded into it.
			opp_chat_status = 0;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					chatclass.loadingChatContents(oppmessage.size());
					oppmessage.clear();
				}
			});
			chatstatusparam = 1;
		}
		// Restarts the chat poll in every case.
		chatPollTimer.start();
	}

}
