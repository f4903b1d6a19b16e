/*
 * A full-screen start activity with four buttons; each click vibrates and plays a sound, then
 * opens login, registration or Google+ sign-in, or a guest play dialog. Its static instance lets
 * other screens reach it.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.midedor.socialmedialogin.GooglePlus;

/**
 * The start screen when no user is stored: Login, Register, Google+ or Play as Guest.
 */
public class MainPage extends Activity implements View.OnClickListener {
	private static MainPage mainPage;
	MediaPlayer mPlayer;
	private Vibrator myVib;

	/** The MainPage created last; the sign-in screens finish it once a user is in. */
	public static MainPage getInstance() {
		return mainPage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first, so getInstance() returns this activity from its creation until another
		// MainPage replaces it.
		mainPage = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainpage);
		myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.ttf");
		// Gives the four buttons the same font and routes their clicks to onClick.
		for (int id : new int[] { R.id.login, R.id.register, R.id.google_plus, R.id.guest }) {
			Button button = (Button) findViewById(id);
			button.setTypeface(font1);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		myVib.vibrate(50);
		// A new player is made for each click and released when its sound ends, so repeated clicks
		// do not leave players open.
		mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
		mPlayer.start();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		switch (v.getId()) {
		case R.id.login:
			startActivity(new Intent(this, Login_main.class));
			break;
		case R.id.register:
			startActivity(new Intent(this, RegistrationPage.class));
			break;
		case R.id.google_plus:
			startActivity(new Intent(this, GooglePlus.class));
			break;
		case R.id.guest:
			// Guest play opens PlayGuest with true, while HomePage opens it with false.
			new PlayGuest(this, true).show();
			break;
		}
	}
}
