/*
 * Builds a login screen in code, sends the entered credentials to a web service in the background,
 * and on success saves the returned profile to local storage before opening the navigation screen.
 * onCreate first builds every view through createBackground. It then restores a remembered user
 * name and wires the click handlers. A valid login click calls login_user, which starts a
 * login_user_check task and a watchdog thread that waits up to 35 seconds for it. The task's
 * worker step and its UI-thread step pass the server reply through the shared jsonObj field, while
 * loader_window is shown by the task and dismissed by whichever of the task or the watchdog
 * finishes the request.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_main extends Activity {
	JSONArray contact;
	/**
	 * Created in onPreExecute and dismissed either by onPostExecute or by the watchdog thread in
	 * login_user, so it can still be null before the first request.
	 */
	LoadingWindow loader_window;
	/**
	 * Set to this in onCreate; the watchdog thread casts it back to Activity to post its error
	 * dialog on the UI thread.
	 */
	Context mContext;
	private static final String TAG_SUCCESS = "success";
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute. It holds null only
	 * when the request helper returns null.
	 */
	JSONObject jsonObj;
	ClientServerInterface jParser = new ClientServerInterface();
	private Button loginButton;
	private EditText username, password;
	ConnectionDetector con;
	CheckBox Remember_me;
	TextView forgot_password;
	TextView remember;
	LinearLayout liner;
	TextView errorText;
	LocalDatabase localdb;
	private Vibrator myVib;
	/**
	 * Replaced on every click of either button; each player releases itself in its completion
	 * listener.
	 */
	MediaPlayer mPlayer;

	/******************** Google Tracker ************************/
	private void googleTracking() {
		// Records the activity start and a view named "Main Activity", then dispatch sends queued
		// hits right away instead of waiting for the periodic dispatch.
		EasyTracker.getInstance().activityStart(Login_main.this);
		EasyTracker.getTracker().trackView("Main Activity");
		GAServiceManager.getInstance().dispatch();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// ****** To remove Notification Bar *************************************************
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// *************************************************
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		localdb = new LocalDatabase(this);
		mContext = this;
		// Must run before anything below, because it creates username, password, Remember_me,
		// loginButton and forgot_password, which are null until then.
		createBackground();
		myVib = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		googleTracking();
		con = new ConnectionDetector(this);
		// A non-empty stored name means Remember me was ticked at the last login. The password
		// field gets whatever is stored under "pass", which every online login click resets to an
		// empty string.
		if (localdb.ReadUserName("user").length() != 0)
		{
			username.setText(localdb.ReadUserName("user"));
			password.setText(localdb.ReadUserPassword("pass"));
			Remember_me.setChecked(true);

		}

		loginButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				myVib.vibrate(50);
				mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
				mPlayer.start();
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				// The checks run in order: empty user name, then empty password, then
				// connectivity. Only the first failing check is reported.
				if (username.getText().length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Enter username ", Toast.LENGTH_LONG)
							.show();
					username.requestFocus();
				} else if (password.getText().length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Enter password", Toast.LENGTH_LONG)
							.show();
					password.requestFocus();
				} else if (con.isConnectingToInternet()) {
					// The request runs asynchronously, so the name and password writes below
					// happen straight away, whatever the server later answers.
					login_user();
					// Remember me keeps the user name only; the password is never stored
					if (Remember_me.isChecked()) {
						localdb.WriteUserName("user", username.getText().toString().trim());
					} else {
						// Storing an empty name makes the length check in onCreate fail on the
						// next launch, so the fields start blank.
						localdb.WriteUserName("user", "");
					}
					localdb.WriteUserPassword("pass", "");


				} else {
					// When offline, a ConnectionDetector is shown as a dialog that the user can
					// dismiss by touching outside it.
					ConnectionDetector noConnectionDialog = new ConnectionDetector(Login_main.this);
					noConnectionDialog.show();
					noConnectionDialog.setCanceledOnTouchOutside(true);
				}

			}
		});


		if (Remember_me.isSelected()) {
			localdb.WriteUserName("user", username.getText().toString().trim());
			localdb.WriteUserPassword("pass", "");
		}

		forgot_password.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				myVib.vibrate(50);
				mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
				mPlayer.start();
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});

				// ForgotPassword is opened on top of this screen without finishing it, so Back
				// returns here.
				startActivity(new Intent(Login_main.this, ForgotPassword.class));

			}
		});

	}

	// ******************* LOGIN USER METHOD**********************************

	protected void login_user() {

		// A new task is created on each call, because an AsyncTask instance can be executed only
		// once.
		final login_user_check tsk = new login_user_check();
		tsk.execute();

		// cancels the request and reports an error if no result arrives within 35 seconds
		final Thread timeoutThread = new Thread() {
			public void run() {
				try {
					// get blocks this extra thread, not the UI thread. If the task finishes within
					// 35000 ms, it returns normally and the thread simply ends.
					tsk.get(35000, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					// A timeout, an interruption or a failure inside the task all land here. Once
					// a task is cancelled, AsyncTask skips onPostExecute, so the loader has to be
					// dismissed below instead.
					tsk.cancel(true);
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							con.showAlertDialog(Login_main.this,
									"Can't Able to Connect with Server",
									"Please try after sometime?? ", false);

							if (loader_window != null) {
								loader_window.dismiss();
							}
						}
					});
				}
			}
		};
		timeoutThread.start();

	}

	// ******************* LOGIN USER METHOD ENDS**********************************

	// ***********************Creating Background******************************
	private void createBackground() {


		// Caps both text fields at 50 characters through a LengthFilter.
		int maxLength = 50;
		// ** Main container **//
		RelativeLayout parentlayout = new RelativeLayout(this);
		parentlayout.setBackgroundResource(R.drawable.blur_bg);
		parentlayout.setGravity(Gravity.CENTER);
		Typeface font1 = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadPro-Cond.ttf");

		// **Outer Window Transparent Background **//
		RelativeLayout parentlayout1 = new RelativeLayout(this);
		parentlayout1.setBackgroundResource(R.drawable.transparent_window);
		parentlayout1.setGravity(Gravity.CENTER);

		// **Error Messsage Text **//

		errorText = new TextView(this);
		// IDs 1 to 6 are what the RelativeLayout BELOW rules point to: errorText(1), then
		// username(2), password(3), liner(4), loginButton(5) and forgot_password(6). Each ID must
		// stay unique inside parentlayout1.
		errorText.setId(1);
		errorText.setBackgroundColor(Color.TRANSPARENT);
		errorText.setTextColor(Color.RED);
		errorText.setText(null);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		errorText.setTypeface(font1);
		errorText.setGravity(Gravity.CENTER);

		// ** Username Editext Box **//

		username = new EditText(this);
		username.setId(2);
		username.setGravity(Gravity.CENTER);
		username.setScrollContainer(true);
		username.setSingleLine(true);
		username.setTextColor(Color.WHITE);
		username.setTypeface(font1);
		username.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		username.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		username.setMaxWidth(username.getWidth());
		username.setBackgroundResource(R.drawable.visible_button);
		username.setHint("Enter Username");
		username.setTextColor(Color.WHITE);

		// ** Password Editext Box **//

		password = new EditText(this);
		password.setBackgroundResource(R.drawable.visible_button);
		password.setLines(1);
		password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		// Moving focus down from the password field goes to ID 4, the Remember me row.
		password.setNextFocusDownId(4);
		password.setMaxWidth(username.getWidth());
		password.setGravity(Gravity.CENTER);
		password.setTypeface(font1);
		password.setSingleLine();
		password.setId(3);
		password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		password.setTextColor(Color.WHITE);
		password.setHint("Enter password");

		// Masks the typed characters on screen; getText still returns the plain text that is sent
		// to the server.
		password.setTransformationMethod(new PasswordTransformationMethod());
		// ** Login Button **//

		loginButton = new Button(this);

		loginButton.setBackgroundResource(R.drawable.login_button);
		loginButton.setText("LOGIN");
		loginButton.setTypeface(font1);
		loginButton.setTextColor(Color.WHITE);
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		loginButton.setId(5);


		forgot_password = new TextView(this);
		forgot_password.setBackgroundColor(Color.TRANSPARENT);
		forgot_password.setId(6);
		forgot_password.setClickable(true);
		forgot_password.setMovementMethod(LinkMovementMethod.getInstance());
		forgot_password.setTextColor(Color.CYAN);
		forgot_password.setText("Forgot Password!");
		forgot_password.setTypeface(font1);
		forgot_password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		// ** Remember Me Checkbox and Text View**//

		Remember_me=new CheckBox(this); 
		remember= new TextView(this);
		remember.setBackgroundColor(Color.TRANSPARENT);
		remember.setText(" Remember Me");
		remember.setTextColor(Color.WHITE);
		remember.setTypeface(font1);
		remember.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		
		// **Remember Me container**//
		
		liner = new LinearLayout(this);
		// ID 4 is what loginbuttonparams uses to place the login button under this row.
		liner.setId(4);
		liner.setOrientation(LinearLayout.HORIZONTAL);
		liner.setGravity(Gravity.CENTER);
		
		// ** Main Container Layout**//
		LayoutParams relativelayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centres the inner translucent panel inside the full-screen background.
		relativelayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		// ** Error Message layout**//
		// ** for Textview **//
		LayoutParams errortextparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		errortextparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		errortextparams.setMargins(0, 0, 0, 5);
		LayoutParams usernamebuttonparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		usernamebuttonparams.addRule(RelativeLayout.BELOW, errorText.getId());
		usernamebuttonparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		LayoutParams passwordbuttonparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		passwordbuttonparams.setMargins(0, 25, 0, 0);
		passwordbuttonparams
				.addRule(RelativeLayout.BELOW, username.getId());
		passwordbuttonparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// ** for Remember Me Banner **//	
		LayoutParams Linearlayoy = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Linearlayoy.addRule(RelativeLayout.BELOW, password.getId());	
		Linearlayoy.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// setMargins takes pixels, so the 100 pixel left offset of the Remember me row does not
		// scale with screen density.
		Linearlayoy.setMargins(100, 25, 5, 0);
		LinearLayout.LayoutParams Remember_Check=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);	
		
		LinearLayout.LayoutParams Remember_Text = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		
		// ** for Login Button **//
		LayoutParams loginbuttonparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginbuttonparams.addRule(RelativeLayout.BELOW, liner.getId());
		loginbuttonparams.setMargins(0, 25, 0, 0);
		// ** For Forgot Password **//

		LayoutParams forgotpass= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginbuttonparams.addRule(RelativeLayout.BELOW, liner.getId());
		loginbuttonparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Places the forgot-password link under ID 5, the login button.
		forgotpass.addRule(RelativeLayout.BELOW,loginButton.getId());
		forgotpass.addRule(RelativeLayout.CENTER_HORIZONTAL);
		forgotpass.setMargins(100, 25, 0, 0);
		
		// **Adding to Layout of Remember Me **//
		
		liner.addView(Remember_me,Remember_Check);
		liner.addView(remember,Remember_Text);

		// ** Adding to Layout **//


		parentlayout1.addView(errorText, errortextparams);
		// The views are added in the same order as their BELOW chain.
		parentlayout1.addView(username, usernamebuttonparams);
		parentlayout1.addView(password, passwordbuttonparams);
		parentlayout1.addView(liner, Linearlayoy);
		parentlayout1.addView(loginButton, loginbuttonparams);
		parentlayout1.addView(forgot_password, forgotpass);
		parentlayout.addView(parentlayout1, relativelayout);

		// Replaces any layout resource with the tree built above.
		setContentView(parentlayout);

	}

	// ** Background creating method finishes **//

	// *********************** LOGIN REQUEST TASK**********************
	public class login_user_check extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A new loader is created for each request. Touching outside it does not close it, so
			// it blocks the screen until it is dismissed.
			loader_window = new LoadingWindow(Login_main.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);

		}

		@Override
		protected String doInBackground(String... args) {

			String userName = username.getText().toString();
			String passWord = password.getText().toString();

			jsonObj = new JSONObject();

			try {

				JSONObject sendUserDetails = new JSONObject();
				// Each key is accumulated once on a fresh object, so every field ends up as a
				// plain value rather than an array.
				sendUserDetails.accumulate("username", userName);
				sendUserDetails.accumulate("password", passWord);
				sendUserDetails.accumulate("passRemember", "n");
				sendUserDetails.accumulate("userType", "1");
				// If this call throws, jsonObj stays the empty object from above rather than null.
				// For example, an empty object gives status 0 and so reaches the success branch,
				// where getString("userId") throws a JSONException that shows the "Server busy"
				// alert.
				jsonObj = jParser.makeHttpRequest(WebServiceUrlUtil.urUserLoginMain, "POST",
						sendUserDetails.toString());

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// The result is always null; onPostExecute reads the reply from jsonObj instead of
			// from its parameter.
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			// The loader is dismissed before the reply is handled, so it closes on every outcome
			// handled below.
			loader_window.dismiss();

			try {

				// A null reply from the request helper is the only case that shows the alert
				// without trying to parse anything.
				if (jsonObj == null) {
					con.showAlertDialog(Login_main.this,
							"Server busy", "try later",
							false);

				}

				else {
					// A missing or non-integer "status" leaves this at 0. Only 401 is treated as a
					// failure, so any other value falls through to the success branch.
					int status = 0;
					try {
						status = jsonObj
								.getInt("status");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// checking for login failure
					if (status == 401) {
						// If the 401 reply has no "error" key, this throws and the JSONException
						// handler shows "Server busy" instead.
						String message = jsonObj.getString("error");
						errorText.setText(message);
						username.requestFocus();
						// Both fields are cleared after a rejected login, so the user has to type
						// the name and password again.
						username.setText(null);
						password.setText(null);
					}

					else {

						// A missing "userId" throws here, before finish, so the screen stays open
						// and "Server busy" is shown.
						localdb.WriteUserId("userID", jsonObj.getString("userId"));
						finish();

						// isNull is true both when the key is missing and when it holds JSON null.
						// In either case, the response's "username" is saved as the first name.
						if (jsonObj.isNull("firstName")) {
							localdb.WriteName("firstName", jsonObj
									.getString("username"));
						} else {
							localdb.WriteName("firstName",
									jsonObj.getString("firstName"));
						}

						// Each optional field is written only when the reply has a non-null value,
						// so nothing is written for a key the server leaves out.
						if (!jsonObj.isNull("flagImageData")) {
							localdb.WriteFlag("flag",
									jsonObj.getString("flagImageData"));
						}

						if (!jsonObj.isNull("imgData")) {
							localdb.WriteImage("image",
									jsonObj.getString("imgData"));
						}
						if (!jsonObj.isNull("lastName")) {
							localdb.WriteLastName("lastName",
									jsonObj.getString("lastName"));
						}

						if (!jsonObj.isNull("gender")) {
							localdb.WriteGender("gender",
									jsonObj.getString("gender"));
						}

						if (!jsonObj.isNull("country")) {
							localdb.WriteCountry("country",
									jsonObj.getString("country"));
						}

						if (!jsonObj.isNull("dateOfBirth")) {
							localdb.WriteDateOfBirth(
									"dateOfBirth",
									jsonObj.getString("dateOfBirth"));
						}

						if (!jsonObj.isNull("state")) {
							localdb.WriteState("state",
									jsonObj.getString("state"));
						}

						if (!jsonObj.isNull("city")) {
							localdb.WriteCity("city",
									jsonObj.getString("city"));
						}

						if (!jsonObj.isNull("profession")) {
							localdb.WriteProfession("profession",
									jsonObj.getString("profession"));
						}

						if (!jsonObj.isNull("email")) {
							localdb.WriteEmail("email",
									jsonObj.getString("email"));
						}

						if (!jsonObj.isNull("mobile")) {
							localdb.WritePhone("mobile",
									jsonObj.getString("mobile"));
						}

						// The server's "totalScore" is stored under the local key "score".
						if (!jsonObj.isNull("totalScore")) {
							localdb.WriteScore("score",
									jsonObj.getString("totalScore"));
						}

						if (!jsonObj.isNull("life")) {
							localdb.WriteLife("life",
									jsonObj.getString("life"));
						}

						if (!jsonObj.isNull("countryCode")) {
							localdb.WriteCountryCode("countryCode",
									jsonObj.getString("countryCode"));
						}
						// Closes the activity returned by MainPage.getInstance before this one, so
						// neither stays behind the navigation screen.
						MainPage.getInstance().finish();
						Login_main.this.finish();
						Intent i = new Intent(Login_main.this,
								NavigationSlider.class);
						// CLEAR_TOP with SINGLE_TOP reuses an existing NavigationSlider instead of
						// stacking a new one; NEW_TASK lets it start as a new task.
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);

					}
				}
			} catch (NumberFormatException e) {
				// A NumberFormatException is only logged; no dialog is shown and the screen stays
				// as it is.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				// Any missing required key or mistyped value in the reply ends here with the same
				// "Server busy" alert as a null reply.
				con.showAlertDialog(Login_main.this, "Server busy", "try later", false);
			}

		}

	}

	// *********************** LOGIN REQUEST TASK ENDS**********************

	protected void onDestroy() {
		// Adds nothing beyond the default teardown.
		super.onDestroy();

	}

}
