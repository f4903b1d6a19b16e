/*
 * Shows the discussion thread for one topic and lets the user post to it. The thread arrives as a
 * JSON array string in the discussionHistory extra, is parsed into comments and drawn one row per
 * entry. Posting runs FetchingDiscussion, which sends userId, id and text to the postcomment
 * service and redraws from the discussionHistory in the reply. checkTime_Out starts that task
 * along with a watcher thread, which cancels it and shows an alert if it has not finished within
 * 20 seconds. Leaving after a successful post sets Common.poststatus to 1.
 */
package com.syretro.quizoholiclite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments extends Activity {
	Button submit;
	int id;
	ConnectionDetector con;
	String discussedHistory, topic_string;
	TextView topic;
	EditText textcomment;
	// empty until a history is read: one that is missing or unreadable shows no comments
	JSONArray comments = new JSONArray();
	LinearLayout commentlayout;
	ScrollView scroll_comment;

	Context context;
	JSONObject jsnPostComment;
	LoadingWindow loader_window;
	private LocalDatabase localDatabase;
	/**
	 * Stays null when the stored user ID is empty; otherwise holds that ID and is sent with each
	 * post.
	 */
	private String userId = null;
	ClientServerInterface jParser = new ClientServerInterface();
	int commentstatus = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_comments);
		Intent intent = getIntent();
		// The extras are read without null checks, so this screen must be started with
		// discussionHistory, id and topic_string set.
		discussedHistory = intent.getExtras().getString("discussionHistory");
		id = intent.getExtras().getInt("id");
		topic_string = intent.getExtras().getString("topic_string");
		topic = (TextView) findViewById(R.id.topic);
		topic.setText(topic_string.toUpperCase());
		commentlayout = new LinearLayout(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		commentlayout.setLayoutParams(params1);
		commentlayout.setOrientation(LinearLayout.VERTICAL);
		submit = (Button) findViewById(R.id.submitcomment);
		scroll_comment = (ScrollView) findViewById(R.id.scroll_comment);
		scroll_comment.addView(commentlayout);
		textcomment = (EditText) findViewById(R.id.textcomment);
		localDatabase = new LocalDatabase(this);
		con = new ConnectionDetector(this);
		context = this;
		if (localDatabase.ReadUserID("userID").length() != 0){

			userId = localDatabase.ReadUserID("userID");
		}
		try {
			comments = new JSONArray(discussedHistory);
		} catch (Exception e) {
			e.printStackTrace();
		}
		displayingComments();
		submit.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if (!textcomment.getText().toString().trim().equals("")) {

					// With a connection the post starts; without one the connection dialog is
					// shown and can be dismissed by touching outside it.
					if (con.isConnectingToInternet()) {
						checkTime_Out();
					} else {
						con.show();
						con.setCanceledOnTouchOutside(true);
					}

				} else {
					Toast.makeText(getBaseContext(),
							"Please Enter Your Comments Before Posting", Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	@SuppressLint("NewApi")
	private void displayingComments() {
		if (comments.length() > 0) {

			for (int i = 0; i < comments.length(); i++) {
				RelativeLayout rel = new RelativeLayout(this);
				LayoutParams relparams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rel.setLayoutParams(relparams);
				rel.setBackgroundColor(Color.WHITE);
				TextView topicomment = new TextView(this);
				topicomment.setTextColor(Color.BLACK);
				topicomment.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.textsize));
				TextView name = new TextView(this);
				name.setTextColor(Color.BLACK);
				name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));

				LayoutParams relparams1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				relparams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				relparams1.setMarginStart(5);
				// Ids 1 and 2 repeat in every row, which works because each RelativeLayout
				// resolves BELOW rules among its own children only. The name sits under the text,
				// and the 1-pixel divider sits under the name.
				topicomment.setId(1);
				topicomment.setLayoutParams(relparams1);
				LayoutParams relparams2 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				relparams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				relparams2.addRule(RelativeLayout.BELOW, topicomment.getId());
				relparams2.setMarginStart(5);
				name.setLayoutParams(relparams2);
				name.setId(2);
				LayoutParams relparams3 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, 1);
				View view = getLayoutInflater().inflate(R.layout.divider, null);
				relparams3.addRule(RelativeLayout.BELOW, 2);
				view.setLayoutParams(relparams3);
				// An entry missing text or username still produces a row: a field set before the
				// exception keeps its text, and the rest stay empty.
				try {
					topicomment.setText(comments.getJSONObject(i).getString(
							"text"));
					name.setText("Commented By:"
							+ comments.getJSONObject(i).getString("username"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				rel.addView(topicomment);
				rel.addView(name);
				rel.addView(view);
				commentlayout.addView(rel);

			}

		}
	}

	protected void checkTime_Out() {
		final FetchingDiscussion tsk = new FetchingDiscussion();
		tsk.execute();

		// get blocks this thread for up to 20000 ms. A task that finishes in time returns normally
		// and nothing more happens; a timeout, cancellation or failure inside the task lands in
		// the catch.
		Thread timeoutThread = new Thread() {
			public void run() {
				try {
					tsk.get(20000, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					// cancel(true) interrupts the request, and a cancelled AsyncTask skips
					// onPostExecute. The loader is therefore dismissed from the UI thread below
					// instead.
					tsk.cancel(true);

					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// a screen left meanwhile has no window left to show it on
							if (isFinishing())
								return;
							con.showAlertDialog(
									Comments.this,

									"Can't Able to Connect with Server",
									"Please try after sometime?? ", false);
							loader_window.dismiss();
						}
					});

				}
			}
		};
		timeoutThread.start();
	}

	class FetchingDiscussion extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			// A new loader is made for each post and stored in the field, so onPostExecute and the
			// timeout handler both dismiss the one from the latest post.
			loader_window = new LoadingWindow(Comments.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}

		protected String doInBackground(String... args) {

			/** Updating parameters in JSON Object */
			JSONObject sendCommentDetails = new JSONObject();
			try {
				sendCommentDetails.accumulate("userId", userId);
				sendCommentDetails.accumulate("id", id);
				sendCommentDetails.accumulate("text", textcomment.getText()
						.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			/** post parameters with url */
			jsnPostComment = jParser.makeHttpRequest(
                    WebServiceUrlUtil.postcomment, "POST",
					sendCommentDetails.toString());
			return null;
		}

		protected void onPostExecute(String result) {
			// A null reply changes nothing on screen except dismissing the loader.
			if (jsnPostComment != null) {
				// Old rows are cleared before parsing. If the reply has no readable history,
				// comments keeps its previous array and displayingComments redraws the same list.
				commentlayout.removeAllViews();
				try {
					comments = new JSONArray(jsnPostComment
							.getString("discussionHistory"));
					// only a reply that holds the history is a posted comment
					textcomment.setText("");
					textcomment.setHint("Enter Your Discussion");
					commentstatus = 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				displayingComments();
			}
			loader_window.dismiss();

		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		// commentstatus is set only by a parsed reply, so backing out after a failed or timed-out
		// post leaves Common.poststatus untouched.
		if (commentstatus == 1) {
			Common.poststatus = 1;

		}
		finish();

	}
}
