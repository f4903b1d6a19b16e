package com.syretro.quizoholiclite;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Home (drawer position 0): the user's name, score and lives, and the ways to play, contribute,
 * get lives and rate. While Home shows, timer asks the server for the lives every 30 seconds.
 */
public class HomePage extends Fragment implements View.OnClickListener {
	static Timer timer;
	LocalDatabase localDB;
	TextView lives;
	ClientServerInterface jParser = new ClientServerInterface();
	MediaPlayer mPlayer;
	private Vibrator myVib;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.homepage, container, false);
		localDB = new LocalDatabase(getActivity());
		myVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MyriadPro-Cond.ttf");
		TextView name = (TextView) rootView.findViewById(R.id.name);
		TextView score = (TextView) rootView.findViewById(R.id.score);
		lives = (TextView) rootView.findViewById(R.id.lives);
		name.setTypeface(font1);
		score.setTypeface(font1);
		lives.setTypeface(font1);
		name.setText(localDB.ReadName("firstName"));
		score.setText("Score : " + localDB.ReadScore("score"));
		for (int id : new int[] { R.id.single, R.id.multi, R.id.contribute, R.id.getlives, R.id.rate }) {
			Button button = (Button) rootView.findViewById(id);
			button.setTypeface(font1);
			button.setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		lives.setText("Lives : " + localDB.ReadLife("life"));
		startTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		killingTimer();
	}

	void startTimer() {
		killingTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				lives.post(() -> new LifeGet().execute());
			}
		}, 0, 30000);
	}

	/** Cancels and clears timer. A second call finds null and does nothing. */
	public static void killingTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** Out of lives or asking for more: BeforeInaap, and the lives are read again when it closes. */
	void getLives() {
		BeforeInaap beforeinapp = new BeforeInaap(getActivity());
		beforeinapp.setOnDismissListener(dialog -> startTimer());
		beforeinapp.show();
		beforeinapp.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		myVib.vibrate(50);
		mPlayer = MediaPlayer.create(getActivity(), R.raw.buttonsound);
		mPlayer.start();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		switch (v.getId()) {
		case R.id.single:
		case R.id.multi:
			if (Integer.parseInt(localDB.ReadLife("life")) > 0) {
				PlayGuest playGuest = new PlayGuest(getActivity(), false);
				playGuest.playOptions = v.getId() == R.id.single ? "single" : "multi";
				playGuest.show();
			} else {
				getLives();
			}
			break;
		case R.id.contribute:
			// Back from Contribute shows Home: Home goes on top of NavigationSlider's stack in
			// place of the screen the stack says is showing.
			if (NavigationSlider.topIsShown && !NavigationSlider.stack.isEmpty())
				NavigationSlider.stack.pop();
			NavigationSlider.stack.push(0);
			NavigationSlider.topIsShown = false;
			getFragmentManager().beginTransaction().replace(R.id.frame_container, new Contribute()).commit();
			break;
		case R.id.getlives:
			getLives();
			break;
		case R.id.rate:
			new RateApp(getActivity()).show();
			break;
		}
	}

	/** Reads the user's lives from the server, stores and shows them. */
	class LifeGet extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return jParser.makeHttpRequest(WebServiceUrlUtil.urlLifeGet, "GET", localDB.ReadUserID("userID"));
		}

		@Override
		protected void onPostExecute(JSONObject jsonObj) {
			if (jsonObj != null && !jsonObj.isNull("life")) {
				localDB.WriteLife("life", jsonObj.optString("life"));
				lives.setText("Lives : " + jsonObj.optString("life"));
			}
		}
	}
}
