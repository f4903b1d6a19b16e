/*
 * Signs a user in with Google+ through a GoogleApiClient, then registers or logs that user in with
 * the app's web service. onStart connects the client. Failed connections are stored, and once the
 * sign-in button sets mSignInClicked they are resolved through an intent whose result, handled in
 * onActivityResult, triggers a reconnect. onConnected reads the profile and starts Registration,
 * whose reply leads either to a profile upload (with a base64 photo) or to a login, both sent
 * through Delete_Account. Delete_Account writes the returned fields to LocalDatabase and opens
 * NavigationSlider; the fields json, jsonObj, loader_window and scheduling are shared between the
 * activity and both tasks.
 */
package com.midedor.socialmedialogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.syretro.quizoholiclite.LoadingWindow;
import com.syretro.quizoholiclite.MainPage;
import com.syretro.quizoholiclite.NavigationSlider;
import com.syretro.quizoholiclite.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google+ login integration screen
 */

public class GooglePlus extends Activity implements OnClickListener,ConnectionCallbacks, OnConnectionFailedListener {

	private static final String TAG = "MainActivity";

	/**
	 * Request code passed to startResolutionForResult and matched in onActivityResult to recognise
	 * the sign-in resolution's result.
	 */
	private static final int RC_SIGN_IN = 0;

	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a resolution intent is on screen; onConnectionFailed ignores new failures
	 * meanwhile, and onActivityResult or a failed send clears it.
	 */
	private boolean mIntentInProgress;
	/**
	 * Set by the sign-in button and cleared on connection or a cancelled resolution; a stored
	 * failure is resolved straight away only while this is true.
	 */
	private boolean mSignInClicked;

	/**
	 * Latest failure that has a resolution; while it is still null, tapping the button does
	 * nothing.
	 */
	private ConnectionResult mConnectionResult;
	private SignInButton btnSignIn;
	/**
	 * json holds the Registration reply and jsonObj the Delete_Account reply; both are written on
	 * background threads and read afterwards.
	 */
	JSONObject json,jsonObj;
	/**
	 * Pixel size appended to the profile photo URL in place of its last two characters.
	 */
	private static final int PROFILE_PIC_SIZE = 200;
	private static final String TAG_STATUS = "status";
	ConnectionDetector con ;
	ClientServerInterface jParser = new ClientServerInterface();
	Context mContext;
	LoadingWindow loader_window;
	LocalDatabase localDB;
	String locale;
	/**
	 * 0 until back is pressed; once it is 1, no new registration, timeout thread, profile upload
	 * or login request is started.
	 */
	int scheduling=0;
	/**
	 * On click on backkey 
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		scheduling=1;
	}
	/**
	 * Tracks this screen with Google Analytics
	 */
	private void googleTracking() {	
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().trackView("Main Activity");
		GAServiceManager.getInstance().dispatch();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.google_login);
		btnSignIn = (SignInButton)findViewById(R.id.btn_sign_in);
		mContext = this;
		localDB = new LocalDatabase(this);
		btnSignIn.setOnClickListener(this);
		con = new ConnectionDetector(this);

