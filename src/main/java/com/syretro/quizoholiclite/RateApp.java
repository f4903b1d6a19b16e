/*
 * A transparent, title-less dialog with two text buttons; both vibrate, play a click sound and
 * dismiss the dialog. When ConnectionDetector reports a connection, the rate button cancels
 * HomePage's shared static timer and opens the app's store page through a market: URI; offline, it
 * shows the ConnectionDetector dialog instead. The constructor needs an Activity, which is used
 * for the store Intent, the system services, the font asset and ConnectionDetector.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;

public class RateApp extends Dialog implements View.OnClickListener {

	TextView Rateapp, cancel;
	MediaPlayer mPlayer;
	ConnectionDetector con;
	private Vibrator myVib;
	Activity context;

	/**
	 * The Activity is kept in its own field because startActivity, getAssets and getSystemService
	 * are called on it rather than on the dialog.
	 */
	public RateApp(Activity activity) {
		super(activity);
		this.context = activity;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A transparent background, so only the rate_app layout is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.rate_app);

		Rateapp = (TextView) findViewById(R.id.rate_nowa);
		cancel = (TextView) findViewById(R.id.exit);

		Rateapp.setOnClickListener(this);
		cancel.setOnClickListener(this);

		con = new ConnectionDetector(context);

		myVib = (Vibrator) context.getSystemService(Activity.VIBRATOR_SERVICE);
		Typeface font1 = Typeface.createFromAsset(context.getAssets(),
				"fonts/MyriadPro-Cond.ttf");
		Rateapp.setTypeface(font1);
		cancel.setTypeface(font1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rate_nowa:
			myVib.vibrate(50);
			// Each click builds a new MediaPlayer, and the completion listener releases it once
			// the sound ends, so no player is held after its sound.
			mPlayer = MediaPlayer.create(context, R.raw.buttonsound);
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.release();
				}
			});
			dismiss();
			// The dialog is already dismissed at this point, so the store page or the
			// no-connection dialog is what the user sees next.
			if (con.isConnectingToInternet()) {
				killingTimer();

				Uri uri = Uri
						.parse("market://details?id=com.syretro.quizoholiclite");
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// this.cancel() calls Dialog.cancel(), not the TextView field named cancel; if
					// no app handles the market URI, a toast is shown instead.
					context.startActivity(myAppLinkToMarket);
					this.cancel();
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context,
							" unable to find market app", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				con.show();
				con.setCanceledOnTouchOutside(true);
			}
			break;
		case R.id.exit:
			myVib.vibrate(50);
			mPlayer = MediaPlayer.create(context, R.raw.buttonsound);
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.release();
				}
			});
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Nulls the static HomePage.timer after cancelling it, so a repeated call finds null and does
	 * nothing.
	 */
	public void killingTimer() {
		if (HomePage.timer != null) {
			HomePage.timer.cancel();
			HomePage.timer = null;
		}
	}
}
