/*
 * Shows a full-screen splash layout for three seconds, then opens NavigationSlider if a user ID is
 * stored locally and MainPage if none is. The delayed Runnable is posted on a Handler that
 * onDestroy clears, and the splash finishes on either route.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alsario.httpUtil.LocalDatabase;

public class QuizSplash extends Activity {
	// Splash screen timer
	private static final int SPLASH_DURATION = 3000;

	ImageView image;
	Handler handler;
	LocalDatabase localDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Display display = getWindowManager().getDefaultDisplay();
		System.out.println("width" + display.getWidth() + "height"
				+ display.getHeight());
		setContentView(R.layout.activity_main);

		image = (ImageView) findViewById(R.id.fadee);
		handler = new Handler();
		localDB = new LocalDatabase(this);
		// The check runs after SPLASH_DURATION ms (3000 ms = 3 s), and finish() on both branches
		// keeps Back from returning to the splash.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (localDB.ReadUserID("userID").length() != 0) {
					startActivity(new Intent(getApplicationContext(),
							NavigationSlider.class));
					finish();
				} else {
					startActivity(new Intent(getApplicationContext(), MainPage.class));
					finish();
				}
			}
		}, SPLASH_DURATION);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a splash left with back opens nothing after it
		handler.removeCallbacksAndMessages(null);
	}

}
