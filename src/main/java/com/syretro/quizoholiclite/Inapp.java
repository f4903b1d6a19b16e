/*
 * Runs a one-item in-app purchase screen: the buy button starts the billing flow for ITEM_SKU, the
 * result comes back through onActivityResult into mPurchaseFinishedListener, and a successful
 * purchase both asks the helper to consume the item and starts a background request that sends
 * life=50 for the stored user ID. The server's answer is written to the local store and the screen
 * closes. mHelper is shared by every listener and is nulled in onDestroy, which the inventory
 * listener checks before touching it. A purchase is only attempted once a user ID was found and
 * the device reports a connection.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public class Inapp extends Activity implements View.OnClickListener {

	private static final String TAG = "BillingService";

	public static final String ITEM_SKU = "life_data";
	
	MediaPlayer btnSound;

	String app_key;
	LoadingWindow loader_window;
	LocalDatabase localDB;
	ConnectionDetector con;
	IabHelper mHelper;
	JSONObject jsonObj;
	ClientServerInterface jParser = new ClientServerInterface();
	String ID;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, because Android rejects window features
		// once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_lay);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		TextView btn_buy = (TextView) findViewById(R.id.btn_buy);
		TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);

		btn_buy.setOnClickListener(this);

		Typeface font1 = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadPro-Cond.ttf");
		btn_buy.setTypeface(font1);
		btn_cancel.setTypeface(font1);
		btn_cancel.setOnClickListener(this);
		con = new ConnectionDetector(this);

		app_key = getApplicationContext().getResources().getString(
				R.string.licenseKey);

		googleTracking();

		localDB = new LocalDatabase(this);

		// The billing helper is keyed with the license key from the resources
		mHelper = new IabHelper(this, app_key);

		// Setup completes asynchronously, and its result is only printed to standard output
		// without changing any state.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					System.out.println("bbbbbbbbb::::::::::::::::::::::::");
				} else {
					System.out.println("okkkkkkkkkkkkkkkkk::::::::::::::::::::::::");
				}
			}
		});

		new UserEmailFtecher();
		// A null ID here later makes the buy button show a prompt to sync an account instead of
		// starting a purchase.
		ID = UserEmailFtecher.getEmail(getApplicationContext());

	

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// The payload is not checked; every purchase is accepted.
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after consumeItem's inventory query; if the user owns ITEM_SKU it is consumed,
		// which lets the same item be bought again.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			// Do we have the life pack?
			Purchase lifePack = inventory.getPurchase(ITEM_SKU);

			if (lifePack != null && verifyDeveloperPayload(lifePack)) {
				mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU),
						mConsumeFinishedListener);
			}

		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Reached through onActivityResult and handleActivityResult; only a successful purchase of
		// ITEM_SKU moves on, and any other SKU falls through with no action.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			System.out.println("condition");

			if (result.isFailure()) {

				System.out.println("condition   result failure");
				return;
			} else if (purchase.getSku().equals(ITEM_SKU)) {

				consumeItem();
			}

		}
	};

	/**
	 * Called on the UI thread, which the task needs so its onPreExecute can show the loader.
	 */
	private void lifeGet() {

		Delete_Account tsk = new Delete_Account();
		tsk.execute();
	}

	/**
	 * Purchase results arrive here under request code 10001; the helper claims them and calls
	 * mPurchaseFinishedListener, and anything it does not claim gets the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			result.isSuccess();
		}
	};

	// We're being destroyed. It's important to dispose of the helper here!
	public void onDestroy() {
		super.onDestroy();

		if (mHelper != null)
			mHelper.dispose();
		// Nulling the field is what makes the inventory listener's null check return early for
		// callbacks that arrive after destruction.
		mHelper = null;
	}

	/**
	 * Sends the life update: the worker thread makes the request, and the UI-thread callbacks show
	 * and hide the loader and act on the shared jsonObj field.
	 */
	public class Delete_Account extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loader_window = new LoadingWindow(Inapp.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {

			// Reset first so a request that throws leaves an empty object rather than a previous
			// answer; onPostExecute then finds no life key and keeps the screen open.
			jsonObj = new JSONObject();

			try {

				// With a stored ID of 42 the query becomes userId=42&life=50.
				String sendUserDetails = "userId=" + localDB.ReadUserID("userID") + "&life=50";
				jsonObj = jParser.makeHttpRequest(WebServiceUrlUtil.urllifeUpdate, "GET",
						sendUserDetails);

				System.out.println("jsonresult" + jsonObj);
			}

			catch (Exception e1) {
				e1.printStackTrace();

			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) throws NullPointerException {
			super.onPostExecute(result);

			loader_window.dismiss();

			try {

				// null counts as no server reply; a reply whose life key is missing or null leaves
				// the screen open with no message.
				if (jsonObj == null) {

					// the server did not answer
					con.showAlertDialog(Inapp.this, "Server busy", "try later",false);
				} 
				else if (!jsonObj.isNull("life")) {

					localDB.WriteLife("life", jsonObj.getString("life"));

					// The screen closes only after the returned life value has been stored
					// locally.
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The inventory query and the server update start together, and lifeGet does not wait for
	 * consumption to finish.
	 */
	protected void consumeItem() {

		mHelper.queryInventoryAsync(mGotInventoryListener);
		lifeGet();
	}

	public void onBackPressed() {

		finish();

	}
	
	private void googleTracking() {
		EasyTracker.getInstance().activityStart(this);

		EasyTracker.getTracker().trackView("Main Activity");

		// Always call the dispatch method
		GAServiceManager.getInstance().dispatch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:

			try {
				if (ID != null)
				{
					if(con.isConnectingToInternet()){
						// 10001 is the request code that onActivityResult hands to the helper, and
						// the fixed string is sent as the purchase payload.
						mHelper.launchPurchaseFlow(this, ITEM_SKU, 10001,
								mPurchaseFinishedListener, "mypurchasetoken");
					}
					else{
						ConnectionDetector playGuest = new ConnectionDetector(Inapp.this);
						playGuest.show();
						playGuest.setCanceledOnTouchOutside(true);
					}
				}
					
				else
				{
					Toast.makeText(getApplicationContext(), "Please Sync your Google Account", 1000).show();
				}

			} catch (Exception e) {
				// Any exception from the checks or from starting the flow is reported to the user
				// as a network problem.
				System.out.println("Rohan eeeeeeeee" + e);
				Toast.makeText(getApplicationContext(),
						"Check Network Connection", 1000).show();

			}
			break;

		case R.id.btn_cancel:
			finish();
			break;

		default:
			break;
		}

	}
}
