/*
 * Offers a user two ways to get lives: opening the in-app purchase screen, or watching a rewarded
 * interstitial ad that, once completed, asks the server to grant lives. When the dialog starts, it
 * asks the server whether the user may watch an ad and hides the video button if the reply's
 * result is "0". All three server calls run through Delete_Account. That task stores each reply in
 * the shared jsonObj field and picks its follow-up by the URL it ran with. A completed ad
 * therefore goes from the ad-count check to a second request sending life=2, whose reply is stored
 * locally before the dialog closes.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMIncentivisedListener;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeforeInaap extends Dialog implements View.OnClickListener {


	public BeforeInaap(Activity context) {
		super(context);
		this.context = context;

	}

	Activity context;
	JSONObject jsonObj;

	LocalDatabase localDB;
	HomePage.LifeGet tsk = null;
	/**
	 * Stays 0 until the back key is pressed and is never reset, so one back press blocks the
	 * reward for the rest of this dialog's life.
	 */
	int schuding = 0;
	MediaPlayer mPlayer;
	private Vibrator myVib;
	ClientServerInterface jParser = new ClientServerInterface();
	Button vedio;
	ConnectionDetector con;
	IMInterstitial rewardedAd;

	@Override
	protected void onStart() {
		super.onStart();

		// Runs after onCreate, which is where localDB is built; checkEligiblity reads the user ID
		// from it.
		checkEligiblity();

	}

	private void checkEligiblity() {
		String sendUserDetails = "userId=" + localDB.ReadUserID("userID");


		Delete_Account tsk = new Delete_Account();

		tsk.execute(new String[]{WebServiceUrlUtil.checkVideoEligibiltiy, "GET", sendUserDetails});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		schuding = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));



		InMobi.initialize(context, "YOUR_INMOBI_PROPERTY_ID");
		rewardedAd = new IMInterstitial(context, "YOUR_INMOBI_PROPERTY_ID");
		rewardedAd.loadInterstitial();
		setContentView(R.layout.beforeinapp);


		con = new ConnectionDetector(context);

		InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		findViewById(R.id.inaap_purchase).setOnClickListener(this);
		vedio = (Button) findViewById(R.id.vedio_ad);
		vedio.setOnClickListener(this);
		myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		localDB = new LocalDatabase(context);

		rewardedAd.setIMIncentivisedListener(new IMIncentivisedListener() {
			// Grants lives once the rewarded ad completes, unless the dialog was closed with back.
			@Override
			public void onIncentCompleted(IMInterstitial arg0,
										  Map<Object, Object> arg1) {

				if (schuding == 0){

					lifeGet();
				}

			}
		});


		rewardedAd.setIMInterstitialListener(new IMInterstitialListener() {




			@Override
			public void onShowInterstitialScreen(IMInterstitial arg0) {

			}

			@Override
			public void onLeaveApplication(IMInterstitial arg0) {


			}

			@Override
			public void onInterstitialLoaded(IMInterstitial arg0) {

			}

			@Override
			public void onInterstitialInteraction(IMInterstitial arg0,
												  Map<String, String> arg1) {

			}

			@Override
			public void onInterstitialFailed(IMInterstitial arg0,
											 IMErrorCode arg1) {


			}

			@Override
			public void onDismissInterstitialScreen(IMInterstitial arg0) {

			}
		});


	}

	@Override
	public void onClick(View v) {
		// Purchase starts the Inapp activity on the host activity and cancels this dialog. Video
		// shows the ad loaded in onCreate, and its completion reaches the incentive listener.
		switch (v.getId()) {
			case R.id.inaap_purchase:
				Intent inApp = new Intent(context, Inapp.class);
				context.startActivity(inApp);
				cancel();
				break;
			case R.id.vedio_ad:
				rewardedAd.show();
				break;


		}

	}

	/**
	 * First step of granting lives: asks checkShareViewForAds whether this user may still be
	 * rewarded. onPostExecute turns a result of "1" into the life update request.
	 */
	private void lifeGet() {
		String sendUserDetails = "userId=" + localDB.ReadUserID("userID");

		Delete_Account tsk = new Delete_Account();

		tsk.execute(new String[]{WebServiceUrlUtil.checkShareViewForAds, "GET", sendUserDetails});

	}

	/**
	 * Each instance runs one request, with params of URL, method and query string. The reply goes
	 * into the outer jsonObj rather than the return value, so every instance reads and writes the
	 * same field.
	 */
	class Delete_Account extends AsyncTask<String, String, String> {
		String url = null;


		@Override
		protected String doInBackground(String... params) {

			// Reset before the request, so a request that throws leaves an empty object. The
			// handlers below treat an empty object as having no result, not as a busy server,
			// which only a null reply triggers.
			jsonObj = new JSONObject();

			try {

				url = params[0];
				String method = params[1];
				String details = params[2];


				jsonObj = jParser.makeHttpRequest(url, method, details);
			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) throws NullPointerException {
			super.onPostExecute(result);


			// Dispatch on the URL the task ran with: the ad-count check, the life update, and
			// otherwise the eligibility check made at start.
			if (url.equalsIgnoreCase(WebServiceUrlUtil.checkShareViewForAds)) {
				if (jsonObj == null) {
					con.showAlertDialog(context, "Server busy",
							"try later", false);
				}
				else {
					try {

						if (jsonObj.getString("result").equals("1")) {

							// For a stored user ID of 42 this sends userId=42&life=2; the
							// urllifeUpdate branch below handles the reply.
							String sendUserDetails = "userId=" + localDB.ReadUserID("userID") + "&life=2";

							Delete_Account tsk = new Delete_Account();

							tsk.execute(new String[]{WebServiceUrlUtil.urllifeUpdate, "GET", sendUserDetails});

						} else {
							Toast.makeText(context, "You Have Already Watched Ads three time,Please Wait for 2Hours", 1000).show();
							BeforeInaap.this.cancel();



						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			else if (url.equalsIgnoreCase(WebServiceUrlUtil.urllifeUpdate)) {
				try {
					if (jsonObj == null) {
						con.showAlertDialog(context, "Server busy",
								"try later", false);
					}
					else {
						// A reply without life leaves the dialog open and the stored life
						// unchanged.
						if (!jsonObj.isNull("life")) {
							localDB.WriteLife("life", jsonObj

									.getString("life"));
							HomePage.killingTimer();
							BeforeInaap.this.cancel();


						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				// Any exception here, such as a reply without result, is ignored, and the video
				// button stays visible.
				try {
					if (jsonObj == null) {
						con.showAlertDialog(context, "Server busy",
								"try later", false);
					}
					else if (jsonObj.getString("result").equals("0")) {

						vedio.setVisibility(View.GONE);


					}
				}
				catch(Exception e){

				}
			}
		}
	}
}