		// The client asks for the Plus API with the login scope, and every connection callback is
		// routed back to this activity.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).addApi(Plus.API, Plus.PlusOptions.builder().build())
		.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		// Display name of the device's country, later sent as the profile's "country" value.
		locale=getResources().getConfiguration().locale.getDisplayCountry();
		googleTracking();
	}	

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting here and disconnecting in onStop ties the session to visibility, so each
		// successful reconnect calls onConnected again and repeats the registration flow.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}
	/**
	 * Method to resolve any signin errors
	 * */
	private void resolveSignInError() {
		// Without a stored result, or with one that has no resolution, the call does nothing.
		if (mConnectionResult != null && mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// If the intent cannot be sent, the flag is cleared and the client reconnects, so
				// a fresh failure result can arrive.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Failures with no resolution only show the Play services error dialog and are not stored.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
					this, 0).show();
			return;
		}

		// While a resolution intent is open, later failures are dropped so they do not start a
		// second prompt.
		if (!mIntentInProgress) {

			mConnectionResult = result;
			if (mSignInClicked) {
				resolveSignInError();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		if (requestCode == RC_SIGN_IN) {
			// A cancelled resolution clears mSignInClicked, so the next failure is only stored
			// rather than reopening the prompt at once.
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}

			mIntentInProgress = false;

			// Reconnects unless a connection attempt is already running.
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mSignInClicked = false;
		getProfileInformation();
	}
	/** 
	 * Fetching user's name, id and email and registering the user
	 * */
	private void getProfileInformation() {
		String userName,userID;
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				 userName = currentPerson.getDisplayName();
				 userID = currentPerson.getId();
				String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				// An empty name or email sends nothing and shows no message.
				if(userName.length() == 0||email.length()==0){

				}else{
				try {
					JSONObject registrationDetails = new JSONObject();
					// The Google+ profile id is sent as the password and the email serves as both
					// email and username; userType is fixed at "3".
					registrationDetails.accumulate("password",userID);
					registrationDetails.accumulate("userType", "3"); 
					registrationDetails.accumulate("firstName", userName);
					registrationDetails.accumulate("lastName", "");
					registrationDetails.accumulate("email", email);
					registrationDetails.accumulate("username", email);			 

					Registration tsk = new Registration();
					if(scheduling==0){
						tsk.execute(WebServiceUrlUtil.urlRegistration,"POST",registrationDetails.toString());
					}
					// Waits up to 35000 ms for the task to finish. On timeout, interruption or a
					// task exception, it cancels the task and shows the "Server busy" dialog on
					// the UI thread.
					Thread timeoutThread  = new Thread() {

						@Override
						public void run() {
							try {
								tsk.get(35000, TimeUnit.MILLISECONDS);
							} catch (Exception e) {
								tsk.cancel(true);
								((Activity)mContext).runOnUiThread(new Runnable() {
									public void run() {
										con.showAlertDialog(GooglePlus.this, "Server busy", "try later", false);
									}
								});
							} 
						}
					};
					if(scheduling==0){
						timeoutThread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			} else {
				Toast.makeText(getApplicationContext(),
						"Person information is null", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is reconnected at once.
		mGoogleApiClient.connect();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Button on click listener
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sign_in:
			// Signin button clicked
			signInWithGplus();
			break;
		}
	}

	/**
	 * Sign-in into google
	 * */
	private void signInWithGplus() {
		// Taps are ignored while connecting, because no failure result is known yet.
		if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	/**
	 * Background Async Task to register the user
	 * */
	class Registration extends AsyncTask<String, String,String > {

		/**
		 * Before starting background thread
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loader is stored in the shared field so onPostExecute can dismiss it;
			// Delete_Account replaces the same field with its own loader.
			loader_window=new LoadingWindow(GooglePlus.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}
		/**
		 * Creating Registration
		 * */
		@Override
		protected String doInBackground(String... args) {
			String serviceUrl = args[0];
			String method = args[1];
			String urlEncodedParameter = args[2];

			// The reply goes into the json field and the method returns null, so onPostExecute
			// reads json rather than its parameter.
			json = jParser.makeHttpRequest(serviceUrl, method,
					urlEncodedParameter);
			System.out.println("Register-------"+ json);
			return null;
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			loader_window.dismiss();
			System.out.println();

			if (json == null) {
				con.showAlertDialog(GooglePlus.this, "Server busy", "try later", false);

			}else{	
				try {
					int status = json.getInt(TAG_STATUS);
					System.out.println("Status--------------->>>" +status);
					// Status 1 stores userId, score and life (when userId is not null) and uploads
					// the profile. Status 208 sends a login request; any other status only
					// dismisses the loader.
					if(status==1){
						System.out.println("Register user??????????????????????");
						if(!json.isNull("userId")){
							localDB.WriteUserId("userID", json.getString("userId"));
							localDB.WriteScore("score", json.getString("totalScore"));
							localDB.WriteLife("life", json.getString("life"));
						}
						if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
							// allows the profile image download on the main thread
							StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
							StrictMode.setThreadPolicy(policy);
							Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
							String userName = currentPerson.getDisplayName();
							String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
							String personPhotoUrl = currentPerson.getImage().getUrl();
							// Replaces the last two characters with 200; for example, a URL ending
							// in "sz=50" becomes one ending in "sz=200".
							personPhotoUrl = personPhotoUrl.substring(0,personPhotoUrl.length() -2)+ PROFILE_PIC_SIZE;
							URL imageUrl = new URL(personPhotoUrl);
							InputStream imageStream = imageUrl.openStream();
							Bitmap bmp = BitmapFactory.decodeStream(imageStream);
							imageStream.close();
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// PNG is lossless, so Android ignores the quality value 90; the bytes
							// are then base64-encoded for the JSON body.
							bmp.compress(Bitmap.CompressFormat.PNG, 90, stream);
							byte[] image=stream.toByteArray();
							String img_str = Base64.encodeToString(image, Base64.DEFAULT);
							String gen;
							// Gender code 0 becomes "M" and 1 becomes "F"; any other value becomes
							// empty, which is later sent as the placeholder "Gender".
							if(currentPerson.getGender()==0){
								gen = "M";
							}
							else if(currentPerson.getGender()==1){
								gen = "F";
							}
							else{
								gen = "";
							}
							// Missing values are replaced by fixed placeholder strings. The userId
							// is read back from localDB, where it was written above if the reply
							// carried one.
							JSONObject profile = new JSONObject();
							profile.accumulate("userId",localDB.ReadUserID("userID"));
							if(userName.length()==0){
								profile.accumulate("firstName", "FirstName");
							}else{
								profile.accumulate("firstName", userName);
							}
							profile.accumulate("lastName", "LastName");
							if(gen.length()==0){
								profile.accumulate("gender", "Gender");
							}else{
								profile.accumulate("gender",gen);
							}
							profile.accumulate("email", email);
							if(img_str.length()!=0){
								profile.accumulate("imgData", img_str);
							}
							profile.accumulate("imageType", "base64");
							profile.accumulate("country", locale);
							profile.accumulate("state", "State");
							profile.accumulate("city", "City");
							profile.accumulate("profession", "Profession");
							// The encoded photo is stored locally before the upload request is
							// sent.
							localDB.WriteImage("image", img_str);
							System.out.println("firsttimeglus========?????????????" + profile.toString());
							if(scheduling==0){
								// The profile goes through Delete_Account, whose doInBackground
								// chooses a branch by comparing this URL with
								// WebServiceUrlUtil.urlUpdateProfile.
								new Delete_Account().execute(WebServiceUrlUtil.urlupdateProfile,"POST",profile.toString());
							}

						}
					}else if(status==208){
						// Status 208 sends a login with the email as username, the profile id as
						// password, passRemember "n" and the same userType "3".
						if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
							// allows the Google API calls on the main thread
							StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
							StrictMode.setThreadPolicy(policy);
							Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
							String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
							currentPerson.getDisplayName();
							String profileId = currentPerson.getId();
							JSONObject loginDetails = new JSONObject();
							loginDetails.accumulate("username", email);
							loginDetails.accumulate("password", profileId);
							loginDetails.accumulate("passRemember", "n");
							loginDetails.accumulate("userType", "3"); 
							if(scheduling==0){
							new Delete_Account().execute(WebServiceUrlUtil.urUserLoginMain,"POST",loginDetails.toString());
							}
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				catch (MalformedURLException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Background Async Task to update the profile or log in, storing the returned account details
	 * */
	class Delete_Account extends AsyncTask<String, String,String > {

		/**
		 * Before starting background thread
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loader_window=new LoadingWindow(GooglePlus.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}
		/**
		 * Sends the request and stores the returned user details
		 * */
		@Override
		protected String doInBackground(String... args) {
			String serviceUrl = args[0];
			String method = args[1];
			String urlEncodedParameter = args[2];
			// If the request throws, jsonObj stays this empty object, so the null branch is
			// skipped and the first getString below throws into the silent catch.
			jsonObj = new JSONObject();
			try {
				jsonObj = jParser.makeHttpRequest(serviceUrl, method,
						urlEncodedParameter);
				System.out.println("Register Josn" + jsonObj);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Dialogs must be shown on the UI thread, and doInBackground runs off it.
			if (jsonObj == null) {
				runOnUiThread(new Runnable() {
					public void run() {
						con.showAlertDialog(GooglePlus.this, "Server busy", "try later", false);
					}
				});

			}else{

				try {
					// A URL equal to urlUpdateProfile is handled as a profile-update reply;
					// anything else is treated as a login reply carrying a status.
					if(serviceUrl.equals(WebServiceUrlUtil.urlUpdateProfile)){


						String userId = jsonObj.getString("userId");    				
						System.out.println("update json" + json);
						// A non-empty userId stores each non-null field, finishes the instance
						// from MainPage.getInstance(), opens NavigationSlider with
						// FLAG_ACTIVITY_CLEAR_TOP and closes this screen. An empty one only prints
						// a message.
						if(userId.length() != 0){
							localDB.WriteUserId("userID", jsonObj.getString("userId"));
							if (!jsonObj.isNull("firstName")) {
								localDB.WriteName("firstName", jsonObj.getString("firstName"));}
							if (!jsonObj.isNull("gender")) {
								localDB.WriteGender("gender", jsonObj.getString("gender"));}
							if (!jsonObj.isNull("email")) {
								localDB.WriteEmail("email", jsonObj.getString("email"));}
							if (!jsonObj.isNull("countryName")) {
								localDB.WriteCountry("country", jsonObj.getString("countryName"));}
							if (!jsonObj.isNull("countryCode")) {
								localDB.WriteCountryCode("countryCode", jsonObj.getString("countryCode"));}
							if (!jsonObj.isNull("lastName")) {
								localDB.WriteLastName("lastName", jsonObj.getString("lastName"));}
							if (!jsonObj.isNull("dateOfBirth")) {
								localDB.WriteDateOfBirth("dateOfBirth", jsonObj.getString("dateOfBirth"));}
							if (!jsonObj.isNull("state")) {
								localDB.WriteState("state", jsonObj.getString("state"));}
							if (!jsonObj.isNull("city")) {
								localDB.WriteCity("city", jsonObj.getString("city"));}
							if (!jsonObj.isNull("profession")) {
								localDB.WriteProfession("profession", jsonObj.getString("profession"));}
							if (!jsonObj.isNull("mobile")) {
								localDB.WritePhone("mobile", jsonObj.getString("mobile"));}
							if (!jsonObj.isNull("flagImageData")) {
								localDB.WriteFlag("flag", jsonObj.getString("flagImageData"));}
							if (!jsonObj.isNull("totalScore")) {
								localDB.WriteScore("score", jsonObj.getString("totalScore"));}	
							if (!jsonObj.isNull("life")) {
								localDB.WriteLife("life", jsonObj.getString("life"));}	
							Intent i = new Intent(GooglePlus.this,NavigationSlider.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							MainPage.getInstance().finish();
							startActivity(i);
							finish();

						}else{
							System.out.println("please login after sometimes");
						}

					}else{

						// The status is read as a string and parsed. A non-numeric value throws
						// NumberFormatException, which the outer catch ignores. 401 is only
						// printed; every other status stores the reply.
						int status = Integer.parseInt(jsonObj.getString(TAG_STATUS));
						System.out.println("status------???" +status);
						if(status == 401){
							System.out.println("Invalid user");
						}else{

							// Posted to the UI thread. It reads the shared jsonObj field, which
							// must not be replaced before the runnable runs.
							runOnUiThread(new Runnable() {
								public void run() { {

									System.out.println("hello================");
									try {
										// The login reply is read under "imgData" and "country",
										// while the update branch reads "countryName" and stores
										// no image.
										if (!jsonObj.isNull("imgData")) {
											localDB.WriteImage("image", jsonObj.getString("imgData"));}
										localDB.WriteUserId("userID", jsonObj.getString("userId"));
										if (!jsonObj.isNull("firstName")) {
											localDB.WriteName("firstName", jsonObj.getString("firstName"));}
										if (!jsonObj.isNull("gender")) {
											localDB.WriteGender("gender", jsonObj.getString("gender"));}
										if (!jsonObj.isNull("email")) {
											localDB.WriteEmail("email", jsonObj.getString("email"));}
										if (!jsonObj.isNull("country")) {
											localDB.WriteCountry("country", jsonObj.getString("country"));}
										if (!jsonObj.isNull("countryCode")) {
											localDB.WriteCountryCode("countryCode", jsonObj.getString("countryCode"));}
										if (!jsonObj.isNull("lastName")) {
											localDB.WriteLastName("lastName", jsonObj.getString("lastName"));}
										if (!jsonObj.isNull("dateOfBirth")) {
											localDB.WriteDateOfBirth("dateOfBirth", jsonObj.getString("dateOfBirth"));}
										if (!jsonObj.isNull("state")) {
											localDB.WriteState("state", jsonObj.getString("state"));}
										if (!jsonObj.isNull("city")) {
											localDB.WriteCity("city", jsonObj.getString("city"));}
										if (!jsonObj.isNull("flagImageData")) {
											localDB.WriteFlag("flag", jsonObj.getString("flagImageData"));}
										if (!jsonObj.isNull("profession")) {
											localDB.WriteProfession("profession", jsonObj.getString("profession"));}
										if (!jsonObj.isNull("mobile")) {
											localDB.WritePhone("mobile", jsonObj.getString("mobile"));}
										if (!jsonObj.isNull("totalScore")) {
											localDB.WriteScore("score", jsonObj.getString("totalScore"));}
										if (!jsonObj.isNull("life")) {
											localDB.WriteLife("life", jsonObj.getString("life"));}
										MainPage.getInstance().finish();
										Intent intent=new Intent(GooglePlus.this,NavigationSlider.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}catch (JSONException e) {
										e.printStackTrace();
									}

								}
								}
							});

						}
					}
				} catch (Exception e1) {
					// malformed responses are ignored
				}
			}
			return null;}
		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// Dismisses the loader that onPreExecute stored in the shared loader_window field.
			loader_window.dismiss();
		}
	}
}
