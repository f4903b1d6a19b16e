/*
 * Shows a column of three level buttons and an instructions button, unlocks levels from a server
 * reply, and opens the SpotTheDifference screen for the chosen level. onCreate reads the extras,
 * builds the layout and, when online, calls checkTimeOut, which runs
 * SpotTheDifferenceLevelAsynctask under a 20-second watchdog thread. The field calling_counter
 * picks the task's mode: 0 fetches the highest unlocked level, and 1, set by a level click in a
 * non-single game, searches for an opponent and hands the result to multiPlayerSearch. The click
 * listener, the task and multiPlayerSearch share level, calling_counter, multiarray and pDialog,
 * and callingSpot copies them into the game intent before finishing this screen.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelSelectionSpotTheDifference extends Activity{
	/**
	 * Returns the instance stored in act by the latest onCreate, or null if no instance has been
	 * created yet.
	 */
	public static Activity getInstance(){
		return act;
	}
	private LocalDatabase localDatabase;
	private Button level1,level2,level3,level4;
	Context mContext;
	private ProgressDialog pDialog;
	JSONObject jsnObject = new JSONObject();
	ConnectionDetector con;
	ClientServerInterface jParser = new ClientServerInterface();
	private int catId;
	private String userId;
	String inst_level="inst_spot";
	String catType;
	private Vibrator myVib;
	Intent intentGamePage;
	static LevelSelectionSpotTheDifference act=null;
	String gametype=null;
	MediaPlayer mPlayer=null;
	/**
	 * The chosen level, 1 to 3, set by a click before either branch so that the search request and
	 * callingSpot both read it.
	 */
	int level=0;
	/**
	 * Task mode: 0 for the first request, 1 after a level click in a multiplayer game; nothing in
	 * this class sets it back to 0.
	 */
	int calling_counter=0;
	/**
	 * Filled by the opponent search; multiPlayerSearch reads it after the task ends.
	 */
	JSONArray multiarray=null;
	String categoryname=null;
	public int screenHeight,screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		localDatabase = new LocalDatabase(this);
		mContext=LevelSelectionSpotTheDifference.this;
		act=this;
		con = new ConnectionDetector(LevelSelectionSpotTheDifference.this);
		// If the stored id is empty, userId stays null, and string concatenation then sends the
		// text "null" as the userId parameter.
		if(localDatabase.ReadUserID("userID").length()!=0){
			userId=localDatabase.ReadUserID("userID");
		}
		Intent intent=getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		catId=intent.getExtras().getInt("catId");
		catType=intent.getExtras().getString("catType");
		gametype=intent.getExtras().getString("gametype");
		categoryname=intent.getExtras().getString("categoryname");
		createBackground();
		myVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		// Offline, no request runs and the buttons stay as built: all enabled, with levels 2 and 3
		// left on the default button background.
		if (con.isConnectingToInternet()) {
			checkTimeOut();
		}
		// Built once here and reused by callingSpot, which fills its extras just before starting
		// it.
		intentGamePage = new Intent(getApplicationContext(),SpotTheDifference.class);
	}
	private void createBackground() {
		LinearLayout ll=new LinearLayout(this);
		ll.setBackgroundResource(R.drawable.app_bg);
		ll.setOrientation(LinearLayout.VERTICAL);
		Typeface font1= Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.ttf");
		level1=new Button(this);
		level1.setId(1);
		// setX and setY run before layout, so each button gets the same translation on top of its
		// slot in the column; on a 720-pixel-wide screen that is 90 px right and 360 px down.
		level1.setX(screenWidth/8);
		level1.setY(screenWidth/2);
		level1.setGravity(Gravity.CENTER);
		level1.setText("LEVEL 1");
		level1.setTextColor(Color.WHITE);
		level1.setTypeface(null, Typeface.BOLD);
		level1.setBackgroundResource(R.drawable.commonbutton);
		level1.setOnClickListener(commonClickListener);
		level1.setTypeface(font1);
		level1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		
		level2=new Button(this);
		level2.setId(2);
		level2.setX(screenWidth/8);
		level2.setY(screenWidth/2);
		level2.setGravity(Gravity.CENTER);
		level2.setText("LEVEL 2");
		level2.setTextColor(Color.WHITE);
		level2.setTypeface(null, Typeface.BOLD);
		level2.setOnClickListener(commonClickListener);
		level2.setTypeface(font1);
		level2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		
		level3=new Button(this);
		level3.setId(3);
		level3.setX(screenWidth/8);
		level3.setY(screenWidth/2);
		level3.setGravity(Gravity.CENTER);
		level3.setText("LEVEL 3");
		level3.setTextColor(Color.WHITE);
		level3.setTypeface(null, Typeface.BOLD);
		level3.setOnClickListener(commonClickListener);
		level3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		level3.setTypeface(font1);
		
		level4=new Button(this);
		level4.setId(4);
		level4.setX(screenWidth/8);
		level4.setY(screenWidth/2);
		level4.setGravity(Gravity.CENTER);
		level4.setText("INSTRUCTIONS");
		level4.setTypeface(null, Typeface.BOLD);
		level4.setBackgroundResource(R.drawable.commonbutton);
		level4.setTextColor(Color.WHITE);
		level4.setOnClickListener(commonClickListener);
		level4.setTypeface(font1);
		level4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		
		// Each button is three quarters of the screen wide and a twelfth of it tall, using integer
		// division; 720 by 1280 gives 540 by 106 px.
		LinearLayout.LayoutParams l1P = new LinearLayout.LayoutParams(screenWidth/2+screenWidth/4, screenHeight/12);
		LinearLayout.LayoutParams l2P = new LinearLayout.LayoutParams(screenWidth/2+screenWidth/4, screenHeight/12);
		// The 15 is in raw pixels, not dp, so the gap between buttons looks smaller on denser
		// screens.
		l2P.setMargins(0, 15, 0, 0);
		LinearLayout.LayoutParams l3P = new LinearLayout.LayoutParams(screenWidth/2+screenWidth/4, screenHeight/12);
		l3P.setMargins(0, 15, 0, 0);
		LinearLayout.LayoutParams l4P = new LinearLayout.LayoutParams(screenWidth/2+screenWidth/4, screenHeight/12);
		l4P.setMargins(0, 15, 0, 0);
		ll.addView(level1,l1P);
		ll.addView(level2,l2P);
		ll.addView(level3,l3P);
		ll.addView(level4,l4P);
		setContentView(ll);
	}
	protected void checkTimeOut() {
		// A new task is made on every call, since an AsyncTask can be executed only once.
		final SpotTheDifferenceLevelAsynctask tsk=new SpotTheDifferenceLevelAsynctask();
		tsk.execute();
		// now start a new thread and wait up to 20 seconds for the task
		Thread timeoutThread=new Thread(){
			public void run(){
				try{
					// wait for 20 seconds
					tsk.get(20000,TimeUnit.MILLISECONDS);
				}catch(Exception ex){
					// Reached on timeout, interruption, cancellation or any failure inside the
					// task; the task is cancelled and the alert is posted to the UI thread,
					// because this code runs on the watchdog thread.
					tsk.cancel(true);
					((Activity)mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// Alert fail action (to set on UI thread)
							con.showAlertDialog(LevelSelectionSpotTheDifference.this, "Can't Able to Connect with Server", "Please try after sometime?? ", false);
							pDialog.dismiss();
						} 
					});
				}
			}
		};
		timeoutThread.start();
	}
	class SpotTheDifferenceLevelAsynctask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LevelSelectionSpotTheDifference.this);
			// In mode 0 the dialog text announces the game; in mode 1 it says an opponent is being
			// searched for.
			if(calling_counter==0)
				pDialog.setMessage("Opening Spot The Difference ...");
			else
				pDialog.setMessage("Finding Opponent ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		protected String doInBackground(String... args) {
			try {
				// Mode 0 sends catId and userId; onPostExecute reads the reply from
				// ClientServerInterface.jObjectMakeHttpRequest, not from jsnObject.
				if(calling_counter==0){
					String param = "catId="+catId+"&userId="+userId;
	    			jsnObject = jParser.makeHttpRequest(WebServiceUrlUtil.globalUrlSpotTheDifferenceLevel, "GET", param);
			    }else{
			    	multiarray = new JSONArray();
			    	// For example, catId 5, user 42, catType "kids" and level 2 give
			    	// "catId=5&userId=42&ageGroup=kids&levelId=2".
			    	String param = "catId="+catId+"&userId="+userId+"&ageGroup="+catType+"&levelId="+level;
	    			multiarray = jParser.makeHttpRequestMultiReq(WebServiceUrlUtil.multiplayersearch, "GET", param);
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if(calling_counter==0){
				try {
					System.out.println(" WebServiceUrl_Util.SPOT_THE_DIFFERENCE_LEVEL "+ClientServerInterface.jObjectMakeHttpRequest);
					// When "level" is absent or null, the buttons keep the state they were built
					// with.
					if(!ClientServerInterface.jObjectMakeHttpRequest.isNull("level")){
						// Stored in the shared static field, so callingSpot can forward it to the
						// game screen.
						WebServiceUrlUtil.SPOT_THE_DIFFERENCE_LEVEL=ClientServerInterface.jObjectMakeHttpRequest.getString("level");
						// "1" unlocks only level 1, and "2" unlocks levels 1 and 2. Any other
						// value unlocks all three; locked buttons end on the locks image.
						if(ClientServerInterface.jObjectMakeHttpRequest.get("level").equals("1")){
							level2.setBackgroundResource(R.drawable.commonbutton);
							level3.setBackgroundResource(R.drawable.commonbutton);
							level1.setEnabled(true);
							level2.setEnabled(false);
							level3.setEnabled(false);
							level2.setBackgroundResource(R.drawable.locks);
							level3.setBackgroundResource(R.drawable.locks);
						}else if(ClientServerInterface.jObjectMakeHttpRequest.get("level").equals("2")){
							level2.setBackgroundResource(R.drawable.commonbutton);
							level3.setBackgroundResource(R.drawable.disable_level);
							level1.setEnabled(true);
							level2.setEnabled(true);
							level3.setEnabled(false);
							level3.setBackgroundResource(R.drawable.locks);
						}else{
							System.out.println("yeeeeeeeeeeeeeee");
							level1.setBackgroundResource(R.drawable.commonbutton);
							level2.setBackgroundResource(R.drawable.commonbutton);
							level3.setBackgroundResource(R.drawable.commonbutton);
							level1.setEnabled(true);
							level2.setEnabled(true);
							level3.setEnabled(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				multiPlayerSearch();
			}
		}
	}
	/**
	 * Vibrates and plays the click sound, then starts the game with the chosen level, category and
	 * game data. The MediaPlayer releases itself when the sound finishes. finish() removes this
	 * screen, so backing out of the game does not return here.
	 */
	private void callingSpot(){
		myVib.vibrate(50);
		mPlayer = MediaPlayer.create(LevelSelectionSpotTheDifference.this, R.raw.buttonsound);
		mPlayer.start();
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		intentGamePage.putExtra("level",level);
		intentGamePage.putExtra("catId",catId);
		intentGamePage.putExtra("gametype",gametype);
		// The extra key is this literal string, so the receiving screen must read it under exactly
		// this name.
		intentGamePage.putExtra("WebServiceUrl_Util.SPOT_THE_DIFFERENCE_LEVEL",WebServiceUrlUtil.SPOT_THE_DIFFERENCE_LEVEL);
		intentGamePage.putExtra("catType",catType);
		intentGamePage.putExtra("categoryname",categoryname);
		startActivity(intentGamePage);
		finish();
	}
	/**
	 * Dispatches on the ids 1 to 4 given to the buttons in createBackground.
	 */
	View.OnClickListener commonClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int selectedItemId=v.getId();
			switch(selectedItemId){
				case 1:
					myVib.vibrate(50);
					mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
					mPlayer.start();
					mPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					level=1;
					// gametype comes from the extras and must not be null. "single" opens the game
					// at once; any other value first searches for an opponent.
					if(gametype.equals("single")){
						callingSpot();
					}else{
						// Switches the task to search mode before checkTimeOut starts a new task
						// and watchdog.
						calling_counter=1;
						checkTimeOut();
					}
					break;
				case 2:
					myVib.vibrate(50);
					mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
					mPlayer.start();
					mPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					level=2;
					if(gametype.equals("single")){
						callingSpot();
					}else{
						calling_counter=1;
						checkTimeOut();
					}
					break;
				case 3:
					level=3;
					myVib.vibrate(50);
					mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
					mPlayer.start();
					mPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					if(gametype.equals("single")){
						callingSpot();
					}else{
						calling_counter=1;
						checkTimeOut();
					}
					break;
				case 4:
					myVib.vibrate(50);
					mPlayer = MediaPlayer.create(LevelSelectionSpotTheDifference.this, R.raw.buttonsound);
					mPlayer.start();
					mPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					// The instructions screen opens without finishing this one, so Back returns
					// here.
					Intent i = new Intent(LevelSelectionSpotTheDifference.this,Instrucation_Spot.class);
					startActivity(i);
					break;
			}
		}
	};
	/**
	 * Called on the UI thread from onPostExecute in mode 1. A null array does nothing. An array
	 * with more than one entry is scanned, and any shorter array shows the no-opponent alert.
	 */
	public void multiPlayerSearch(){
		if(multiarray!=null){
			 if(multiarray.length()>1){
				 System.out.println("Greater than 1------->"+multiarray);
				 // onPostExecute has already dismissed the dialog; here it is also cleared to
				 // null.
				 if(pDialog!=null){
    					pDialog.dismiss();
    					pDialog=null;
    			 }
				 for(int i=0;i<multiarray.length();i++){
					 try {
						// Each entry whose userId differs from the current user is taken as an
						// opponent: its data goes into Common and callingSpot runs. The user's own
						// entry gives only its gameUserId.
						if(!multiarray.getJSONObject(i).getString("userId").equals(userId)){
							 if(!multiarray.getJSONObject(i).isNull("firstName"))
								Common.multi_name=multiarray.getJSONObject(i).getString("firstName");
							 else
								Common.multi_name=multiarray.getJSONObject(i).getString("username");
							 Common.dummy_userid=multiarray.getJSONObject(i).getString("userId");
							 Common.gameid=multiarray.getJSONObject(i).getInt("gameId");
							 Common.game_opp_userid=multiarray.getJSONObject(i).getInt("gameUserId");
							 // profileId and imgData are optional. If either read fails, oppoImage
							 // becomes null, and a failed profileId read leaves multi_profile_id
							 // as it was.
							 try{
							  Common.multi_profile_id=multiarray.getJSONObject(i).getInt("profileId");
							  Common.oppoImage=multiarray.getJSONObject(i).getString("imgData");
							 }catch(Exception ex4){
								 Common.oppoImage=null;
							 }
							 Common.opponent_user_type=multiarray.getJSONObject(i).getString("userType");
							 callingSpot();
						}else{
							Common.game_current_userid=multiarray.getJSONObject(i).getInt("gameUserId");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			 }else{
				 // For example, a reply holding only the user's own entry has length 1 and lands
				 // here.
				 if(pDialog!=null){
				    	pDialog.dismiss();
				    	pDialog=null;
			     }
				 final AlertDialog alertDialog = new AlertDialog.Builder(LevelSelectionSpotTheDifference.this).create();
					alertDialog.setTitle("Status");
					alertDialog.setMessage("Couldn't Find Any Opponent.");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
					alertDialog.setIcon(R.drawable.ic_launcher);
					alertDialog.show();
				 System.out.println("Less than 1-------->"+multiarray);
			 }
		 }
	 }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
