package com.syretro.quizoholiclite;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.alsario.util.ApplicationVariable;
import com.alsario.util.CustomDialogSpot;
import com.alsario.util.ScreenShot;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all game state in instance fields that the timers, the click listener, the async tasks and
 * the animation callbacks read and write. USER_SCORE, ALSARIO_SCORE and the transparent image size
 * are static, so they outlive one instance until onCreate or setImage sets them again.
 */
public class SpotTheDifference extends Activity {

	private RelativeLayout subLayout1;
	/**
	 * Size of image2 as read in setImage. creatingImageViews divides it into 2, 3 or 4 cells per
	 * row, so a 756 by 564 picture at level 2 gives cells of 252 by 188.
	 */
	public static int widthTransparentImage = 0;
	public static int heightTransparentImage = 0;
	int counterheight;
	int counterwidth;
	LinearLayout parentLayout;
	private TextView opponentName;
	private TextView userName;
	public int screenHeight;
	public int screenWidth;
	private Typeface font1;
	private TextView textSpotTheDifference;
	Context mContext;
	private CustomDialogSpot customDialogSpot;
	private ImageView image1;
	private ImageView image2;
	FrameLayout frameLayoutdrawLines;
	ImageView imageViewCell;
	public int height;
	/**
	 * Wall-clock hour, minute and second read by calenderTimeNow when the round ends or the back
	 * dialog opens. They are subtracted from the prev fields set in onCreate to get the elapsed
	 * time.
	 */
	public int nowHOUR ;
	public int nowMINUTE ;
	public int nowSECONDS ;
	public int prevHOUR ;
	public int prevMINUTE ;
	public int prevSECONDS ;
	private int catId;
	private String catType;
	private ApplicationVariable applicationVariable;
	ConnectionDetector con;
	private ImageView leftScoreBox;
	private ImageView rightScoreBox;
	private ImageView timerImageView;
	private TextView timerText;
	private TextView userScoreText;
	/**
	 * User points for the round. userScore5 (single mode) and userScore2 add 5 or 2, and
	 * coinAnimation adds 5 directly in multi mode. It is reset to 0 in onCreate and passed to the
	 * result page as "quizscore".
	 */
	public static int USER_SCORE ;
	private TextView alsarioScoreText;
	/**
	 * Opponent points, shown in alsarioScoreText in multi mode and sent as "chifroscore".
	 * positiveButton sets it to USER_SCORE+1 when a multi player quits, and a reported opponent
	 * exit sets it to -1.
	 */
	public static int ALSARIO_SCORE;
	AnimationDrawable frameAnimation;

	/**
	 * Elapsed round time as hours:minutes:seconds without zero padding; for example, 75 seconds
	 * becomes "0:1:15".
	 */
	private static String timeDifference;
	private ProgressDialog pDialog;
	private ScreenShot screenShot;
	public int timeDifferenceHour;
	public int timeDifferenceMintues;
	public int timeDifferenceSeconds;
	private LocalDatabase localDatabase;
	private String userId;
	private RelativeLayout coinLayout;
	private Intent resultpageIntent;

	/**
	 * Number of grid cells per question: 4, 9 or 16 for levels 1, 2 and 3, which is a 2x2, 3x3 or
	 * 4x4 grid. The loops that clear click listeners walk this many overlay children.
	 */
	private int loopCountOptions;
	private DisplayImageOptions options;
	MediaPlayer mediaPlr;

	// Creating JSON Parser object
	private JSONArray jsnArray=new JSONArray();
	private ClientServerInterface jParser = new ClientServerInterface();
	/**
	 * Picture ids of each question's first and second image, in the same order as jsnArray.
	 * setImage builds the image URL from the entry at the current index.
	 */
	private List<String> quizFileId=new ArrayList<String>();
	private List<String> quizFileId2=new ArrayList<String>();
	/**
	 * Raw question objects from the fetch. They are used only while each question's options are
	 * copied into the optionsArray lists.
	 */
	private List<JSONObject> optionsAnswer=new ArrayList<JSONObject>();

	/**
	 * optionsArrayN holds, for each question, the JSON text of cell N's option. Only the first 4,
	 * 9 or 16 lists are filled, to match the level.
	 */
	private List<String> optionsArray1=new ArrayList<String>();
	private List<String> optionsArray2=new ArrayList<String>();
	private List<String> optionsArray3=new ArrayList<String>();
	private List<String> optionsArray4=new ArrayList<String>();
	private List<String> optionsArray5=new ArrayList<String>();
	private List<String> optionsArray6=new ArrayList<String>();
	private List<String> optionsArray7=new ArrayList<String>();
	private List<String> optionsArray8=new ArrayList<String>();
	private List<String> optionsArray9=new ArrayList<String>();
	private List<String> optionsArray10=new ArrayList<String>();
	private List<String> optionsArray11=new ArrayList<String>();
	private List<String> optionsArray12=new ArrayList<String>();
	private List<String> optionsArray13=new ArrayList<String>();
	private List<String> optionsArray14=new ArrayList<String>();
	private List<String> optionsArray15=new ArrayList<String>();
	private List<String> optionsArray16=new ArrayList<String>();

	private List<String> jSonOptionsCorrect=new ArrayList<String>();
	/**
	 * correctN is the parsed option of cell N for the current question, refreshed by
	 * setCorrectAnswer. A "correct" value of "1" marks a cell that holds a difference.
	 */
	private JSONObject correct1;
	private String correct1String;
	private JSONObject correct2;
	private String correct2String;
	private JSONObject correct3;
	private String correct3String;
	private JSONObject correct4;
	private String correct4String;
	private JSONObject correct5;
	private JSONObject correct6;
	private JSONObject correct7;
	private JSONObject correct8;
	private JSONObject correct9;
	private JSONObject correct10;
	private JSONObject correct11;
	private JSONObject correct12;
	private JSONObject correct13;
	private JSONObject correct14;
	private JSONObject correct15;
	private JSONObject correct16;
	private String correct5String;
	private String correct6String;
	private String correct7String;
	private String correct8String;
	private String correct9String;
	private String correct10String;
	private String correct11String;
	private String correct12String;
	private String correct13String;
	private String correct14String;
	private String correct15String;
	private String correct16String;
	/**
	 * The five coin views used by the payout animations. creatCoin replaces all five on each call,
	 * so a reference is only valid until the next rebuild.
	 */
	private ImageView[] coinImageView=new ImageView[5];
	//For Multiplayer
	JSONObject jsnstatus=new JSONObject();
	JSONObject jsnreceivestatus = new JSONObject();
	ClientServerInterface jParser1 = new ClientServerInterface();
	/**
	 * Drives the per-question countdown by posting updateTimerThread once a second. Removing its
	 * callbacks pauses the countdown.
	 */
	private Handler customHandler = new Handler();
	/**
	 * Seconds left for the current question. It is set to 10, 20 or 25 by level and decremented by
	 * updateTimerThread. The answer handlers set it to -1 so that the next tick treats the
	 * question as over.
	 */
	private int secs;
	/**
	 * Position of the current question in jsnArray. Only updateTimerThread advances it, when secs
	 * drops below zero. That happens one tick after an answer or at timeout, before the coin
	 * animation ends.
	 */
	private int index=0;
	private String questionId;
	private boolean fromSpotDiff=true;
	/**
	 * Clicks made on the current question. A question allows level+1 clicks, for example three at
	 * level 2. It is reset to 0 when the next question is set up.
	 */
	private int chances=0;
	/**
	 * Right and wrong cells found in the current question. A question needs level right cells, and
	 * level+1 wrong cells end it.
	 */
	private int isCorrect=0;
	private int isWrong=0;
	/**
	 * Difficulty taken from the intent. It is also the number of right cells a question needs, and
	 * it picks the grid size and the time.
	 */
	private int level;
	Timer tt;
	/**
	 * Cells marked right or wrong in the current question. removeViews clears the overlay when
	 * this list is not empty, and checkRightAnswerOnTimeOut refills it with the right cells.
	 */
	ArrayList<View> right_wrong_images=new ArrayList<View>();

	/**
	 * Becomes true once the current question has ended by answer, so the timeout path does not
	 * score it again. It is reset to false when the next question is shown.
	 */
	Boolean isClicked=false;
	/**
	 * Set to 1 by setImage and cleared by coinAnimation. onResume reposts the countdown only when
	 * it is 1 and secs is above zero.
	 */
	int callBack=0;
	int tempscore=0;
	int curstatus=0;
	/**
	 * Set to 1 when onPause cancels a running coin timer, so that onResume restarts the coin step
	 * for the current question.
	 */
	int coinanimationresume=0;
	/**
	 * Set to 1 by coinAnimation and to 0 by onPause. The five-coin animation moves on to the next
	 * question or the result page only while it is 1.
	 */
	int ltimerstatus=0;
	/**
	 * Entries of the form "questionId:1" or "questionId:0", comma separated, for example
	 * "31:1,32:0". The trailing comma is cut before the text is sent to the result page.
	 */
	private String questionIdToSent="";
	/**
	 * The running coin countdown, kept so that onPause can cancel it. setImage clears the
	 * reference for each new question.
	 */
	CountDownTimer lTimer=null;
	String gametype=null;
	AnimatorSet	animSetXY=null;
	MediaPlayer mPlayer=null;
	private Vibrator myVib=null;
	private int marginanimX=0;
	float density=0;
	String userInitial=null,opponentInitial=null;
	String categoryname=null;
	/**
	 * Stage of the fetch. 0 fetches the quiz, 1 asks whether the opponent received it, and 2 means
	 * the questions can be shown; single mode goes straight to 2.
	 */
	int multiPlayer_quizget_status=0;
	/**
	 * Seconds that were left when the current question ended by answer. setImage resets it to 0,
	 * so a timeout leaves it at 0. It picks five or two coins in callingCoinAnimation and gives
	 * the time used in UpdateScore.
	 */
	int single_secs_status=0;
	private String SPOT_THE_DIFFERENCE_LEVEL;
	/**
	 * Seven-second timer that onPause starts in multi mode. Unless onResume, positiveButton or
	 * onDestroy cancels it first, it marks the session as expired and closes the screen.
	 */
	CountDownTimer ctimer=null;
	String url_multi;
	/**
	 * Which side the coin animation pays: 0 the user, 1 the opponent, and 2 lets both be paid in
	 * turn. setImage sets it to -1 until a status is known.
	 */
	int oppcoinstatus=0;
	/**
	 * Seconds the user took on the question, sent to the server as timeBar. It is
	 * multi_time_answered_counter minus single_secs_status.
	 */
	int multi_time_answered=0;
	/**
	 * Full time for the level (10, 20 or 25). It is used to compute the time taken and, for a
	 * simulated opponent, whether the user answered within the first three seconds.
	 */
	int multi_time_answered_counter=0;
	int clock_handler=0;
	/**
	 * 0 when the user side was paid first in a two-step multi payout, 1 when the opponent side
	 * was. With 1, the opponent's five-coin pass does not record the question as wrong for the
	 * user.
	 */
	int multicheckindex=0;
	ImageView selfProfilePic,opponentProfilePic;

	/**
	 * Acts only once the question countdown has started; during the short pre-question delay or a
	 * coin animation the back key is ignored. It stops the countdown, stores the elapsed time and
	 * shows a dialog that the back key cannot cancel. negativeButton later reposts the countdown.
	 */
	@Override
	public void onBackPressed() {

		if(isRunning3SecondTimer){
			calenderTimeNow();
			timeDifferenceHour=nowHOUR-prevHOUR;
			timeDifferenceMintues=	nowMINUTE-prevMINUTE;
			timeDifferenceSeconds=	nowSECONDS-prevSECONDS;
			// the parts are of the seconds in all, so a minute begun does not leave negative seconds
			int seconds=timeDifferenceHour*3600+timeDifferenceMintues*60+timeDifferenceSeconds;
			// For example, a start of 10:59:50 and a current time of 11:00:05 give 1*3600 - 59*60
			// - 45 = 15 seconds, shown as "0:0:15".
			timeDifference=seconds/3600+":"+seconds/60%60+":"+seconds%60;
			//Storing the time duration in the application class
			applicationVariable.setTimeduration(timeDifference);
			customHandler.removeCallbacks(updateTimerThread);
			customDialogSpot.show();
			customDialogSpot.setCancelable(false);
		}
	}


