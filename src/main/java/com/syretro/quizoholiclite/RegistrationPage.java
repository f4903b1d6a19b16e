/*
 * Builds a registration form entirely in code, checks its fields in a fixed order, and posts the
 * details to the registration endpoint on an AsyncTask. saveUserCredentials pairs that task with a
 * watchdog thread that cancels it and shows an alert if no result arrives within 35 seconds. On a
 * status of 1, the response's user ID, score, life, email and name go into LocalDatabase,
 * NavigationSlider opens, and this page and any MainPage instance finish. Other statuses show the
 * server's error text above the form. A second task, userNameAvail, sends a username to an
 * availability endpoint and follows the same status convention.
 */
package com.syretro.quizoholiclite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationPage extends Activity {

	/**
	 * Shared by both tasks. Each task reads the response status from the static
	 * ClientServerInterface.jObjectMakeHttpRequest instead of from the object returned here.
	 */
	ClientServerInterface jParser = new ClientServerInterface();
	ConnectionDetector con;
	Context mContext;
	/**
	 * A new window is made in each task's onPreExecute and dismissed in onPostExecute or by the
	 * timeout path, which checks it for null first.
	 */
	LoadingWindow loader_window;
	LocalDatabase localdb;
	/**
	 * Captured from the form in sendUserDetails.doInBackground; userNameAvail sends whatever
	 * userName was last captured there, which is null before any registration run.
	 */
	private String userName, eMail;
	private EditText username, email, password, confirmpassword;
	private Button register;

	/**
	 * Holds the registration response so that onPostExecute, on the UI thread, can read what
	 * doInBackground stored; it keeps its old value if building the request throws.
	 */
	JSONObject json;

	private Vibrator myVib;
	MediaPlayer mPlayer;

	CheckBox privacy;
	private static final String TAG_STATUS = "status";
	LinearLayout liearlayout;

	TextView term_and_condition, AlreadyRegistered;

	/**
	 * Starts activity tracking, records a view named "Main Activity" and dispatches the queued
	 * hits at once instead of waiting for the next automatic dispatch.
	 */
	private void googleTracking() {
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().trackView("Main Activity");
		GAServiceManager.getInstance().dispatch();
	}

	/**
	 * createBackground must run before the listeners are attached, because it creates username,
	 * register and every other form view this method uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		con = new ConnectionDetector(this);
		mContext = this;
		localdb = new LocalDatabase(this);
		createBackground();

		myVib = (Vibrator) this.getSystemService(Activity.VIBRATOR_SERVICE);
		googleTracking();

		username.setOnFocusChangeListener(new OnFocusChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onFocusChange(View v, boolean focus) {
			}
		});

		register.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				myVib.vibrate(50); // code to vibrate
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.buttonsound);
				mPlayer.start(); // no need to call prepare(); create() does
									// that for you
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						mediaPlayer.release();
					}
				});

				// Offline, a fresh ConnectionDetector dialog is shown and no field is checked; a
				// tap outside it closes it.
				if (!con.isConnectingToInternet()) {

					ConnectionDetector noConnectionDialog = new ConnectionDetector(
							RegistrationPage.this);
					noConnectionDialog.show();
					noConnectionDialog.setCanceledOnTouchOutside(true);
				} else {
					// Checks run in order and stop at the first failure, which shows a toast and
					// usually moves focus to the field at fault. Example: an empty username stops
					// here even if every other field is also wrong.
					if (username.getText().toString().trim().length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Enter username", 1000).show();
						username.requestFocus();
					} else if (email.getText().toString().trim().length() == 0) {
						Toast.makeText(getApplicationContext(), "Enter email",
								1000).show();
						email.requestFocus();
					} else if (!Common.isValidEmailAddress(email.getText()
							.toString().trim())) {
						Toast.makeText(getApplicationContext(),
								"Invalid email id", 1000).show();
						email.requestFocus();

					} else if (password.getText().toString().trim().length() == 0
							|| confirmpassword.getText().toString().length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Enter password", 1000).show();

					} else if (password.getText().toString().trim().length() != confirmpassword
							.getText().toString().trim().length()) {
						Toast.makeText(getApplicationContext(),
								"Password mismatch", 1000).show();
						password.setText("");
						confirmpassword.setText("");
						password.requestFocus();
					} else if (!password.getText().toString().trim()
							.equals(confirmpassword.getText().toString().trim())) {
						Toast.makeText(getApplicationContext(),
								"Password mismatch", 1000).show();
						password.setText("");
						confirmpassword.setText("");
						password.requestFocus();
						
					} else if (privacy.isChecked() == false) {
						Toast.makeText(getApplicationContext(),
								"Please accpet term & conditions", 1000).show();

					} else {
						// Reached only when the device is online and every check above has passed.
						saveUserCredentials();
					}
				}

			}
		});

	}

	/**
	 * Builds the whole view tree in code: a blurred background holds a centred panel, and the
	 * panel stacks its rows with RelativeLayout BELOW rules.
	 */
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	private void createBackground() {
		// Used by a LengthFilter on username, email, password and confirmpassword, so input beyond
		// 50 characters is dropped as it is typed.
		final int maxLength = 50;

		RelativeLayout.LayoutParams Linearlayoy;
		LinearLayout.LayoutParams Pricavy_Check, Pricavy_Text;
		RelativeLayout relactivelayout = new RelativeLayout(this);
		relactivelayout.setBackgroundResource(R.drawable.blur_bg);
		relactivelayout.setGravity(Gravity.CENTER);

		Typeface font1 = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadPro-Cond.ttf");

		AlreadyRegistered = new TextView(this);
		// The RelativeLayout BELOW rules name siblings by id, so each view that another row is
		// placed under needs an id set before those rules are built.
		AlreadyRegistered.setId(5);
		AlreadyRegistered.setBackgroundColor(Color.TRANSPARENT);
		AlreadyRegistered.setTextColor(Color.RED);
		AlreadyRegistered.setText(null);
		AlreadyRegistered.setTypeface(font1);
		AlreadyRegistered.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		liearlayout = new LinearLayout(this);
		liearlayout.setId(6);
		liearlayout.setOrientation(LinearLayout.HORIZONTAL);
		liearlayout.setGravity(Gravity.CENTER);

		privacy = new CheckBox(this);
		privacy.setId(7);
		// Html.fromHtml turns the anchor into a clickable span, and the LinkMovementMethod set
		// below is what makes a tap on it open the link.
		String text = "<a href=\"http://company.example/privacy-policy.php\">I AGREE TO TERMS & POLICY</a>";
		term_and_condition = new TextView(this);
		term_and_condition = new TextView(this);
		term_and_condition.setBackgroundColor(Color.TRANSPARENT);
		term_and_condition.setId(8);
		term_and_condition.setClickable(true);
		term_and_condition.setClickable(true);
		term_and_condition.setMovementMethod(LinkMovementMethod.getInstance());
		term_and_condition.setTextColor(Color.BLUE);
		term_and_condition.setTypeface(font1);
		term_and_condition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		term_and_condition.setText(Html.fromHtml(text));

		username = new EditText(this);
		username.setId(1);
		username.setScrollContainer(true);
		username.setSingleLine(true);
		username.setMaxWidth(username.getWidth());
		username.setBackgroundResource(R.drawable.visible_button);
		username.setHint("         Enter Username         ");
		username.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		username.setTypeface(font1);
		username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		username.setGravity(Gravity.CENTER);
		username.setTextColor(Color.WHITE);

		email = new EditText(this);
		email.setBackgroundResource(R.drawable.visible_button);
		email.setId(2);
		email.setScrollContainer(true);
		email.setSingleLine(true);
		email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		email.setMaxWidth(username.getWidth());

		email.setHint("         Enter email           ");
		email.setTypeface(font1);
		email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		email.setGravity(Gravity.CENTER);
		email.setTextColor(Color.WHITE);

		password = new EditText(this);
		password.setScrollContainer(true);
		password.setSingleLine(true);
		password.setMaxWidth(username.getWidth());
		password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		password.setBackgroundResource(R.drawable.visible_button);
		password.setId(3);
		password.setHint("         Enter password        ");
		// Masks the typed characters; the text read by validation and by the request is still the
		// real password.
		password.setTransformationMethod(new PasswordTransformationMethod());
		password.setTypeface(font1);

		password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		password.setGravity(Gravity.CENTER);
		password.setTextColor(Color.WHITE);

		confirmpassword = new EditText(this);
		confirmpassword.setScrollContainer(true);
		confirmpassword.setSingleLine(true);
		confirmpassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		confirmpassword.setMaxWidth(username.getWidth());
		confirmpassword.setBackgroundResource(R.drawable.visible_button);
		confirmpassword.setId(8);
		confirmpassword.setHint("         Confirm password        ");
		confirmpassword
				.setTransformationMethod(new PasswordTransformationMethod());
		confirmpassword.setTypeface(font1);
		confirmpassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		confirmpassword.setGravity(Gravity.CENTER);
		confirmpassword.setTextColor(Color.WHITE);
		register = new Button(this);
		register.setBackgroundResource(R.drawable.login_button);

		register.setText("SUBMIT");
		register.setTypeface(font1);
		register.setTextColor(Color.WHITE);
		register.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		register.setId(4);

		RelativeLayout secondLayout = new RelativeLayout(this);

		secondLayout.setBackgroundResource(R.drawable.transparent_window);

		secondLayout.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams secondLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centres the form panel inside the blurred full-screen background.
		secondLayoutParams.addRule((RelativeLayout.CENTER_IN_PARENT));

		RelativeLayout.LayoutParams alreadyRegister;

		alreadyRegister = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With no BELOW rule, this empty red TextView sits at the top of the panel; onPostExecute
		// writes the server's error message into it.
		alreadyRegister.addRule(RelativeLayout.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams usernameButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		usernameButtonParams.setMargins(0, 15, 0, 0);
		usernameButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Rows stack downward as error text, username, email, password, confirm password, the
		// checkbox row and SUBMIT, each centred horizontally; the top margins, in pixels, are 15,
		// 15, 15, 15, 25 and 30.
		usernameButtonParams.addRule(RelativeLayout.BELOW,
				AlreadyRegistered.getId());

		RelativeLayout.LayoutParams emailButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		emailButtonParams.addRule(RelativeLayout.BELOW, username.getId());
		emailButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		emailButtonParams.setMargins(0, 15, 0, 0);

		Linearlayoy = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Linearlayoy.addRule(RelativeLayout.BELOW, confirmpassword.getId());
		Linearlayoy.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Linearlayoy.setMargins(0, 25, 0, 0);

		Pricavy_Check = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		Pricavy_Text = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams passwordButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		passwordButtonParams.addRule(RelativeLayout.BELOW, email.getId());
		passwordButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		passwordButtonParams.setMargins(0, 15, 0, 0);

		RelativeLayout.LayoutParams confirmpasswordButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		confirmpasswordButtonParams.addRule(RelativeLayout.BELOW,
				password.getId());
		confirmpasswordButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		confirmpasswordButtonParams.setMargins(0, 15, 0, 0);

		RelativeLayout.LayoutParams registerButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		registerButtonParams.addRule(RelativeLayout.BELOW, liearlayout.getId());
		registerButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		registerButtonParams.setMargins(0, 30, 0, 0);

		// The checkbox and the link text sit side by side in the horizontal row that the SUBMIT
		// button is placed below.
		liearlayout.addView(privacy, Pricavy_Check);
		liearlayout.addView(term_and_condition, Pricavy_Text);

		secondLayout.addView(username, usernameButtonParams);
		secondLayout.addView(email, emailButtonParams);
		secondLayout.addView(password, passwordButtonParams);
		secondLayout.addView(confirmpassword, confirmpasswordButtonParams);
		secondLayout.addView(register, registerButtonParams);
		secondLayout.addView(AlreadyRegistered, alreadyRegister);
		secondLayout.addView(liearlayout, Linearlayoy);
		relactivelayout.addView(secondLayout, secondLayoutParams);

		// The activity's content is this code-built tree; no XML layout is inflated.
		setContentView(relactivelayout);

	}

	/**
	 * Runs the registration task and a separate watchdog thread. The thread blocks on the task's
	 * result so that the UI thread never waits on it.
	 */
	private void saveUserCredentials() {
		final sendUserDetails tsk = new sendUserDetails();

		tsk.execute();
		Thread timeoutThread = new Thread() {
			public void run() {
				try {

					// Waits at most 35000 ms (35 s). A timeout, interruption, cancellation or
					// failure in the task throws here; a normal finish returns and the thread ends
					// with nothing more to do.
					tsk.get(35000, TimeUnit.MILLISECONDS); // wait

				} catch (Exception ce) {
					// cancel(true) interrupts the task, and a cancelled AsyncTask runs onCancelled
					// instead of onPostExecute, so the loader has to be dismissed by this catch
					// block.
					tsk.cancel(true);

					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Posted through runOnUiThread because this watchdog thread cannot
							// touch views or show dialogs itself.
							con.showAlertDialog(
									RegistrationPage.this,
									"Can't Able to Connect with Server",
									"Please try after sometime?? ", false);
							// Guards against a null loader_window, which is only set once the
							// task's onPreExecute has run.
							if (loader_window != null)
								loader_window.dismiss();
						}
					});

				}

			}

		};
		timeoutThread.start();

	}

	// new user

	class sendUserDetails extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run replaces loader_window; a tap outside it does not close it, so the form
			// stays blocked until the task ends.
			loader_window = new LoadingWindow(RegistrationPage.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}

		/**
		 * Reads the form on the task's thread and builds the JSON body. The returned string is
		 * always null and onPostExecute does not use it; the outcome travels through the json
		 * field.
		 */
		protected String doInBackground(String... args) {
			userName = username.getText().toString();
			eMail = email.getText().toString();
			String passWord = password.getText().toString();

			JSONObject sendUserDetails = new JSONObject();
			try {
				// On a fresh object, accumulate simply sets each key. userType is always sent as
				// "1".
				sendUserDetails.accumulate("username", userName);
				sendUserDetails.accumulate("password", passWord);
				sendUserDetails.accumulate("userType", "1");
				sendUserDetails.accumulate("email", eMail);

				System.out.println(WebServiceUrlUtil.urlRegistration);
				// The POST body is the JSON text. If a JSONException is thrown before this
				// assignment, json keeps whatever value it held before.
				json = jParser.makeHttpRequest(
						WebServiceUrlUtil.urlRegistration, "POST",
						sendUserDetails.toString());

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {

			loader_window.dismiss();

			// A null response means nothing came back, and the "Server is busy" alert is the only
			// outcome.
			if (json == null) {
				con.showAlertDialog(RegistrationPage.this, "Server is busy",
						"try later", false);
			} else {

				try {
					System.out.println(json);
					// Status is read from the static response field on ClientServerInterface,
					// while the optional fields below come from json.
					int status = ClientServerInterface.jObjectMakeHttpRequest
							.getInt(TAG_STATUS);
					if (status == 1) {

						// On status 1, the user ID is always stored; each optional key is stored
						// only if isNull is false for it, and isNull is true both for a missing
						// key and for a JSON null.
						localdb.WriteUserId(
								"userID",
								ClientServerInterface.jObjectMakeHttpRequest
										.getString("userId"));
						if (!(json.isNull("totalScore"))) {
							localdb.WriteScore("score",
									json.getString("totalScore"));

						}
						if (!(json.isNull("life"))) {
							localdb.WriteLife("life", json.getString("life"));
						}
						if (!(json.isNull("email"))) {
							localdb.WriteEmail("email", json.getString("email"));
						}
						if (!(json.isNull("username"))) {
							localdb.WriteName("firstName",
									json.getString("username"));
							// The country is written as the literal "Country" whenever a username
							// comes back.
							localdb.WriteCountry("country", "Country");

						}
						Intent i = new Intent(RegistrationPage.this,
								NavigationSlider.class);

						startActivity(i);
						// MainPage is finished through its static instance, when one exists, so
						// that Back from NavigationSlider cannot return to it or to this page.
						if (MainPage.getInstance() != null) {
							MainPage.getInstance().finish();
						}
						finish();

					} else if (!(json.isNull("error"))) {
						AlreadyRegistered.setText(json.getString("error"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends userName to the availability endpoint and branches on the status left on the static
	 * response field.
	 */
	class userNameAvail extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loader_window = new LoadingWindow(RegistrationPage.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);

		}

		protected String doInBackground(String... args) {

			try {

				// The returned object is not kept; only the static response field is read below,
				// and if the request throws, that field holds whatever an earlier request left
				// there.
				jParser.makeHttpRequest(WebServiceUrlUtil.urlUsesrAvailability,
						"GET", userName);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				int status = ClientServerInterface.jObjectMakeHttpRequest
						.getInt(TAG_STATUS);

				// Status 1 starts NavigationSlider and finishes the pages directly from
				// doInBackground, 208 only logs, and any other status returns "false", which
				// onPostExecute ignores.
				if (status == 1) {
					Intent i = new Intent(RegistrationPage.this,
							NavigationSlider.class);

					startActivity(i);
					if (MainPage.getInstance() != null) {
						MainPage.getInstance().finish();
					}
					finish();
				} else if (status == 208) {
					System.out.println("userB=namenavaikl");
				} else {
					return "false";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * The only work after the request is closing the loader, whatever the result.
		 */
		protected void onPostExecute(String file_url) {
			loader_window.dismiss();

		}
	}

}