	/**
	 * Freezes the game when the screen leaves the foreground. Countdowns are removed, a coin step
	 * in progress is cancelled and marked for restart, and sounds stop. In multi mode a
	 * seven-second expiry timer starts.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing ltimerstatus makes a five-coin animation that is still finishing skip its move
		// to the next question.
		ltimerstatus=0;

		// The question countdown is removed for any value of secs; onResume decides whether to
		// repost it.
		if(secs>=0 || secs<=0){
			customHandler.removeCallbacks(updateTimerThread);
		}

		// A live coin timer means coins were mid-animation. The coin layer is rebuilt with fresh
		// hidden coins, and coinanimationresume lets onResume replay the step from the start.
		if(lTimer!=null){
			lTimer.cancel();
			lTimer=null;
			parentLayout.removeView(coinLayout);
			creatCoin();
			coinanimationresume=1;
			if(animSetXY!=null){
				animSetXY.cancel();
				animSetXY=null;
			}
		}
		// In multi mode, a pause longer than seven seconds sets Common.session_expired and ends
		// the screen. onResume cancels this timer.
		if(gametype.equals("multi")){
			ctimer = new CountDownTimer(7000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					Common.session_expired=1;
					finish();
				}
			};
			ctimer.start();
		}

		// While the pre-question delay is still pending, its callback is dropped as well. onResume
		// reposts only updateTimerThread, so after a resume the countdown starts without the
		// delay.
		if(!isRunning3SecondTimer){

			customHandler3Seconds.removeCallbacks(update3SecondsTimerThread);
			customHandler.removeCallbacks(updateTimerThread);
		}
		if (applicationVariable.mediaPlayer != null) {
			applicationVariable.mediaPlayer.pause();
			System.out.println("Sound paused if "+ applicationVariable.mediaPlayer);
		}
		if (ApplicationVariable.mediaPlayerCoin != null) {
			ApplicationVariable.mediaPlayerCoin.stop();
		}
		//for music
		if(localDatabase.readData("Media")){
			mediaPlr.pause();
			// released: onResume starts a new player
			mediaPlr.release();
		}


	}


	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * handles event on resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//resume timer
		if(callBack==1 && secs>0){
			// coinAnimation clears callBack, so a five-coin animation in progress does not restart
			// the countdown; secs must also be above zero.
			customHandler.postDelayed(updateTimerThread, 1000);
		}
		//to resume the timing using coin animation

		if(coinanimationresume==1 && gametype.equals("single")){

			// Single mode goes back through callingCoinAnimation, which picks five, two or no
			// coins from the stored flags. Multi mode replays the five-coin step directly.
			callingCoinAnimation();
			coinanimationresume=0;
		}
		else if(coinanimationresume==1 && gametype.equals("multi")){

			coinAnimation();
			coinanimationresume=0;
		}
		if(ctimer!=null){
			ctimer.cancel();
			ctimer=null;
		}


		// With the Media setting on, background music restarts on each resume because onPause
		// released the previous player. An empty stored sound name falls back to
		// "default_background".
		if(localDatabase.readData("Media")){
			String music=localDatabase.ReadSound("Sound");
			if(music.length()==0){

				playSound("default_background");

			}
			else{

				playSound(localDatabase.ReadSound("Sound"));
			}
		}

	}


	/*****
	 * function to play the background sound of quiz
	 * @param sound
	 */
	public void playSound(String sound) 
	{	

		// Looks up a raw resource by name. getIdentifier returns 0 for an unknown name, and then
		// no player is created. The player loops until onPause releases it.
		int sound_id=mContext.getResources().getIdentifier(sound, "raw", mContext.getPackageName());
		if(sound_id!=0){
			mediaPlr=MediaPlayer.create(mContext,sound_id);
			mediaPlr.start();
			mediaPlr.setLooping(true);
		}

	}

	/**
	 * Reports a screen view and sends queued analytics hits at once. onCreate calls it inside a
	 * try, so a failure does not stop setup.
	 */
	private void googleTracking(){

		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().trackView("Main Activity");
		GAServiceManager.getInstance().dispatch();

	}
	/**
	 * oncreate implementn
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// The start time is taken first, so the elapsed time on the result page covers the whole
		// round, loading included.
		calenderTimePrev();
		screenShot=new ScreenShot();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		con=new ConnectionDetector(this);
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// Leaves WebServiceUrlUtil.noOftimes at 1 for each new game screen.
		WebServiceUrlUtil.noOftimes=0;
		WebServiceUrlUtil.noOftimes++;
		/**
		 * to get the density of the present screen
		 */
		density = getResources().getDisplayMetrics().density;
		applicationVariable=new ApplicationVariable();
		// Per-round counters. unattemptQuiz is set to the question count after the fetch and
		// decremented as questions are answered; correctAnswers and incorrectAnswers count
		// finished questions.
		ApplicationVariable.correctAnswers=0;
		ApplicationVariable.incorrectAnswers=0;
		ApplicationVariable.unattemptQuiz=0;

		WebServiceUrlUtil.noOfQuestion=0;
		WebServiceUrlUtil.correctAnswer=0;
		try {
			googleTracking();
			screenShot.deleteSDCardFolder();
		}
		catch (Exception e) {

		}

		/**
		 * to decide the value of x axis during animation according to screen density
		 */
		//Margin Animation X
		if(density<=1.5){
			marginanimX=100;	
		}
		else if(density>1.5 && density<=2.5){
			marginanimX=150;
		}
		else{
			marginanimX=200;
		}

		//Create typeface to set custom font
		font1 = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadPro-Cond.ttf");
		//Custom dialog box for alert
		customDialogSpot = new CustomDialogSpot(this,false);
		//To Supply vibration
		myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		//Get resolution of current screen
		WindowManager wm = this.getWindowManager();
		Display d1 = wm.getDefaultDisplay();  

		Point size = new Point();  
		d1.getSize(size);  
		height = size.y;  
		applicationVariable=new ApplicationVariable();
		parentLayout=new LinearLayout(this);

		localDatabase=new LocalDatabase(this);	
		//If user is already loged in then take userID from database


		if(localDatabase.ReadUserID("userID").length()!=0){
			userId=localDatabase.ReadUserID("userID");
		}


		// The scores are static, so they are reset here for each new game.
		USER_SCORE=0;
		ALSARIO_SCORE=0;
		//getting the level id from last intent
		Intent i=getIntent();
		// The intent must carry these extras. level selects the grid size and time below, and
		// gametype "single" or "multi" decides the scoring paths throughout.
		level=i.getExtras().getInt("level");	
		catId=i.getExtras().getInt("catId");
		catType=i.getExtras().getString("catType");
		gametype=i.getExtras().getString("gametype");
		categoryname=i.getExtras().getString("categoryname");
		SPOT_THE_DIFFERENCE_LEVEL=i.getExtras().getString("WebServiceUrl_Util.SPOT_THE_DIFFERENCE_LEVEL");


		// Any level other than 1 or 2 is treated as level 3, with 16 cells and 25 seconds.
		// multi_time_answered_counter keeps the full time for later use.
		if(level==1){
			loopCountOptions=4;
			secs=10;
			multi_time_answered_counter=10;
		}
		else if(level==2){
			loopCountOptions=9;
			secs=20;
			multi_time_answered_counter=20;
		}
		else{
			loopCountOptions=16;
			secs=25;
			multi_time_answered_counter=25;
		}

		// Image options honour EXIF orientation when the question pictures are decoded.
		options = new DisplayImageOptions.Builder()
		.considerExifParams(true).build();

		resultpageIntent=new Intent(getApplicationContext(),ResultPage.class);
		Common.questionSize=0;

		// The fetch runs only when a connection is reported. Otherwise the connection dialog is
		// shown and the layout is built with no questions loaded.
		if (con.isConnectingToInternet()) {

			checkTime_Out();

		} else {
			// canceled due to no connection
			con.show();
			con.setCanceledOnTouchOutside(true);

		}
		// createBackground runs after the fetch starts. onPostExecute is delivered on the main
		// thread only after onCreate returns, so the views it fills already exist.
		WebServiceUrlUtil.CORRECT_ANSWER_COUNT=0;
		//This function create UI at runtime
		createBackground();

	}


	/**
	 * Builds the game screen layout at runtime
	 */
	@SuppressLint("NewApi")
	private void createBackground() {

		// An empty or missing first name throws here and leaves userInitial null, which the name
		// label handles.
		try {

			userInitial = String.valueOf(localDatabase.ReadName("firstName").charAt(0));

		} 
		catch (Exception e) {
		}



		// Builds the screen top to bottom in one vertical LinearLayout: a header with pictures,
		// names, scores and timer, then the question text, image1, image2 and the cell overlay.
		// creatCoin adds the coin layer later.
		LinearLayout.LayoutParams parentLayoutParam = new LinearLayout.LayoutParams(screenWidth,screenHeight);
		parentLayout.setLayoutParams(parentLayoutParam);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		if(gametype.equalsIgnoreCase("single")){
			parentLayout.setBackgroundResource(R.drawable.violet_single);

		}
		else{
			parentLayout.setBackgroundResource(R.drawable.violet);
		}
		subLayout1 = new RelativeLayout(this);
		// Header height is a fifth minus a twenty-fifth of the screen; for example, a height of
		// 1920 gives 384 - 76 = 308 pixels.
		LinearLayout.LayoutParams subLayout1Params = new LinearLayout.LayoutParams(screenWidth,((screenHeight/5)-(screenHeight/25)));
		subLayout1.setX(0);
		subLayout1.setY(0);
		subLayout1.setLayoutParams(subLayout1Params);
		FrameLayout frameLayoutsub = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutParamssubLay=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenHeight/10,Gravity.CENTER);
		frameLayoutsub.setLayoutParams(frameLayoutParamssubLay);
		frameLayoutsub.setX(0);
		frameLayoutsub.setY(screenHeight/31);
		//Image view to show self-user profile picture
		selfProfilePic= new ImageView(this);
		if(localDatabase.ReadImage("image").length()!=0){
			selfProfilePic.setImageBitmap(Common.getRoundedRectBitmap1(Common.StringToBitMap(localDatabase.ReadImage("image")), 100));
		}
		else{

			// With no stored profile image, a drawable named "bg_" plus
			// WebServiceUrlUtil.profileBg is loaded from the app's own resources and used as the
			// background.
			Uri path = Uri.parse("android.resource://" + this.getPackageName() + "/drawable/bg_"+WebServiceUrlUtil.profileBg);
			try {
				InputStream inputStream = this.getContentResolver().openInputStream(path);
				Drawable d = Drawable.createFromStream(inputStream, path.toString());
				inputStream.close();
				selfProfilePic.setBackground(d);
			} catch (IOException e) {
				e.printStackTrace(); 
			}
		}
		//TextView to show self-user Name 
		userName = new TextView(this);
		userName.setTypeface(font1,R.style.boldText);
		// The length filter cuts names to nine characters.
		userName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
		RelativeLayout.LayoutParams userNameParams = new RelativeLayout.LayoutParams(screenWidth/6,LayoutParams.WRAP_CONTENT);
		userNameParams.addRule(RelativeLayout.BELOW,selfProfilePic.getId());
		userName.setX((float) ((float) (screenWidth)/15.42));
		userName.setY((float) (screenHeight/8.0));
		userName.setTextSize(18);

		// userInitial stays null for an empty first name, which shows no name
		userName.setText(userInitial == null ? "" : userInitial.toUpperCase()+localDatabase.ReadName("firstName").substring(1));


		//Opponent-user name and profile picture
		LinearLayout.LayoutParams OpponentNameParams = null;
		if(!gametype.equals("single")){
			opponentName = new TextView(this);
			opponentName.setTypeface(font1,R.style.boldText);
			opponentName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});	 	
			OpponentNameParams = new LinearLayout.LayoutParams(screenWidth/6,LayoutParams.WRAP_CONTENT);
			opponentName.setX((float) ((float) screenWidth-((float) (screenWidth)/5.5)));
			opponentName.setY((float) (screenHeight/8.0));
			opponentName.setTextSize(18);	
			opponentProfilePic = new ImageView(this);
			opponentProfilePic.setImageBitmap(Common.getRoundedRectBitmap1(Common.StringToBitMap(Common.oppoImage), 100));
			// The opponent's name and picture come from Common.multi_name and Common.oppoImage,
			// which must be set before a multi game. The first letter of the name is upper-cased.
			opponentInitial= String.valueOf(Common.multi_name.charAt(0));
			opponentName.setText(opponentInitial.toUpperCase()+Common.multi_name.substring(1));	
		}
		//Image view to show animation of left score box
		leftScoreBox=new ImageView(this);
		leftScoreBox.setVisibility(View.INVISIBLE);
		//Image view to show animation of right score box
		rightScoreBox=new ImageView(this);
		rightScoreBox.setVisibility(View.INVISIBLE);
		//ImageView to create animation on timer
		timerImageView = new ImageView(this);
		// The spinner background is an AnimationDrawable. updateTimerThread starts it on each tick
		// and coinAnimation stops it.
		timerImageView.setBackgroundResource(R.drawable.spin_animation);
		timerImageView.setId(6);


		//TextView to show the timer
		timerText = new TextView(this);
		timerText.setTextColor(Color.WHITE);
		timerText.setX((float) (screenWidth/2)-(float) (screenWidth/90));
		timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		timerText.setTypeface(font1,R.style.boldText);



		//Text view to show the user's score
		userScoreText=new TextView(this);
		userScoreText.setTextColor(Color.BLACK);
		userScoreText.setTypeface(font1,R.style.boldText);

		if(gametype.equalsIgnoreCase("single")){
			// A display height of exactly 1205 pixels gets its own score offsets in multi mode. In
			// single mode both branches place the score at the same spot.
			if(height==1205){

				userScoreText.setX(screenWidth-(float) (screenWidth/7.0));
				userScoreText.setY(screenHeight/35);
			}
			else{

				userScoreText.setX(screenWidth-(float) (screenWidth/7.0));
				userScoreText.setY(screenHeight/35);
			}
		}
		else{


			if(height==1205){

				userScoreText.setX((float) (screenWidth/3)-(float) (screenWidth/43));
				userScoreText.setY(screenHeight/30);
			}
			else{

				userScoreText.setX((float) (screenWidth/3)-(float) (screenWidth/43));
				userScoreText.setY(screenHeight/35);
			}

		}

		userScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		userScoreText.setText(String.format("%02d",USER_SCORE));
		//Text view to show the opponent's score
		alsarioScoreText=new TextView(this);
		alsarioScoreText.setTextColor(Color.BLACK);
		alsarioScoreText.setTypeface(font1,R.style.boldText);

		if(!gametype.equalsIgnoreCase("single")){


			// In multi mode the opponent score view is created again, replacing the one made just
			// above, and placed opposite the user's score.
			alsarioScoreText=new TextView(this);
			alsarioScoreText.setTextColor(Color.BLACK);
			alsarioScoreText.setTypeface(font1,R.style.boldText);		


			if(height==1205){


				alsarioScoreText.setX((screenWidth-((float) (screenWidth/3)))-((float) (screenWidth/70)));	 		
				alsarioScoreText.setY(screenHeight/30);
			}
			else{

				alsarioScoreText.setX((screenWidth-((float) (screenWidth/3)))-((float) (screenWidth/54)));	 		
				alsarioScoreText.setY(screenHeight/35);
			}

			alsarioScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			alsarioScoreText.setText(String.format("%02d",ALSARIO_SCORE));

		}

		//Text view to ask question
		LinearLayout.LayoutParams trxtQuestionButtonParams=new LinearLayout.LayoutParams(((screenWidth/2)+(screenWidth/5)),60);

		//Layout params for the two images
		LinearLayout.LayoutParams image1ButtonParams = new LinearLayout.LayoutParams(((screenWidth/2)+(screenWidth/5)),(screenHeight/3)-(screenHeight/25));
		// Both pictures are 70% of the screen width (half plus a fifth) and a third minus a
		// twenty-fifth of the height; for example, 756 by 564 on a 1080 by 1920 screen.
		LinearLayout.LayoutParams image2ButtonParams = new LinearLayout.LayoutParams(((screenWidth/2)+(screenWidth/5)),(screenHeight/3)-(screenHeight/25));
		//Creating object of image1
		image1=new ImageView(this);
		// Ids 1, 2, 3 and 6 are set on views in the header and picture area. The overlay's cells
		// reuse ids 1 to 16 inside their own parent.
		image1.setId(1);
		image1.setX(screenWidth/6);
		image1.setY(screenWidth/5);
		image1.setScaleType(ScaleType.FIT_CENTER);
		image1.setBackgroundResource(R.drawable.spot_image_background);
		//Creating object of image2
		image2=new ImageView(this);
		image2.setId(2);
		image2.setX(screenWidth/6);
		image2.setY(screenWidth/4);
		image2.setScaleType(ScaleType.FIT_CENTER);
		image2.setBackgroundResource(R.drawable.spot_image_background);

		textSpotTheDifference=new TextView(this);
		textSpotTheDifference.setId(3);
		textSpotTheDifference.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		textSpotTheDifference.setX(screenWidth/3-screenWidth/6);
		textSpotTheDifference.setY(screenWidth/7);
		textSpotTheDifference.setTypeface(font1,R.style.boldText);
		textSpotTheDifference.setGravity(Gravity.CENTER);




		// The overlay has the same size as the pictures. creatingImageViews fills it with
		// clickable cells, and the level's grid drawable is its background.
		frameLayoutdrawLines=new FrameLayout(this);
		System.out.println("print the width of image1 "+image1.getWidth());
		FrameLayout.LayoutParams frameLayoutParams=new FrameLayout.LayoutParams(((screenWidth/2)+(screenWidth/5)),(screenHeight/3)-(screenHeight/25),Gravity.CENTER);
		frameLayoutdrawLines.setLayoutParams(frameLayoutParams);
		frameLayoutdrawLines.setX(screenWidth/6);


		// A negative Y pulls the overlay up over the pictures above it in the vertical layout; for
		// example, a width of 1080 gives 1080/15 - 1080/3 = 72 - 360 = -288. Widths below 400, or
		// from 1071 to 1079, match no branch and keep the laid-out position.
		if(screenWidth>=400 && screenWidth<=599){


			frameLayoutdrawLines.setY((float)(height/10)-(float) (height/4));

		}else if(screenWidth>=600 && screenWidth<=720){

			frameLayoutdrawLines.setY((float)(height/9)-(float) (height/4));

		}else if(screenWidth>=721 && screenWidth<=1070){

			frameLayoutdrawLines.setY((float)(height/8)-(float) (height/4));

		}else if(screenWidth>=1080){

			frameLayoutdrawLines.setY((float)(screenWidth/15)-(float) (screenWidth/3));

		}





		// Levels 1, 2 and 3 use the matrix2, matrix3 and matrix4 backgrounds, which match the 2, 3
		// and 4 cells per row built in creatingImageViews.
		if(level==1){

			System.out.println("called when level 1");

			frameLayoutdrawLines.setBackgroundResource(R.drawable.matrix2);
		}
		if(level==2){

			System.out.println("called when level 1");

			frameLayoutdrawLines.setBackgroundResource(R.drawable.matrix3);
		}
		if(level==3){

			System.out.println("called when level 1");

			frameLayoutdrawLines.setBackgroundResource(R.drawable.matrix4);
		}









		LinearLayout.LayoutParams selfProfilePicParams = new LinearLayout.LayoutParams((screenWidth/6),(int) ((screenHeight/10.66)));


		selfProfilePic.setX(screenWidth/23);
		selfProfilePic.setY(screenHeight/35);



		LinearLayout.LayoutParams OpponentProfPicButtonParams=null;
		if(!gametype.equalsIgnoreCase("single")){
			OpponentProfPicButtonParams = new LinearLayout.LayoutParams((screenWidth/6),(int) ((screenHeight/10.66)));
			opponentProfilePic.setX((float)screenWidth-(float)(screenWidth/4.86));
			opponentProfilePic.setY(screenHeight/35);
		}

		LinearLayout.LayoutParams leftScoreBoxButtonParams = new LinearLayout.LayoutParams((screenWidth/6),(screenHeight/8));
		leftScoreBox.setX(screenWidth/23 - screenWidth/3);
		leftScoreBox.setY((float) (screenWidth/10.00)-((float) (screenWidth/10.00)));
		LinearLayout.LayoutParams rightScoreBoxButtonParams = new LinearLayout.LayoutParams((screenWidth/6),(screenHeight/8));
		rightScoreBox.setX(screenWidth/2-(screenWidth/5));
		rightScoreBox.setY((float) (screenWidth/10)-((float) (screenWidth/10)));



		LinearLayout.LayoutParams timerButtonParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		System.out.println("nexus "+screenHeight);
		if(height==1205){

			timerImageView.setX((float) (screenWidth/2)-(float) (screenWidth/19));
			timerImageView.setY(screenHeight/50);

		}
		else{

			timerImageView.setX((float) (screenWidth/2)-(float) (screenWidth/14));
			timerImageView.setY(screenHeight/50);
		}

		frameLayoutsub.addView(timerText);
		frameLayoutsub.addView(userScoreText);
		subLayout1.addView(selfProfilePic,selfProfilePicParams);

		if(!gametype.equalsIgnoreCase("single")){
			frameLayoutsub.addView(alsarioScoreText);	
			subLayout1.addView(opponentProfilePic,OpponentProfPicButtonParams);
			subLayout1.addView(opponentName,OpponentNameParams);
		}
		subLayout1.addView(userName,userNameParams);
		subLayout1.addView(rightScoreBox,rightScoreBoxButtonParams);
		subLayout1.addView(leftScoreBox,leftScoreBoxButtonParams);
		subLayout1.addView(timerImageView,timerButtonParams);
		subLayout1.addView(frameLayoutsub);
		parentLayout.addView(subLayout1);
		parentLayout.addView(textSpotTheDifference,trxtQuestionButtonParams);
		parentLayout.addView(image1,image1ButtonParams);
		parentLayout.addView(image2,image2ButtonParams);
		parentLayout.addView(frameLayoutdrawLines);
		// The content view is set once. Later changes only add or remove children of parentLayout.
		setContentView(parentLayout);


	}
	/**
	 * Prepares the question at the given index: resets per-question state, loads both pictures
	 * asynchronously through ImageLoader and records image2's size for the cell grid. It does not
	 * change index, and setCorrectAnswer must be called with the same index to load the matching
	 * answers.
	 */
	public void setImage(int index){
		try {
			questionId=jsnArray.getJSONObject(index).getString("id");

			// Counts the questions shown; onCreate resets it.
			WebServiceUrlUtil.noOfQuestion++;
			lTimer=null;
			animSetXY=null;
			// callBack 1 lets onResume restart the countdown. Clearing the four answer flags and
			// setting oppcoinstatus to -1 keeps the previous question's outcome from paying coins
			// again.
			callBack=1;
			coinanimationresume=0;
			isWrong=0;
			isCorrect=0;
			screenShot.recycling();
			single_secs_status=0;
			applicationVariable.setCheckAnswerUser(false);
			applicationVariable.setCheckAnswerAlsario2(false);
			applicationVariable.setCheckAnswerAlsario(false);
			applicationVariable.setCheckAnswerUser2(false);
			oppcoinstatus=-1;

			// Image URLs are globalUrl + "/contentsws/image/" + id + ".png". An index beyond the
			// lists throws, and the exception is only logged.
			ImageLoader.getInstance().displayImage(WebServiceUrlUtil.globalUrl+"/contentsws/image/"+quizFileId.get(index)+".png", image1, options, null);
			ImageLoader.getInstance().displayImage(WebServiceUrlUtil.globalUrl+"/contentsws/image/"+quizFileId2.get(index)+".png", image2, options, null);
			// The size is whatever image2 measured at its last layout pass. Both pictures have
			// fixed layout params, so this size stays the same between questions.
			widthTransparentImage=image2.getWidth();
			heightTransparentImage=image2.getHeight();


		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Parses each cell's option text for the question at index into correct1..correctN and their
	 * "correct" strings; the level decides whether 4, 9 or 16 cells are read. A parse failure is
	 * only logged and leaves the remaining fields as they were for the previous question.
	 */
	public void setCorrectAnswer(int index){
		try {
			if(level==1){

				correct1=new JSONObject(optionsArray1.get(index));

				correct2=new JSONObject(optionsArray2.get(index));
				correct3=new JSONObject(optionsArray3.get(index));
				correct4=new JSONObject(optionsArray4.get(index));

				correct1String= correct1.getString("correct");
				correct2String= correct2.getString("correct");
				correct3String= correct3.getString("correct");
				correct4String= correct4.getString("correct");


			}
			else if(level==2){
				correct1=new JSONObject(optionsArray1.get(index));
				correct2=new JSONObject(optionsArray2.get(index));
				correct3=new JSONObject(optionsArray3.get(index));
				correct4=new JSONObject(optionsArray4.get(index));
				correct5=new JSONObject(optionsArray5.get(index));
				correct6=new JSONObject(optionsArray6.get(index));
				correct7=new JSONObject(optionsArray7.get(index));
				correct8=new JSONObject(optionsArray8.get(index));
				correct9=new JSONObject(optionsArray9.get(index));

				correct1String= correct1.getString("correct");
				correct2String= correct2.getString("correct");
				correct3String= correct3.getString("correct");
				correct4String= correct4.getString("correct");
				correct5String= correct5.getString("correct");
				correct6String= correct6.getString("correct");
				correct7String= correct7.getString("correct");
				correct8String= correct8.getString("correct");
				correct9String= correct9.getString("correct");
			}
			else{

				correct1=new JSONObject(optionsArray1.get(index));
				correct2=new JSONObject(optionsArray2.get(index));
				correct3=new JSONObject(optionsArray3.get(index));
				correct4=new JSONObject(optionsArray4.get(index));
				correct5=new JSONObject(optionsArray5.get(index));
				correct6=new JSONObject(optionsArray6.get(index));
				correct7=new JSONObject(optionsArray7.get(index));
				correct8=new JSONObject(optionsArray8.get(index));
				correct9=new JSONObject(optionsArray9.get(index));
				correct10=new JSONObject(optionsArray10.get(index));
				correct11=new JSONObject(optionsArray11.get(index));
				correct12=new JSONObject(optionsArray12.get(index));
				correct13=new JSONObject(optionsArray13.get(index));
				correct14=new JSONObject(optionsArray14.get(index));
				correct15=new JSONObject(optionsArray15.get(index));
				correct16=new JSONObject(optionsArray16.get(index));

				correct1String= correct1.getString("correct");
				correct2String= correct2.getString("correct");
				correct3String= correct3.getString("correct");
				correct4String= correct4.getString("correct");
				correct5String= correct5.getString("correct");
				correct6String= correct6.getString("correct");
				correct7String= correct7.getString("correct");
				correct8String= correct8.getString("correct");
				correct9String= correct9.getString("correct");
				correct10String= correct10.getString("correct");
				correct11String= correct11.getString("correct");
				correct12String= correct12.getString("correct");
				correct13String= correct13.getString("correct");
				correct14String= correct14.getString("correct");
				correct15String= correct15.getString("correct");
				correct16String= correct16.getString("correct");

			}


		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Every level builds the grid from the stored image2 size through creatingImageViews.
	 */
	public void drawLines(int width,int height){
		switch (level) {
		case 1:


			creatingImageViews(widthTransparentImage,heightTransparentImage);
			break;
		case 2:


			creatingImageViews(widthTransparentImage,heightTransparentImage);
			break;

		case 3:


			creatingImageViews(widthTransparentImage,heightTransparentImage);	
			break;
		}


	}




	/**
	 * Creates the transparent clickable cells laid over the grid
	 * 
	 * @param width
	 * @param height
	 */
	void creatingImageViews(int width,int height){


		// Level 1 places a 2x2 grid at fixed fractions of the screen rather than of the picture.
		// On a 1080 by 1920 screen the cells sit at (24, 52), (360, 52), (24, 320) and (360, 320).
		if(level==1){

			int xCell=screenWidth/45;
			int yCell=(screenHeight/15)-(screenHeight/25);




			//creating a transparent image view
			for(int cell=0;cell<loopCountOptions;cell++){

				if(cell==1){
					xCell=screenWidth/3;
				}
				if(cell==2){

					xCell=screenWidth/45;
					yCell=screenHeight/6;
				}

				if(cell==3){

					xCell=screenWidth/3;
					yCell=screenHeight/6;
				}
				imageViewCell=new ImageView(this);
				imageViewCell.setX(xCell);
				imageViewCell.setY(yCell);
				// Cell ids start at 1 and match the case labels in checkRightWrong.
				// checkRightAnswerOnTimeOut finds cell N as overlay child N-1, so the cells must
				// be the overlay's first children, in this order.
				imageViewCell.setId(cell+1);

				imageViewCell.setOnClickListener(commonClickListener);


				// Level 1 cells are half the picture wide and a third of it tall.
				LinearLayout.LayoutParams cellParams=new LinearLayout.LayoutParams(widthTransparentImage/2,heightTransparentImage/3);
				frameLayoutdrawLines.addView(imageViewCell,cellParams);

			}


		}else if(level==3){

			// Level 3 starts at (0, 0), since the two terms cancel, and steps a quarter of the
			// picture across. After cells 3, 7 and 11 it moves down a quarter and back to x 0,
			// which gives four rows of four.
			int xCell=(screenWidth/15)-(screenWidth/15);
			int yCell=(screenHeight/15)-(screenHeight/15);

			for(int cell=0;cell<loopCountOptions;cell++){

				imageViewCell=new ImageView(this);
				imageViewCell.setX(xCell);
				imageViewCell.setY(yCell);
				imageViewCell.setId(cell+1);

				imageViewCell.setOnClickListener(commonClickListener);


				LinearLayout.LayoutParams cellParams=new LinearLayout.LayoutParams(widthTransparentImage/4,heightTransparentImage/4);
				frameLayoutdrawLines.addView(imageViewCell,cellParams);
				// For example, a 756-pixel-wide picture gives x positions 0, 189, 378 and 567 in
				// each row.
				xCell=xCell+widthTransparentImage/4;

				if(cell==3){
					yCell=yCell+heightTransparentImage/4;
					xCell=(screenWidth/15)-(screenWidth/15);
				}
				else if(cell==7){
					yCell=yCell+heightTransparentImage/4;
					xCell=(screenWidth/15)-(screenWidth/15);

				}
				else if(cell==11){
					yCell=yCell+heightTransparentImage/4;
					xCell=(screenWidth/15)-(screenWidth/15);
				}
			}


		}
		else{

			/**
			 * Creating transparent cells which change when a correct or wrong mark is shown
			 */


			int xCell=(screenWidth/15)-(screenWidth/15);
			// Level 2 lays out three rows of three, stepping a third of the picture and wrapping
			// after cells 2 and 5; for example, x positions 0, 252 and 504 for a 756-pixel-wide
			// picture.
			int yCell=(screenHeight/15)-(screenHeight/15);


			//creating a transparent image view
			for(int cell=0;cell<loopCountOptions;cell++){



				imageViewCell=new ImageView(this);
				imageViewCell.setX(xCell);
				imageViewCell.setY(yCell);
				imageViewCell.setId(cell+1);

				imageViewCell.setOnClickListener(commonClickListener);


				LinearLayout.LayoutParams cellParams=new LinearLayout.LayoutParams(widthTransparentImage/3,heightTransparentImage/3);
				frameLayoutdrawLines.addView(imageViewCell,cellParams);

				xCell=xCell+widthTransparentImage/3;

				if(cell==2){
					yCell=yCell+heightTransparentImage/3;
					xCell=(screenWidth/15)-(screenWidth/15);
				}
				else if(cell==5){
					yCell=yCell+heightTransparentImage/3;
					xCell=(screenWidth/15)-(screenWidth/15);
				}
			}



		}

	}
	/**
	 * The first tick comes one second later. Each tick reposts itself while time remains.
	 */
	public void startTimer() {
		customHandler.postDelayed(updateTimerThread, 1000);
	}

	/**
	 * One countdown tick: it decrements secs and shows it or, once secs drops below zero, ends the
	 * question. On the below-zero path it does not repost itself, so the countdown stays stopped
	 * until start3SecondsTimer or a resume starts it again.
	 */
	private Runnable updateTimerThread = new Runnable() {
		public void run() {
			secs = secs - 1;
			// An answer sets secs to -1, so the next tick arrives here with isClicked true and
			// only resets the time and advances index. A real timeout arrives with isClicked false
			// and is scored as a miss.
			if (secs < 0){
				// 5 is the last index of the six questions requested with size=6. Answering the
				// question at index 5 moves index to 6 here, so the check 6 <= 5 at the
				// animation's end sends the player to the result page.
				if (index <= 5){


					if(level==1){
						secs=10;
					}
					else if(level==2){
						secs=20;
					}
					else if(level==3){
						System.out.println("chances secs called new timer "+secs);
						secs=25;
					}


					// An unanswered question shows its right cells. Single mode then flags the
					// opponent side, and callingCoinAnimation waits 1.5 seconds with no coins,
					// because single_secs_status is still 0.
					if(!isClicked){
						checkRightAnswerOnTimeOut();
						if(gametype.equals("single")){


							applicationVariable.setCheckAnswerUser(false);
							applicationVariable.setCheckAnswerAlsario2(false);
							applicationVariable.setCheckAnswerAlsario(true);
							applicationVariable.setCheckAnswerUser2(false);
							callingCoinAnimation();



						}

						else{
							// Multi mode reports a timeout as a wrong answer (status 0).
							applicationVariable.setCheckAnswerUser(false);
							callingServerForStatus(0);	

						}

					}

					// This advance happens within a second of the answer, before the coin
					// animation ends, so the animation's end sees the next index.
					index++;					



				}
				else{
					// Past the sixth question the time is not reset and index does not move.
					if(!isClicked){

						checkRightAnswerOnTimeOut();
						System.out.println("chances secs "+secs);
						if(gametype.equals("single")){


							applicationVariable.setCheckAnswerUser(false);
							applicationVariable.setCheckAnswerAlsario2(false);
							applicationVariable.setCheckAnswerAlsario(true);
							applicationVariable.setCheckAnswerUser2(false);
							callingCoinAnimation();


						}

						else{
							applicationVariable.setCheckAnswerUser(false);
							callingServerForStatus(0);	


						}
					}

				}

			} else { 

				// At zero every cell stops accepting clicks, and the next tick ends the question.
				if(secs==0){

					for(int i=0;i<loopCountOptions;i++){
						frameLayoutdrawLines.getChildAt(i).setOnClickListener(null);	
						System.out.println("incrementing-------------->"+i);
					}

				}
				// Under five seconds, each tick replaces the effects player with the timer sound.
				if(secs<5){
					stopPlaying();
					applicationVariable.mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.timer);
					applicationVariable.mediaPlayer.start();

				}
				System.out.println("ye bi 22222 value " + secs);

				try {


					timerText.setText(String.format("%02d", secs));


					// The spinner animation restarts and the tick reposts itself one second later.
					// An exception here skips the repost, which stops the countdown.
					frameAnimation = (AnimationDrawable) timerImageView.getBackground();
					frameAnimation.start();
					customHandler.postDelayed(this, 1000);
				} catch (Exception e) {

					e.printStackTrace();

				}



			}

		}
	};
	/**
	 * Click handler shared by every grid cell.
	 */
	View.OnClickListener commonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){

			int id=v.getId();
			// chances counts every click, including the ones that are then ignored.
			chances++;
			// A click is checked only while at most level+1 clicks have been made and fewer than
			// level right cells have been found. At level 2 the third click is checked but a
			// fourth is not.
			if (chances <= level + 1) {
				if (isCorrect < level) {

					// The cell's listener is removed first, so the same cell cannot be scored
					// twice.
					v.setOnClickListener(null);
					checkRightWrong(id,v);

				}
			}
		}
	};
	/**
	 * Called on click to check whether correct or wrong answer selected
	 * @param id
	 * @param v
	 */
	public void checkRightWrong(int id,View v){

		// Maps cell id N to correctN and marks the cell right or wrong. A wrong click sets the
		// answer flags to the opponent side before createWrongAnswerImage; callingCoinAnimation
		// and coinAnimation read these flags later. Ids above the level's cell count never arrive,
		// because only that many cells exist.
		switch (id) {
		case 1:
			System.out.println("called");

			try {
				// Some cases wrap createRightAnswerImage in runOnUiThread. Clicks already arrive
				// on the main thread, so it runs at once either way.
				if(correct1.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});



				}
				else{

					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);



					createWrongAnswerImage(v);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 2:
			System.out.println("called 2");

			try {
				if(correct2.getString("correct").equals("1")){

					createRightAnswerImage(v);

				}
				else{
					System.out.println("If the value is A2 else "+correct2.getString("correct"));

					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 3:
			System.out.println("called 3");

			System.out.println("3` Clickewd");
			try {
				if(correct3.getString("correct").equals("1")){

					createRightAnswerImage(v);


				}
				else{
					System.out.println("If the value is B1 else "+correct3.getString("correct"));

					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 4:
			System.out.println("called 4");
			try {
				if(correct4.getString("correct").equals("1")){

					createRightAnswerImage(v);

				}
				else{
					System.out.println("If the value is B2 else "+correct4.getString("correct"));
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 5:
			System.out.println("called");

			try {
				if(correct5.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});

				}
				else {
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			System.out.println("called");

			try {
				if(correct6.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});

				}						
				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);

					createWrongAnswerImage(v);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 7:

			try {
				if(correct7.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});


				}						
				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 8:
			System.out.println("called");
			try {
				if(correct8.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});

				}						
				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 9:

			System.out.println("called");
			try {
				if(correct9.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});
				}				
				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case 10:

			System.out.println("called");

			try {
				if(correct10.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});

				}

				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);



				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 11:
			System.out.println("called");
			try {
				if(correct11.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});
				}		

				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 12:

			System.out.println("called");
			try {
				if(correct12.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});
				}				
				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 13:

			System.out.println("called");
			try {
				if(correct13.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});
				}				
				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case 14:

			try {
				if(correct14.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});

				}						

				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 15:

			System.out.println("called");
			try {
				if(correct15.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});

				}						

				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 16:
			System.out.println("called");

			try {
				if(correct16.getString("correct").equals("1")){
					runOnUiThread(new Runnable() {
						public void run() {
							createRightAnswerImage(v);
						}
					});

				}						

				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(false);
					createWrongAnswerImage(v);


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;	

		}
	}

	/**
	 * Releases what the screen holds: the expiry timer, the profile bitmaps and the app's cache
	 * directory. It then asks for a garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		image1=null;
		image2=null;
		timerText=null;
		userScoreText=null;
		alsarioScoreText=null;


		if(ctimer!=null){
			ctimer.cancel();
			ctimer=null;
		}


		// The profile pictures' bitmaps are recycled, so they must not be drawn again afterwards.
		// The cast requires the drawable to be a BitmapDrawable.
		if(selfProfilePic!=null){
			BitmapDrawable picture=(BitmapDrawable) selfProfilePic.getDrawable();
			if(picture!=null){
				picture.getBitmap().recycle();
			}
		}
		if(opponentProfilePic!=null){
			BitmapDrawable picture=(BitmapDrawable) opponentProfilePic.getDrawable();
			if(picture!=null){
				picture.getBitmap().recycle();
			}
		}

		if(image1!=null){
			parentLayout.setBackgroundResource(0);
			image1.setBackgroundResource(0);
			image2.setBackgroundResource(0);


			timerImageView.setBackgroundResource(0);
		}



		// trimCache deletes the whole app cache directory, not only files from this screen.
		try {
			trimCache(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		Runtime.getRuntime().gc();
	}

	
	/**
	 * Deletes the context's cache directory and everything in it. Any exception is swallowed.
	 */
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Recursively deletes the given directory
	 * @param dir
	 * @return
	 */
	public static boolean deleteDir(File dir) {
		// Works depth first: each child is deleted before its parent, and the first failure
		// returns false and leaves the rest in place. A plain file skips the loop and is deleted
		// directly.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	/**
	 * to handle coin animation
	 */
	
	private void coinAnimation() {
		// ltimerstatus 1 lets this animation's end move the game on. callBack 0 keeps onResume
		// from restarting the countdown meanwhile.
		ltimerstatus=1;

		callBack=0;
		System.out.println("applicationVariable.setCheckAnswerUser" + applicationVariable.isCheckAnswerUser);
		System.out.println("applicationVariable.setCheckAnswerAlsario2" + applicationVariable.isCheckAnswerAlsario2);
		System.out.println("applicationVariable.setCheckAnswerAlsario" + applicationVariable.isCheckAnswerAlsario);
		System.out.println("applicationVariable.setCheckAnswerUser2" + applicationVariable.isCheckAnswerUser2);
		try{
		// frameAnimation is null until the first countdown tick, so a failed stop is ignored.
		frameAnimation.stop();
		}catch(Exception e){}


		// Three-second timer ticking every half second. Each tick clears isRunning3SecondTimer and
		// shows one more coin with a drop sound. From the fifth tick on, coin 4 is shown and the
		// end sound is chained after the drop.
		lTimer=new CountDownTimer(3000, 500) {
			int countFor5Coins=-1;
			ObjectAnimator animX1;
			ObjectAnimator animY1;
			ObjectAnimator animX;
			ObjectAnimator animY;
			ObjectAnimator animX2;
			ObjectAnimator animY2;
			ObjectAnimator animX3;
			ObjectAnimator animY3;
			ObjectAnimator animX4;
			ObjectAnimator animY4;
			public void onTick(long millisUntilFinished) {

				runOnUiThread(new Runnable() {
					public void run() {
						isRunning3SecondTimer=false;
						System.out.println("value of count "+countFor5Coins);
						countFor5Coins++;
						if(countFor5Coins>=4){
							coinImageView[4].setVisibility(View.VISIBLE);
							stopPlayingCoinSound();
							ApplicationVariable.mediaPlayerCoin = MediaPlayer.create(getApplicationContext(),R.raw.coin_drop);
							ApplicationVariable.mediaPlayerCoin.start();

							ApplicationVariable.mediaPlayerCoin.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									stopPlayingCoinSound();
									ApplicationVariable.mediaPlayerCoin = MediaPlayer.create(getApplicationContext(),R.raw.anim_end);
									ApplicationVariable.mediaPlayerCoin.start();

								}

							});

						}
						else{
							System.out.println("value of count under count for 5 coins else"+countFor5Coins);
							coinImageView[countFor5Coins].setVisibility(View.VISIBLE);
							stopPlayingCoinSound();
							ApplicationVariable.mediaPlayerCoin = MediaPlayer.create(getApplicationContext(),R.raw.coin_drop);
							ApplicationVariable.mediaPlayerCoin.start();
							ApplicationVariable.mediaPlayerCoin.setLooping(true);
						}
					}
				});

			}

			// Picks a target for each of the five coins: the user's score when isCheckAnswerUser
			// is set and oppcoinstatus is 0 or 2, otherwise the opponent's. The animators are only
			// gathered and started when the loop reaches the fifth coin.
			public void onFinish() {
				animSetXY = new AnimatorSet();
				for(int i=0;i<coinImageView.length;i++){

					if(i==0){

						if(applicationVariable.isCheckAnswerUser && (oppcoinstatus==0 || oppcoinstatus==2)){

							if(gametype.equals("multi")){
								// Multi mode adds the five points here, before the animation;
								// single mode adds them in userScore5 when the animation ends.
								USER_SCORE=USER_SCORE+5;
							}

							// The -80 offset lifts the coins above the score text's Y position.
							animX = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (userScoreText.getX()));
							animY = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (userScoreText.getY()-80));
						}
						else{
							if(gametype.equals("multi")){
								ALSARIO_SCORE=ALSARIO_SCORE+5;
							}

							animX = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (alsarioScoreText.getX()));
							animY = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (alsarioScoreText.getY()-80));

							// An opponent payout records the question as wrong for the user,
							// unless the id is already listed or the user side was paid first
							// (multicheckindex 1).
							if(!questionIdToSent.contains(questionId) && multicheckindex==0){
								questionIdToSent=questionIdToSent+questionId+":0,";

							}
						}


					}

					else if(i==1){

						if(applicationVariable.isCheckAnswerUser && (oppcoinstatus==0 || oppcoinstatus==2)){
							animX1 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (userScoreText.getX()));
							animY1 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (userScoreText.getY()-80));

						}
						else{
							animX1 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (alsarioScoreText.getX()));
							animY1 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (alsarioScoreText.getY()-80));

						}

					}


					else if(i==2){
						if(applicationVariable.isCheckAnswerUser && (oppcoinstatus==0 || oppcoinstatus==2)){

							animX2 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (userScoreText.getX()));
							animY2 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (userScoreText.getY()-80));

						}
						else{
							animX2 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (alsarioScoreText.getX()));
							animY2 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (alsarioScoreText.getY()-80));

						}



					}

					else if(i==3){
						if(applicationVariable.isCheckAnswerUser && (oppcoinstatus==0 || oppcoinstatus==2)){

							animX3 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (userScoreText.getX()));
							animY3 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (userScoreText.getY()-80));

						}
						else{
							animX3 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (alsarioScoreText.getX()));
							animY3 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (alsarioScoreText.getY()-80));

						}

					}

					else if(i==4){

						if(applicationVariable.isCheckAnswerUser && (oppcoinstatus==0 || oppcoinstatus==2)){

							animX4 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (userScoreText.getX()));
							animY4 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (userScoreText.getY()-80));	
						}
						else{
							animX4 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (alsarioScoreText.getX()));
							animY4 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (alsarioScoreText.getY()-80));	
						}

						animSetXY.playTogether(
								animX,
								animY,
								animX1,
								animY1,
								animX2,
								animY2,
								animX3,
								animY3,
								animX4,
								animY4
								);
						// All ten animators run together for 700 ms.
						animSetXY.setDuration(700);
						animSetXY.start();
						System.out.println("Kaise call ho rha h 222222222 " );

						animSetXY.addListener(new AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								System.out.println("Kaise call ho rha h 3333333333");
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {

								// The used coins and their layer are discarded, and a fresh hidden
								// set is built for the next payout.
								coinLayout.removeView(coinImageView[0]);
								coinLayout.removeView(coinImageView[1]);
								coinLayout.removeView(coinImageView[2]);
								coinLayout.removeView(coinImageView[3]);
								coinLayout.removeView(coinImageView[4]);
								parentLayout.removeView(coinLayout);
								creatCoin();
								// Skipped when onPause has cleared ltimerstatus; onResume replays
								// the coin step instead.
								if(ltimerstatus==1){
									// The countdown tick has already advanced index, so this asks
									// whether another question remains. With six questions, index
									// 6 fails 6 <= 5 and goes to the result branch.
									if (index <= ClientServerInterface.jArray.length() - 1){					

										isClicked=false;
										if(gametype.equals("single")){
											// In single mode a five-coin payout always goes to the
											// user.
											userScore5();
										}
										else{
											// Two-step multi payout. If the user was just paid and
											// the opponent is also flagged, oppcoinstatus 2
											// replays this animation with oppcoinstatus 1 to pay
											// the opponent five; otherwise the opponent gets two
											// coins. Example: both flagged with oppcoinstatus 2
											// pays the user 5, sets oppcoinstatus to 1, replays,
											// pays the opponent 5, then moves on.
											if(applicationVariable.isCheckAnswerUser && (oppcoinstatus==0 || oppcoinstatus==2)){

												applicationVariable.isCheckAnswerUser=false;
												userScoreText.setText(String.format("%02d",USER_SCORE));
												if(	applicationVariable.isCheckAnswerAlsario && oppcoinstatus==2){
													oppcoinstatus=1;
													multicheckindex=0;
													coinAnimation();
													return;
												}
												else if(	applicationVariable.isCheckAnswerAlsario) {
													applicationVariable.isCheckAnswerUser2=false;
													multicheckindex=0;
													coinAnimationForTwoCoins();
													return;
												}

											}
											else if(applicationVariable.isCheckAnswerAlsario && (oppcoinstatus==1 || oppcoinstatus==2)){
												// The mirror case pays the opponent first. The
												// returns skip the advance below, so only the last
												// animation in a chain sets up the next question.
												applicationVariable.isCheckAnswerAlsario=false;
												alsarioScoreText.setText(String.format("%02d",ALSARIO_SCORE));
												if(	applicationVariable.isCheckAnswerUser && oppcoinstatus==2){
													oppcoinstatus=0;
													multicheckindex=1;
													coinAnimation();
													return;
												}
												else if(	applicationVariable.isCheckAnswerUser) {
													applicationVariable.isCheckAnswerUser2=true;
													multicheckindex=1;
													coinAnimationForTwoCoins();
													return;
												}
											}

										}

										// Next question: capture the screen, clear the overlay and
										// rebuild the cells, start the short delay, then load the
										// pictures and answers for the new index. The delay's
										// first tick comes after setImage has reset the question
										// state.
										screenShot.takeSnapShot(parentLayout);
										removeViews();
										creatingImageViews(widthTransparentImage,heightTransparentImage);

										start3SecondsTimer();			
										chances=0;
										countFor5Coins=0;
										setImage(index);
										setCorrectAnswer(index);

									}
									else{

										// Last question: the same payout logic runs. Only when no
										// second animation is started does it compute the elapsed
										// time and open the result page.
										if(gametype.equals("single")){
											userScore5();
										}
										else{
											if(applicationVariable.isCheckAnswerUser && (oppcoinstatus==0 || oppcoinstatus==2)){
												applicationVariable.isCheckAnswerUser=false;
												userScoreText.setText(String.format("%02d",USER_SCORE));
												if(	applicationVariable.isCheckAnswerAlsario && oppcoinstatus==2){
													oppcoinstatus=1;
													coinAnimation();
													return;
												}
												else if(	applicationVariable.isCheckAnswerAlsario) {
													applicationVariable.isCheckAnswerUser2=false;
													coinAnimationForTwoCoins();
													return;
												}

											}
											else if(applicationVariable.isCheckAnswerAlsario && (oppcoinstatus==1 || oppcoinstatus==2)){
												applicationVariable.isCheckAnswerAlsario=false;
												alsarioScoreText.setText(String.format("%02d",ALSARIO_SCORE));
												if(	applicationVariable.isCheckAnswerUser && oppcoinstatus==2){
													oppcoinstatus=0;
													coinAnimation();
													return;
												}
												else if(	applicationVariable.isCheckAnswerUser) {
													applicationVariable.isCheckAnswerUser2=true;
													coinAnimationForTwoCoins();
													return;
												}
											}
										}
										screenShot.takeSnapShot(parentLayout);

										countFor5Coins=0;
										calenderTimeNow();	
										// Drops the trailing comma, so "31:1,32:0," becomes
										// "31:1,32:0".
										if(questionIdToSent.endsWith(",")){
											questionIdToSent=questionIdToSent.substring(0, questionIdToSent.length() - 1);
										}
										timeDifferenceHour=nowHOUR-prevHOUR;
										timeDifferenceMintues=nowMINUTE-prevMINUTE;
										timeDifferenceSeconds=nowSECONDS-prevSECONDS;
										// the parts are of the seconds in all, so a minute begun does not leave negative seconds
										int seconds=timeDifferenceHour*3600+timeDifferenceMintues*60+timeDifferenceSeconds;
										timeDifference=seconds/3600+":"+seconds/60%60+":"+seconds%60;
										applicationVariable.setTimeduration(timeDifference);
										resultpageIntent.putExtra("timeDifference", timeDifference);
										resultpageIntent.putExtra("quizscore", USER_SCORE);
										resultpageIntent.putExtra("chifroscore", ALSARIO_SCORE);
										resultpageIntent.putExtra("catType", catType);
										resultpageIntent.putExtra("catId", catId);
										resultpageIntent.putExtra("questionIdToSent",questionIdToSent);
										resultpageIntent.putExtra("fromSpotDiff", fromSpotDiff);
										resultpageIntent.putExtra("level", level);
										resultpageIntent.putExtra("gametype",gametype);
										resultpageIntent.putExtra("catename",categoryname);
										// finish() closes this screen, so going back from the
										// result page does not return to the ended game.
										startActivity(resultpageIntent);
										finish();
									}
								}
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});
					}

				}
			}
		};
		lTimer.start();
	}

	/**
	 * to remove the images marked right or wrong from the screen
	 */
	private void removeViews() {

		// The overlay's children are all removed only when at least one cell was marked. The list
		// is then emptied for the next question.
		for(int i=0;i<right_wrong_images.size();i++){


			frameLayoutdrawLines.removeAllViews();

		}
		right_wrong_images.clear();

	}
	/**
	 * animation of two coins
	 */
	private void coinAnimationForTwoCoins(){

		// 1.5-second timer ticking every half second. The first tick shows coin 0; later ticks
		// show coin 1 and chain the end sound after the drop.
		lTimer=new CountDownTimer(1500, 500) {
			int countFor2Coins=-1;
			ObjectAnimator animX1;
			ObjectAnimator animY1;
			ObjectAnimator animX;
			ObjectAnimator animY;
			public void onTick(long millisUntilFinished) {
				runOnUiThread(new Runnable() {
					public void run() {
						isRunning3SecondTimer=false;
						countFor2Coins++;

						if(countFor2Coins>=1){
							coinImageView[1].setVisibility(View.VISIBLE);
							stopPlayingCoinSound();
							ApplicationVariable.mediaPlayerCoin = MediaPlayer.create(getApplicationContext(),R.raw.coin_drop);
							ApplicationVariable.mediaPlayerCoin.start();
							ApplicationVariable.mediaPlayerCoin.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									stopPlayingCoinSound();
									ApplicationVariable.mediaPlayerCoin = MediaPlayer.create(getApplicationContext(),R.raw.anim_end);
									ApplicationVariable.mediaPlayerCoin.start();

								}

							});
						}
						else{
							coinImageView[countFor2Coins].setVisibility(View.VISIBLE);
							stopPlayingCoinSound();
							ApplicationVariable.mediaPlayerCoin = MediaPlayer.create(getApplicationContext(),R.raw.coin_drop);
							ApplicationVariable.mediaPlayerCoin.start();
						}
					}
				});

			}

			public void onFinish() {
				// The payout goes to the user when isCheckAnswerUser2 is set and oppcoinstatus is
				// 1, otherwise to the opponent. The two points are added once, on the first coin.
				animSetXY = new AnimatorSet();

				// The set is built and started only in the pass where i is 1, so the animation
				// plays only if WebServiceUrlUtil.COIN_ON_WRONGANSWER is at least 2.
				for(int i=0;i<WebServiceUrlUtil.COIN_ON_WRONGANSWER ;i++){
					if(i==0){

						if(applicationVariable.isCheckAnswerUser2 && oppcoinstatus==1){
							animX = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (userScoreText.getX()));
							animY = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (userScoreText.getY()-80));
							userScore2();


						}

						else{
							animX = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (alsarioScoreText.getX()));
							animY = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (alsarioScoreText.getY()-80));

							alsarioScore2();	
						}

					}

					else if(i==1){

						if(applicationVariable.isCheckAnswerUser2 && oppcoinstatus==1){

							animX1 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (userScoreText.getX()));
							animY1 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (userScoreText.getY()-80));
						}
						else{

							animX1 = ObjectAnimator.ofFloat(coinImageView[i],"translationX", (alsarioScoreText.getX()));
							animY1 = ObjectAnimator.ofFloat(coinImageView[i],"translationY", (alsarioScoreText.getY()-80));
						}


						animSetXY.playTogether(animX,
								animY,
								animX1,
								animY1);
						animSetXY.setDuration(700);
						animSetXY.start();
						animSetXY.addListener(new AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								coinLayout.removeView(coinImageView[0]);
								coinLayout.removeView(coinImageView[1]);
								coinLayout.removeView(coinImageView[2]);
								coinLayout.removeView(coinImageView[3]);
								coinLayout.removeView(coinImageView[4]);
								parentLayout.removeView(coinLayout);
								creatCoin();
								// Unlike the five-coin end, this end does not check ltimerstatus.
								// It always moves on to the next question or, after the last one,
								// to the result page.
								if (index <= ClientServerInterface.jArray.length() - 1){

									screenShot.takeSnapShot(parentLayout);

									removeViews();
									creatingImageViews(widthTransparentImage,heightTransparentImage);
									System.out.println("chances secs two coins "+secs);
									isClicked=false;
									start3SecondsTimer();		
									chances=0;
									countFor2Coins=0;
									setImage(index);
									setCorrectAnswer(index);

								}
								else{
									screenShot.takeSnapShot(parentLayout);

									// Before leaving, the effects player is released and the
									// elapsed time is computed as in coinAnimation.
									stopPlaying();
									calenderTimeNow();	
									if(questionIdToSent.endsWith(",")){
										questionIdToSent=questionIdToSent.substring(0, questionIdToSent.length() - 1);
									}
									timeDifferenceHour=nowHOUR-prevHOUR;
									timeDifferenceMintues=nowMINUTE-prevMINUTE;
									timeDifferenceSeconds=nowSECONDS-prevSECONDS;
									// the parts are of the seconds in all, so a minute begun does not leave negative seconds
									int seconds=timeDifferenceHour*3600+timeDifferenceMintues*60+timeDifferenceSeconds;
									timeDifference=seconds/3600+":"+seconds/60%60+":"+seconds%60;
									applicationVariable.setTimeduration(timeDifference);
									//Passing the question ids with their answer status to the result page
									resultpageIntent.putExtra("timeDifference", timeDifference);
									resultpageIntent.putExtra("quizscore", USER_SCORE);
									resultpageIntent.putExtra("chifroscore", ALSARIO_SCORE);
									resultpageIntent.putExtra("catType", catType);
									resultpageIntent.putExtra("fromSpotDiff", fromSpotDiff);
									resultpageIntent.putExtra("questionIdToSent",questionIdToSent);
									resultpageIntent.putExtra("catId", catId);
									resultpageIntent.putExtra("level", level);
									resultpageIntent.putExtra("gametype",gametype);
									resultpageIntent.putExtra("catename",categoryname);
									startActivity(resultpageIntent);
									finish();
								}



							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});

					}

				}

			}
		};
		lTimer.start();
	}

	/**
	 * Function to create coin layout and to add coin into it
	 */
	public void creatCoin(){

		// Builds a new full-screen coin layer on each call. Callers remove the previous layer from
		// parentLayout first; otherwise both stay attached.
		coinLayout=new RelativeLayout(this);
		coinImageView[0]=new ImageView(this);
		coinImageView[0].setBackgroundResource(R.drawable.coin);
		// The first coin starts a tenth of the width in and the coins are a sixth apart, giving x
		// 108, 288, 468, 648 and 828 on a 1080-pixel-wide screen. All sit at half the screen
		// height and stay hidden until a coin timer shows them.
		coinImageView[0].setX(screenWidth/10);
		coinImageView[0].setVisibility(View.GONE);

		coinImageView[1]=new ImageView(this);
		coinImageView[1].setBackgroundResource(R.drawable.coin);
		coinImageView[1].setX(coinImageView[0].getX()+screenWidth/6);
		coinImageView[1].setVisibility(View.GONE);

		coinImageView[2]=new ImageView(this);
		coinImageView[2].setBackgroundResource(R.drawable.coin);
		coinImageView[2].setX(coinImageView[1].getX()+screenWidth/6);
		coinImageView[2].setVisibility(View.GONE);

		coinImageView[3]=new ImageView(this);
		coinImageView[3].setBackgroundResource(R.drawable.coin);
		coinImageView[3].setX(coinImageView[2].getX()+screenWidth/6);
		coinImageView[3].setVisibility(View.GONE);

		coinImageView[4]=new ImageView(this);
		coinImageView[4].setBackgroundResource(R.drawable.coin);
		coinImageView[4].setX(coinImageView[3].getX()+screenWidth/6);
		coinImageView[4].setVisibility(View.GONE);

		coinImageView[0].setY(screenHeight/2);
		coinImageView[1].setY(screenHeight/2);
		coinImageView[2].setY(screenHeight/2);
		coinImageView[3].setY(screenHeight/2);
		coinImageView[4].setY(screenHeight/2);

		RelativeLayout.LayoutParams coinImageViewParams = new RelativeLayout.LayoutParams(screenWidth/10,screenHeight/17);
		LinearLayout.LayoutParams coinButtonParams=new LinearLayout.LayoutParams(screenWidth,screenHeight);
		coinLayout.setLayoutParams(coinButtonParams);
		System.out.println("print either visible or not "+coinLayout.getVisibility());
		// The layer is appended below the other children of the vertical layout, so a Y of
		// -screenHeight lifts it up over the screen.
		coinLayout.setY((-screenHeight));
		parentLayout.addView(coinLayout);

		coinLayout.addView(coinImageView[0],coinImageViewParams);
		coinLayout.addView(coinImageView[1],coinImageViewParams);
		coinLayout.addView(coinImageView[2],coinImageViewParams);
		coinLayout.addView(coinImageView[3],coinImageViewParams);
		coinLayout.addView(coinImageView[4],coinImageViewParams);

	}


	/**
	 * to stop the music playing so that old tracks does not memory leak
	 */
	private void stopPlaying() {

		// Stops and releases the shared effects player and clears the reference. Each new sound
		// then gets a new player, and a second call does nothing.
		if (applicationVariable.mediaPlayer != null) {
			applicationVariable.mediaPlayer.stop();
			applicationVariable.mediaPlayer.release();
			applicationVariable.mediaPlayer = null;
		}
	}

	/**
	 * Same release step for the coin sound player, which is a static ApplicationVariable field.
	 */
	private void stopPlayingCoinSound() {

		if (ApplicationVariable.mediaPlayerCoin != null) {
			ApplicationVariable.mediaPlayerCoin.stop();
			ApplicationVariable.mediaPlayerCoin.release();
			ApplicationVariable.mediaPlayerCoin = null;
		}
	}

	/**
	 * To create accurate answweres view on screen
	 * @param v
	 */
	public void createRightAnswerImage(final View v){

		// Counts and marks a right cell and plays the correct sound. Once the question is over, it
		// records the outcome and hands on to the coin step.
		isCorrect++;
		right_wrong_images.add(v);
		v.setBackgroundResource(R.drawable.right_stat);

		stopPlaying();
		applicationVariable.mediaPlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.correct);
		applicationVariable.mediaPlayer.start();

		// The question ends when level right cells are found or level+1 clicks are used. At level
		// 2, a right cell on the third click ends the question with only one right cell, and
		// nothing is recorded as correct.
		if(isCorrect>=level || chances>=level+1){
			if(isCorrect==level){
				ApplicationVariable.correctAnswers++;
				ApplicationVariable.unattemptQuiz--;
				// Once the question is solved, every cell stops taking clicks.
				for(int i=0;i<loopCountOptions;i++){
					frameLayoutdrawLines.getChildAt(i).setOnClickListener(null);	

				}
				if(!questionIdToSent.contains(questionId)){
					questionIdToSent=questionIdToSent+questionId+":1,";

				}
				WebServiceUrlUtil.CORRECT_ANSWER_COUNT++;
				// Five or more seconds left earns the user the five-coin payout. Fewer earns two
				// coins and also sets the opponent flag. At level 1, solving it at secs 7 takes
				// the five-coin branch and at secs 3 the two-coin branch.
				if(secs>=5){
					applicationVariable.setCheckAnswerUser(true);
					applicationVariable.setCheckAnswerAlsario2(true);
					applicationVariable.setCheckAnswerAlsario(false);
					applicationVariable.setCheckAnswerUser2(false);
				}
				else{
					applicationVariable.setCheckAnswerUser(false);
					applicationVariable.setCheckAnswerAlsario2(false);
					applicationVariable.setCheckAnswerAlsario(true);
					applicationVariable.setCheckAnswerUser2(true);
				}


			}

			// The seconds left are kept for callingCoinAnimation and UpdateScore. secs is then set
			// to -1, so the next countdown tick ends the question without scoring it as a timeout.
			single_secs_status=secs;

			secs=-1;
			System.out.println("chances secs "+secs);
			isClicked=true;
			isCorrect=0;
			isWrong=0;


			if(gametype.equals("single")){
				callingCoinAnimation();
			}
			else{
				// Whenever this branch is reached, multi mode sets the user flag and posts status
				// 1.
				applicationVariable.setCheckAnswerUser(true);
				callingServerForStatus(1);
			}
		}							
	}

	/**
	 * to mark a wrong answer on screen
	 * @param v
	 */
	public void createWrongAnswerImage(final View v){

		// Counts and marks a wrong cell and plays the incorrect sound.
		isWrong++;
		right_wrong_images.add(v);
		v.setBackgroundResource(R.drawable.wrong_stat);
		stopPlaying();
		applicationVariable.mediaPlayer = MediaPlayer.create(
				getApplicationContext(), R.raw.incorrect);
		applicationVariable.mediaPlayer.start();
		// The question ends on level+1 wrong cells or level+1 clicks; at level 1 a wrong second
		// click ends it.
		if(isWrong==level+1 || chances==level+1){
			ApplicationVariable.incorrectAnswers++;
			ApplicationVariable.unattemptQuiz--;
			single_secs_status=secs;
			secs=-1;
			for(int i=0;i<loopCountOptions;i++){
				frameLayoutdrawLines.getChildAt(i).setOnClickListener(null);	

			}
			// Records the question as wrong unless its id is already in the list. The listeners of
			// all cells were cleared just above.
			if(!questionIdToSent.contains(questionId)){
				questionIdToSent=questionIdToSent+questionId+":0,";
			}
			isWrong=0;
			isCorrect=0;
			isClicked=true;

			// In single mode, the flags set by checkRightWrong make callingCoinAnimation pay
			// nothing; multi mode posts status 0.
			if(gametype.equals("single")){
				callingCoinAnimation();
			}
			else{
				applicationVariable.setCheckAnswerUser(false);
				callingServerForStatus(0);

			}



		}

	}
	/**
	 * Adds five points to the user, updates the label and counts one attempted question.
	 */
	public void userScore5() {

		USER_SCORE = USER_SCORE + 5;
		userScoreText.setText(String.format("%02d",USER_SCORE));
		Common.attemptQuestion++;

	}
	/**
	 * Two-point version, used by coinAnimationForTwoCoins.
	 */
	public void userScore2() {

		USER_SCORE = USER_SCORE + 2;
		Common.attemptQuestion++;
		userScoreText.setText(String.format("%02d",USER_SCORE));

	}

	/**
	 * The opponent's two-point payout, also counted in Common.attemptQuestion.
	 */
	public void alsarioScore2() {


		Common.attemptQuestion++;
		ALSARIO_SCORE =ALSARIO_SCORE+2;
		System.out.println();

		alsarioScoreText.setText(String.format("%02d",ALSARIO_SCORE));
	}
	/**
	 * To find the right answer on the time out
	 */
	public void checkRightAnswerOnTimeOut(){
		// The list is emptied first, so only the right cells found below are kept for removeViews.
		// The cell for option N is overlay child N-1, and it loses its listener.
		right_wrong_images.clear();
		if(level==1){

			try {
				if(correct1.getString("correct").equals("1")){

					View image=frameLayoutdrawLines.getChildAt(0);
					image.setOnClickListener(null);
					right_wrong_images.add(image);





					System.out.println("Correct1 "+right_wrong_images.size());



					// At level 1, each match sets the right mark on the first collected cell,
					// get(0).
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);

				}

				if(correct2.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(1);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					System.out.println("Correct1 "+right_wrong_images.size());
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}
				if(correct3.getString("correct").equals("1")){
					System.out.println("Correct3");
					View image=frameLayoutdrawLines.getChildAt(2);
					image.setOnClickListener(null);

					right_wrong_images.add(image);
					System.out.println("Correct1 "+right_wrong_images.size());
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}
				if(correct4.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(3);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					System.out.println("Correct1 "+right_wrong_images.size());
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(level==2){

			try {
				if(correct1.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(0);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}

				if(correct2.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(1);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}
				if(correct3.getString("correct").equals("1")){
					System.out.println("Correct3");
					View image=frameLayoutdrawLines.getChildAt(2);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}
				if(correct4.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(3);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}
				if(correct5.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(4);

					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}

				if(correct6.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(5);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}

				if(correct7.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(6);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}

				if(correct8.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(7);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}
				if(correct9.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(8);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Levels 2 and 3 mark every collected cell in a final loop, so the earlier get(0)
			// calls only repeat the first mark.
			for(int i=0;i<right_wrong_images.size();i++){

				//mark every right answer when the time out is finished

				right_wrong_images.get(i).setBackgroundResource(R.drawable.right_stat);
			}

		}
		if(level==3){
			try {
				if(correct1.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(0);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}

				if(correct2.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(1);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}
				if(correct3.getString("correct").equals("1")){
					System.out.println("Correct3");
					View image=frameLayoutdrawLines.getChildAt(2);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}
				if(correct4.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(3);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}
				if(correct5.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(4);

					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}

				if(correct6.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(5);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}

				if(correct7.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(6);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}

				if(correct8.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(7);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}

				if(correct9.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(8);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}

				if(correct10.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(9);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}

				if(correct11.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(10);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}

				if(correct12.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(11);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}

				if(correct13.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(12);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}

				if(correct14.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(13);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}
				if(correct15.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(14);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
					right_wrong_images.get(0).setBackgroundResource(R.drawable.right_stat);
				}
				if(correct16.getString("correct").equals("1")){
					View image=frameLayoutdrawLines.getChildAt(15);
					image.setOnClickListener(null);
					right_wrong_images.add(image);
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
			for(int i=0;i<right_wrong_images.size();i++){

				//mark every right answer when the time out is finished

				right_wrong_images.get(i).setBackgroundResource(R.drawable.right_stat);
			}
		}
	}
	/**
	 * Records the current time, used when the quiz ends
	 */
	public void calenderTimeNow(){

		// Calendar.HOUR is the hour of the half day, 0 to 11, so the hour difference is taken on a
		// 12-hour clock.
		Calendar c = Calendar.getInstance(); 
		nowHOUR=c.get(Calendar.HOUR); 
		nowMINUTE=c.get(Calendar.MINUTE);
		nowSECONDS=c.get(Calendar.SECOND);
		System.out.println("timeGameStart from calendert"+nowHOUR+nowMINUTE+nowSECONDS);
	}
	/**
	 * Records the time when the quiz begins
	 */
	public void calenderTimePrev(){

		// Start-of-round counterpart, called at the start of onCreate.
		Calendar c = Calendar.getInstance(); 
		prevHOUR=c.get(Calendar.HOUR); 
		prevMINUTE=c.get(Calendar.MINUTE);
		prevSECONDS=c.get(Calendar.SECOND);
		System.out.println("timeGameStart from calendert"+prevHOUR+prevMINUTE+prevSECONDS);
	}
	/**
	 * Separate handler for the short delay before each question's countdown.
	 */
	private Handler customHandler3Seconds = new Handler();
	/**
	 * False during that delay and during coin ticks, true once the countdown starts. onBackPressed
	 * reacts only when it is true, and onPause uses it to drop a pending delay.
	 */
	private boolean isRunning3SecondTimer=false;
	private int secs3Second=1;

	/**
	 * to call listener for timer
	 */
	public void start3SecondsTimer() {
		// Shows the full time for the coming question and schedules the delay. With secs3Second at
		// 1, the runnable fires after one and two seconds, and the countdown's first tick comes a
		// second later, so the first decrement lands about three seconds after this call.
		timerText.setText("");
		secs3Second=1;
		isRunning3SecondTimer=false;
		timerText.setText(String.format("%02d", secs));
		customHandler3Seconds.postDelayed(update3SecondsTimerThread, 1000);
	}
	/**
	 * Short delay before the question timer starts
	 */
	private Runnable update3SecondsTimerThread = new Runnable() {



		public void run() {
			secs3Second = secs3Second - 1;
			if (secs3Second < 0) {


				// The delay ends on the second run, when the counter drops from 0 to -1.
				isRunning3SecondTimer=true;
				customHandler3Seconds.removeCallbacks(update3SecondsTimerThread);
				startTimer();	

			} else {

				customHandler3Seconds.postDelayed(this, 1000);

			}

		}
	};
	/**
	 * to handle click listner on positive buttons
	 */
	public void positiveButton(){


		// Leaves the game from the back dialog: it plays a click sound with a short vibration,
		// cancels the expiry timer and opens the result page.
		stopPlaying();

		myVib.vibrate(50);
		mPlayer =  MediaPlayer.create(getApplicationContext(),R.raw.buttonsound);
		mPlayer.start();

		mPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();

			}
		});

		if(ctimer!=null){
			ctimer.cancel();
			ctimer=null;
		}

		if(gametype.equals("single")){
			callingResultPage();
		}
		else{
			//Calling multiplayer status update and result page

			stopPlaying();

			customHandler.removeCallbacks(updateTimerThread);
			// A multi player who quits ends with the opponent one point ahead.
			ALSARIO_SCORE=USER_SCORE+1;
			parentLayout.removeView(coinLayout);
			creatCoin();
			screenShot.takeSnapShot(parentLayout);
			// In multi mode the countdown and the coin layer are reset and the screen is captured
			// before the result page opens.
			callingResultPage();

		}




	}
	public void negativeButton(){



		// Resumes play from the back dialog by reposting the countdown that onBackPressed removed.
		myVib.vibrate(50);
		mPlayer =  MediaPlayer.create(getApplicationContext(),R.raw.buttonsound);
		mPlayer.start();

		mPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();

			}
		});



		customHandler.postDelayed(updateTimerThread, 1000);



	}

	/**
	 * Calling class for Providing time out to Asyntask
	 */
	protected void checkTime_Out() {
		// Starts the fetch and a watchdog thread that waits up to 35 seconds for it.
		SpotQuizFetch tsk = new SpotQuizFetch();
		tsk.execute();
		final Thread timeoutThread = new Thread() {

			public void run() {
				try {

					// get throws on timeout, on cancellation by doInBackground and on
					// interruption. Each case cancels the task and, on the main thread, shows the
					// connection alert, dismisses the progress dialog, sets Common.connect_status
					// and closes the screen. A cancelled AsyncTask does not call onPostExecute.
					tsk.get(35000,
							TimeUnit.MILLISECONDS);
				} catch (Exception e1) {
					tsk.cancel(true);
					SpotTheDifference.this.runOnUiThread(new Runnable() {
						public void run() {
							con.showAlertDialog(SpotTheDifference.this, "Can't Able to Connect with Server", "Please try after sometime?? ", false);

							pDialog.dismiss();
							Common.connect_status=1;
							finish();

						}
					});
				}
			}

		};

		timeoutThread.start();
	}
	/**
	 * Background fetch that runs in stages: first the question list, then, in multi mode, a check
	 * that the opponent received it. checkTime_Out starts each stage.
	 */
	class SpotQuizFetch extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SpotTheDifference.this);
			if(gametype.equals("single")){
				pDialog.setMessage(Html.fromHtml(getString(R.string.opening)));

			}
			else {
				// In multi mode the message says whether the quiz is being fetched or the
				// opponent's receipt is awaited.
				if(multiPlayer_quizget_status==0){
					pDialog.setMessage("Establishing Connection");	
				}
				else if(multiPlayer_quizget_status==1){
					opponentInitial= String.valueOf(Common.multi_name.charAt(0));
					pDialog.setMessage("Connecting With "+opponentInitial.toUpperCase()+ Common.multi_name.substring(1)+".");

				}

			}


			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		/**
		 * Fetches the quiz or the multiplayer receive status from the server
		 * */
		@Override
		protected String doInBackground(String... args) {
			try {
				String params = "";
				// Single mode asks for six questions of the category and level for the stored
				// user.
				if(gametype.equals("single")){
					// Building Parameters
					params = "catId=" +catId+"&size=6&userId=" + userId + "&levelId="+level+"&ageGroup=2";
					jsnArray=jParser.makeHttpRequestSotTheDiff(WebServiceUrlUtil.globalUrlSpotTheDifference, "GET",params);
				}
				else{
					//for multiplayer

					if(gametype.equals("multi") && multiPlayer_quizget_status==0){

						// A playagainstatus of 7 adds the counter id to the request. Real
						// opponents are user types "1" to "4"; any other type uses the dummy
						// endpoint with only the game id and the size.
						if(Common.playagainstatus==7){
							//for custom quiz

							params = "size=6&gameId=" +Common.gameid+"&gameUserId=" +Common.game_opp_userid+"&quizNumber=" +Common.quiznumber+"&status=" +Common.playagainstatus+"&couId=" +Common.counterId;
							url_multi=WebServiceUrlUtil.multiplayerplay;

						}
						else{
							if(Common.opponent_user_type.equals("1") || Common.opponent_user_type.equals("2") || Common.opponent_user_type.equals("3") || Common.opponent_user_type.equals("4")){
								//for real user
								params = "size=6&gameId=" +Common.gameid+"&gameUserId=" +Common.game_opp_userid+"&quizNumber=" +Common.quiznumber+"&status=" +Common.playagainstatus;
								url_multi=WebServiceUrlUtil.multiplayerplay;

							}
							else{
								//for dummy user
								params = "gameId=" +Common.gameid+"&size=6";
								url_multi=WebServiceUrlUtil.dummymultiplayerplay;
							}
						}


						jsnArray=jParser.makeHttpRequestSotTheDiff(url_multi, "GET",params);

					}
					else{

						// Second stage: for real opponents the server's quizRecStat becomes the
						// stage; for a simulated opponent the task waits two seconds and sets the
						// stage to 2.
						if(Common.opponent_user_type.equals("1") || Common.opponent_user_type.equals("2") || Common.opponent_user_type.equals("3") || Common.opponent_user_type.equals("4")){
							//for real user
							params = "gameId=" +Common.gameid+"&gameUserId=" +Common.game_opp_userid+"&quizNumber=" +Common.quiznumber;
							jsnreceivestatus = jParser1.makeHttpRequest(WebServiceUrlUtil.quiz_received_confirmation, "GET",params);
							multiPlayer_quizget_status=jsnreceivestatus.getInt("quizRecStat");
						}
						else{
							//for dummy user
							Thread.sleep(2000);
							multiPlayer_quizget_status=2;

						}
					}

				}
				System.out.println("params paramsparams"+params);

			} catch (Exception e1) {
				e1.printStackTrace();
				// a confirmation that got no answer ends as the watchdog's time-out does
				cancel(false);
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String result) {
			// dismiss the dialog once done
			pDialog.dismiss();
			try {
				// ClientServerInterface.jsonString is searched for the no-quiz message. When it is
				// found, a toast and a stored message report it and the screen closes.
				if(ClientServerInterface.jsonString.contains("There is no quiz for you please wait for new.")){

					Toast.makeText(getApplicationContext(),
							"Congratulations!You have solved all the questions of this quiz please wait for new.",
							Toast.LENGTH_SHORT)
							.show();
					applicationVariable.setMessage("Congratulations!You have solved all the questions of this quiz please wait for new.");
					System.out.println("applicationVariable :"+applicationVariable.getMessage());
					finish();
				}
				else{
					// A fetch that brought no questions (no answer, or one that is no list) ends as
					// the watchdog's time-out does.
					if(jsnArray == null){
						con.showAlertDialog(SpotTheDifference.this, "Can't Able to Connect with Server", "Please try after sometime?? ", false);
						Common.connect_status=1;
						finish();
						return;
					}

					// After the first multi stage, the confirmation stage starts and this call
					// returns. Only a stage value of 2 below shows the questions.
					if(gametype.equals("single")){
						//for single
						multiPlayer_quizget_status=2;
					}
					else if(gametype.equals("multi") && multiPlayer_quizget_status==0){
						if (con.isConnectingToInternet()) {
							multiPlayer_quizget_status=1;	
							checkTime_Out();
						} else {
							// canceled due to no connection
							Common.internet_connection=1;
							finish();
						}
						return;
					}

					if(multiPlayer_quizget_status==2){

						// The level selection screen is closed once the questions are ready.
						if(LevelSelectionSpotTheDifference.getInstance()!=null){
							LevelSelectionSpotTheDifference.act.finish();
						}


						// The question prompt comes from the first entry of the static
						// ClientServerInterface.jArray, whose length the index checks elsewhere
						// use as the question count.
						if(!ClientServerInterface.jArray.getJSONObject(0).isNull("quiz")){
							textSpotTheDifference.setText(ClientServerInterface.jArray.getJSONObject(0).getString("quiz"));
						}

						// Every question starts as unattempted; answered questions are subtracted
						// later.
						ApplicationVariable.unattemptQuiz=jsnArray.length();

						for(int i=0;i<jsnArray.length();i++){
							quizFileId.add(jsnArray.getJSONObject(i).getString("quizFileId"));
							quizFileId2.add(jsnArray.getJSONObject(i).getString("quizFileId2"));
							Common.questionSize++;

							optionsAnswer.add(jsnArray.getJSONObject(i));
							// Each question's options array is read at positions 0 to 3, 0 to 8 or
							// 0 to 15, by level. A shorter array throws a JSONException, which is
							// only logged, and the game is then not set up.
							if(level==1){
								optionsArray1.add(optionsAnswer.get(i).getJSONArray("options").getString(0));
								optionsArray2.add(optionsAnswer.get(i).getJSONArray("options").getString(1));
								optionsArray3.add(optionsAnswer.get(i).getJSONArray("options").getString(2));
								optionsArray4.add(optionsAnswer.get(i).getJSONArray("options").getString(3));


							}
							else if(level==2){
								optionsArray1.add(optionsAnswer.get(i).getJSONArray("options").getString(0));
								optionsArray2.add(optionsAnswer.get(i).getJSONArray("options").getString(1));
								optionsArray3.add(optionsAnswer.get(i).getJSONArray("options").getString(2));
								optionsArray4.add(optionsAnswer.get(i).getJSONArray("options").getString(3));
								optionsArray5.add(optionsAnswer.get(i).getJSONArray("options").getString(4));
								optionsArray6.add(optionsAnswer.get(i).getJSONArray("options").getString(5));
								optionsArray7.add(optionsAnswer.get(i).getJSONArray("options").getString(6));
								optionsArray8.add(optionsAnswer.get(i).getJSONArray("options").getString(7));
								optionsArray9.add(optionsAnswer.get(i).getJSONArray("options").getString(8));

							}
							else{
								optionsArray1.add(optionsAnswer.get(i).getJSONArray("options").getString(0));
								optionsArray2.add(optionsAnswer.get(i).getJSONArray("options").getString(1));
								optionsArray3.add(optionsAnswer.get(i).getJSONArray("options").getString(2));
								optionsArray4.add(optionsAnswer.get(i).getJSONArray("options").getString(3));
								optionsArray5.add(optionsAnswer.get(i).getJSONArray("options").getString(4));
								optionsArray6.add(optionsAnswer.get(i).getJSONArray("options").getString(5));
								optionsArray7.add(optionsAnswer.get(i).getJSONArray("options").getString(6));
								optionsArray8.add(optionsAnswer.get(i).getJSONArray("options").getString(7));
								optionsArray9.add(optionsAnswer.get(i).getJSONArray("options").getString(8));
								optionsArray10.add(optionsAnswer.get(i).getJSONArray("options").getString(9));
								optionsArray11.add(optionsAnswer.get(i).getJSONArray("options").getString(10));
								optionsArray12.add(optionsAnswer.get(i).getJSONArray("options").getString(11));
								optionsArray13.add(optionsAnswer.get(i).getJSONArray("options").getString(12));
								optionsArray14.add(optionsAnswer.get(i).getJSONArray("options").getString(13));
								optionsArray15.add(optionsAnswer.get(i).getJSONArray("options").getString(14));
								optionsArray16.add(optionsAnswer.get(i).getJSONArray("options").getString(15));
								System.out.println("optionsAnsweroptionsAnswer "+optionsAnswer.get(i).getJSONArray("options").getString(15));


							}


						}


						// Shows question 0 in order: pictures first, then the cell grid, the coin
						// layer, the start delay and the answers.
						setImage(index);
						drawLines(screenWidth/6,(screenHeight/16)-(screenHeight/5));
						creatCoin();

						start3SecondsTimer();
						setCorrectAnswer(index);
						callBack=1;

					}

				}
			}catch(JSONException je){
				je.printStackTrace();
			}

		}

	}

	/**
	 * To call result page next activity
	 */
	void callingResultPage(){

		// An unanswered current question is appended as wrong, without a trailing comma.
		if(!isClicked){

			questionIdToSent=questionIdToSent+questionId+":0";
		}
		if(questionIdToSent.endsWith(",")){
			questionIdToSent=questionIdToSent.substring(0, questionIdToSent.length() - 1);
		}
		calenderTimeNow();
		// the parts are of the seconds in all, so a minute begun does not leave negative seconds
		int seconds=(nowHOUR-prevHOUR)*3600+(nowMINUTE-prevMINUTE)*60+nowSECONDS-prevSECONDS;
		// Elapsed seconds are rebuilt from the start and end times, as in onBackPressed.
		timeDifference=seconds/3600+":"+seconds/60%60+":"+seconds%60;

		resultpageIntent.putExtra("quizscore", USER_SCORE);
		resultpageIntent.putExtra("chifroscore", ALSARIO_SCORE);
		resultpageIntent.putExtra("catType", catType);
		resultpageIntent.putExtra("fromSpotDiff", fromSpotDiff);			
		resultpageIntent.putExtra("catId", catId);

		resultpageIntent.putExtra("questionIdToSent",questionIdToSent);
		resultpageIntent.putExtra("timeDifference", timeDifference);
		resultpageIntent.putExtra("level", level);
		resultpageIntent.putExtra("gametype",gametype);
		resultpageIntent.putExtra("catename",categoryname);
		// The countdown is removed after finish(), so no further tick runs on the closing screen.
		startActivity(resultpageIntent);
		finish();
		customHandler.removeCallbacks(updateTimerThread);

	}
	/**
	 * To check before calling next page
	 */
	public void callingCoinAnimation(){
		// Chooses the single-mode payout. The user gets five coins when the question ended with at
		// least five seconds left and the user flag set, and two coins when time was left and the
		// two-coin flag set. Otherwise a 1.5-second pause with no coins leads to the next question
		// or the result page. Multi mode does nothing here.
		if(gametype.equals("single")){
			// For example, solving it at secs 7 pays five coins, solving it at secs 3 pays two,
			// and a wrong answer or a timeout (single_secs_status 0) takes the pause.
			if(single_secs_status>=5 && applicationVariable.isCheckAnswerUser) { 
				oppcoinstatus=0;
				coinAnimation();
			}
			else if(single_secs_status>0 && applicationVariable.isCheckAnswerUser2)
			{   oppcoinstatus=1;
			coinAnimationForTwoCoins();
			}
			else{
				CountDownTimer ct=new CountDownTimer(1500,1000){

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						parentLayout.removeView(coinLayout);

						// Same advance as after a coin animation. The coin layer is recreated only
						// when another question follows.
						if(index <= ClientServerInterface.jArray.length() - 1){
							creatCoin();
							isClicked=false;
							screenShot.takeSnapShot(parentLayout);
							removeViews();
							creatingImageViews(widthTransparentImage,heightTransparentImage);

							start3SecondsTimer();		
							chances=0;
							setImage(index);
							setCorrectAnswer(index);
						}

						else{
							screenShot.takeSnapShot(parentLayout);

							callingResultPage();
						}
					}};ct.start();          

			}
		}
	}
	/**
	 * Function to calling status update animation
	 * @param status
	 */
	public void callingServerForStatus(int status){
		int dummystatus;
		int finishedsecs_multi;
		// status 1 means the user solved the question. curstatus is what UpdateScore sends to the
		// server.
		if(status==1){
			tempscore=5;
			curstatus=1;
		}
		else{
			tempscore=0;
			curstatus=0;
		}

		// Without a connection the game ends with Common.internet_connection set.
		if (con.isConnectingToInternet()) {
			// Real opponents go through the server; any other type is simulated locally.
			if(Common.opponent_user_type.equals("1") || Common.opponent_user_type.equals("2") || Common.opponent_user_type.equals("3") || Common.opponent_user_type.equals("4")){

				updatingStatus();

			}
			else{
				//simulated opponent answers after a random delay
				final int finishedsecs=(new Random()).nextInt(4);
				// The random delay is 1, 1, 2 or 3 seconds: nextInt(4) gives 0 to 3, and 0 is
				// raised to 1.
				if(finishedsecs==0){
					finishedsecs_multi=1000;

				}
				else{

					finishedsecs_multi=finishedsecs*1000;
				}


				// dummystatus 0 means the simulated opponent answered wrong; 1 or 2 means right.
				dummystatus=(new Random()).nextInt(3);
				// If the user answered within the first three seconds of the level's time (at
				// least 22 of 25, 17 of 20 or 7 of 10 seconds left), oppcoinstatus is 2 and both
				// sides can be paid. Otherwise it takes the random status.
				if(single_secs_status>=22 && multi_time_answered_counter==25){
					oppcoinstatus=2;
				}
				else if(single_secs_status>=17 && multi_time_answered_counter==20){
					oppcoinstatus=2;
				}
				else if(single_secs_status>=7 && multi_time_answered_counter==10){
					oppcoinstatus=2;
				}
				else{
					oppcoinstatus=dummystatus;
				}




				CountDownTimer ct=new CountDownTimer(finishedsecs_multi,1000){

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						// A wrong simulated opponent leaves the payout to the user if they solved
						// the question; otherwise the game moves straight on.
						if(dummystatus==0){


							applicationVariable.setCheckAnswerAlsario(false);
							if(applicationVariable.isCheckAnswerUser){
								Common.dummy_incorrect_answers++;
								coinAnimation();
							}
							else{
								if(index <= ClientServerInterface.jArray.length() - 1){
									isClicked=false;
									parentLayout.removeView(coinLayout);
									creatCoin();
									screenShot.takeSnapShot(parentLayout);
									removeViews();
									creatingImageViews(widthTransparentImage,heightTransparentImage);

									start3SecondsTimer();		
									chances=0;
									setImage(index);
									setCorrectAnswer(index);
								}

								else{
									callingResultPage();
								}
							}
						}
						else{
							// A right simulated opponent sets the opponent flag and plays the
							// five-coin step, whose end may chain a second payout.
							Common.dummy_correct_answers++;
							applicationVariable.setCheckAnswerAlsario(true);
							coinAnimation();
						}
					}

				};ct.start();

			}


		}
		else{

			Common.internet_connection=1;

			finish();

		}


	}

	/**
	 * For posting status of multiplayer by quiz taker
	 */
	protected void updatingStatus(){



		// Runs UpdateScore under a 30-second watchdog that ends the game on timeout or
		// cancellation, as checkTime_Out does for the fetch.
		UpdateScore tsk = new UpdateScore();
		tsk.execute();
		final Thread timeoutThread = new Thread() {

			public void run() {
				try {

					tsk.get(30000,
							TimeUnit.MILLISECONDS);
				} catch (Exception e1) {
					tsk.cancel(true);
					SpotTheDifference.this.runOnUiThread(new Runnable() {
						public void run() {
							con.showAlertDialog(SpotTheDifference.this, "Can't Able to Connect with Server", "Please try after sometime?? ", false);

							pDialog.dismiss();
							Common.connect_status=1;
							finish();

						}
					});
				}
			}

		};

		timeoutThread.start();




	}

	/**
	 * Sends the user's result for the current question and uses the reply to decide the opponent's
	 * payout.
	 */
	class UpdateScore extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();



		}

		/**
		 * Sends the answer status of the quiz taker to the server
		 * */
		@Override
		protected String doInBackground(String... args) {
			try {

				// For example, level 1 answered with 7 seconds left sends a timeBar of 3. A
				// timeout leaves single_secs_status at 0 and sends the full 10.
				multi_time_answered=multi_time_answered_counter-single_secs_status;
				String	params =  "gameUserId="+Common.game_current_userid+"&gameId=" +Common.gameid+"&quizId="+questionId+"&status="+curstatus+"&timeBar="+multi_time_answered;
				jsnstatus=jParser.makeHttpRequest(WebServiceUrlUtil.multiplayerstatusupdate, "GET",params);
				// A status that got no answer ends as the watchdog's time-out does, not on the
				// last round's status.
				if(jsnstatus == null)
					cancel(false);



			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return null;
		}

		/**
		 * Handles the opponent's status returned by the server
		 * **/
		protected void onPostExecute(String result) {

			try {
				// An oppStatus of -1 means the opponent left. The opponent score is set to -1,
				// Common.game_left_status to 1, and the result page opens.
				int status=jsnstatus.getInt("oppStatus");
				oppcoinstatus=jsnstatus.getInt("oppCoinStatus");


				if(status==-1){
					parentLayout.removeView(coinLayout);
					creatCoin();
					screenShot.takeSnapShot(parentLayout);
					ALSARIO_SCORE=-1;
					Common.game_left_status=1;
					callingResultPage();
				}


				else if(status==0){

					// Opponent wrong: oppcoinstatus is forced to 0, so only the user can be paid,
					// and only if they solved the question.
					applicationVariable.setCheckAnswerAlsario(false);
					oppcoinstatus=0;
					if(applicationVariable.isCheckAnswerUser){

						coinAnimation();
					}
					else{
						if(index <= ClientServerInterface.jArray.length() - 1){
							isClicked=false;
							parentLayout.removeView(coinLayout);
							creatCoin();
							screenShot.takeSnapShot(parentLayout);
							removeViews();
							creatingImageViews(widthTransparentImage,heightTransparentImage);

							start3SecondsTimer();		
							chances=0;
							setImage(index);
							setCorrectAnswer(index);
						}

						else{

							callingResultPage();
						}
					}

				}
				else{

					// Opponent right: if the user did not solve the question, oppcoinstatus
					// becomes 1 so the five coins go to the opponent. Otherwise the server's
					// oppCoinStatus decides the payout order.
					applicationVariable.setCheckAnswerAlsario(true);

					if(!applicationVariable.isCheckAnswerUser){
						oppcoinstatus=1;
					}
					coinAnimation();
				}




			} catch (Exception e) {
				e.printStackTrace();
			}





		}

	}

}
