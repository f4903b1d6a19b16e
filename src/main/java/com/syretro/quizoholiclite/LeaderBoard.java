/*
 * Shows a paged leaderboard for one category, in either a global or a country view. onCreate reads
 * catId and catname from the launching intent and, when online, starts showLeaderBoardDetails
 * through checkTime_Out, which cancels the request and shows an alert if it has not finished
 * within 35 seconds. The task fetches one page of start/count rows into jParser's parallel lists.
 * updateLeaderboard then turns each row into a LeaderBoardGetterSetter, decoding Base64 images
 * where present, and appends it to entryList, which the adapter displays. Each tab button resets
 * start to 0, empties the list and fetches again for the chosen view.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.alsario.util.CircularImageView;
import com.alsario.util.CustomListAdapter;
import com.alsario.util.LeaderBoardGetterSetter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LeaderBoard extends Activity {

	private static final String TAG = LeaderBoard.class.getSimpleName();

	private ListView listView;

	private CustomListAdapter adapter;

	/**
	 * This field is static, so the paging position is shared by every instance of this screen and
	 * outlives it; each tab click resets it to 0.
	 */
	private static int start = 0;

	/**
	 * Page size, sent as count in every request.
	 */
	private static int count = 20;

	/**
	 * Total row count, read from the first row's maxUserSize after each fetch; it keeps its
	 * previous value if that parse fails.
	 */
	private static int maxSizeCount;

	private List<LeaderBoardGetterSetter> entryList = new ArrayList<LeaderBoardGetterSetter>();

	JSONObject jsnObjectResultPageGlobal = new JSONObject();

	JSONObject jsnObjectResultPageCountry = new JSONObject();

	ClientServerInterface jParser = new ClientServerInterface();
	
	
	private LocalDatabase localDatabase;

	private int catId;
	private String userId;

	private String profilePic;

	private String flagImage;

	private String categoryName = "";

	LoadingWindow loader_window;

	/**
	 * The tab handlers always set exactly one of the two flags. doInBackground tests only country,
	 * so the first load, with country false, fetches the global view.
	 */
	private boolean country = false;
	private boolean global = true;

	// Country Item

	private LinearLayout listviewnewlayout;
	private Button countryButton;
	private Button globalButton;
	private String countryCode;
	RelativeLayout leaderhead;

	/**
	 * These hold only the most recently decoded flag and profile bitmaps; earlier rows keep their
	 * own references through their entries.
	 */
	Bitmap decodedByteFlagImage = null;
	Bitmap decodedByte = null;

	ConnectionDetector con;

	Context mContext;

	/**
	 * Set true while a fetch is running and back to false when updateLeaderboard runs.
	 */
	public Boolean loadingMore = false;

	public static int width;
	public static int height;

	View loadMoreView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();

	}

	private void googleTracking() {
		EasyTracker.getInstance().activityStart(this);

		EasyTracker.getTracker().trackView("Main Activity");

		// Always call the dispatch method
		GAServiceManager.getInstance().dispatch();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated

		System.out.println("leaderboard " + width);
		setContentView(R.layout.leaderboard);

		leaderhead = (RelativeLayout) findViewById(R.id.leaderhead);

		googleTracking();

		localDatabase = new LocalDatabase(LeaderBoard.this);

		// userId stays null when nothing is stored, and string concatenation then puts the text
		// userId=null into the request.
		if (localDatabase.ReadUserID("userID").length() != 0) {

			userId = localDatabase.ReadUserID("userID");
		}

		// If countryCode is left null here, the country tab shows the update-your-profile toast
		// instead of fetching.
		if (localDatabase.ReadCountryCode("countryCode").length() != 0) {

			countryCode = localDatabase.ReadCountryCode("countryCode");
			System.out.println("countrycode " + countryCode);

		}

		listviewnewlayout = (LinearLayout) findViewById(R.id.listviewnewlayout);
		listView = (ListView) findViewById(R.id.listLeaderBoard);
		countryButton = (Button) findViewById(R.id.countryLeaderboard);
		globalButton = (Button) findViewById(R.id.globalLeaderboard);

		adapter = new CustomListAdapter(this, entryList);
		

		globalButton.setOnClickListener(commonClickListener);

		countryButton.setOnClickListener(commonClickListener);

		TextView category_Leaderboard = (TextView) findViewById(R.id.catename_leaderboard);
		CircularImageView coinin = (CircularImageView) findViewById(R.id.coinin);

		Intent intent = getIntent();

		// The launching intent must carry extras with catId and catname; if getExtras() returned
		// null, this line would throw.
		catId = intent.getExtras().getInt("catId");
		categoryName = intent.getExtras().getString("catname");

		// This one category id gets a fixed title instead of the passed name.
		if (catId == 47) {

			category_Leaderboard.setText("Spot The Difference");
		} else {
			category_Leaderboard.setText(categoryName);
		}

		// The coin icon is sized in pixels by screen height: a height of 1920 gives 100x100, 800
		// gives 60x60, and heights from 900 to 1400 keep the layout's own size.
		if (height > 1400) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					100, 100);
			coinin.setLayoutParams(layoutParams);
		}

		if (height < 900) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					60, 60);
			coinin.setLayoutParams(layoutParams);
		}

		coinin.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.coin));

		Typeface font1 = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadPro-Cond.ttf");

		category_Leaderboard.setTypeface(font1);

		System.out.println("jParser.jsonArrayStore null called11111111 global "
				+ adapter.isEmpty());

		mContext = this;

		con = new ConnectionDetector(this);

		// Only this first load goes through the timeout watcher; when offline, nothing is fetched
		// until a tab is tapped.
		if (con.isConnectingToInternet()) {
			checkTime_Out();
		}

		else {

			con.show();
			con.setCanceledOnTouchOutside(true);

		}

	}

	@Override
	public void onDestroy() {

		// the rows draw these bitmaps until the screen is gone
		clearBitmapMemory();
		super.onDestroy();

	}

	private View.OnClickListener commonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int selectedItemId = v.getId();

			switch (selectedItemId) {
			case R.id.countryLeaderboard:

				// Without a stored country code the country view cannot be queried, so the tab
				// only shows a toast and keeps the current list.
				if (countryCode == null) {

					Toast.makeText(getApplicationContext(),"Please Update Your Country On Profile Section", Toast.LENGTH_LONG).show();

				}

				else {
					System.out.println("Country clicked");

					 listviewnewlayout.setBackgroundResource(R.drawable.country);
					globalButton.setBackgroundResource(R.drawable.button_transparent);
					countryButton.setBackgroundResource(R.drawable.button_transparent);

					country = true;
					global = false;

					// Switching tabs restarts paging at the first row and empties the list, so
					// rows from the other view are not mixed in.
					start = 0;
					clearyingData();

					if (con.isConnectingToInternet()) {
						new showLeaderBoardDetails().execute();

					} else {
						ConnectionDetector noConnectionDialog = new ConnectionDetector(
								LeaderBoard.this);
						noConnectionDialog.show();
						noConnectionDialog.setCanceledOnTouchOutside(true);
					}

				}

				break;

			case R.id.globalLeaderboard:

				System.out.println("Global clicked");
				listviewnewlayout.setBackgroundResource(R.drawable.global);
				globalButton.setBackgroundResource(R.drawable.button_transparent);
				countryButton.setBackgroundResource(R.drawable.button_transparent);

				global = true;
				country = false;

				start = 0;

				clearyingData();

				if (con.isConnectingToInternet()) {
					new showLeaderBoardDetails().execute();

				} else {
					ConnectionDetector noConnectionDialog = new ConnectionDetector(
							LeaderBoard.this);
					noConnectionDialog.show();
					noConnectionDialog.setCanceledOnTouchOutside(true);
				}

				break;
			}
		}
	};

	void clearyingData() {

		LeaderBoardGetterSetter entry = new LeaderBoardGetterSetter();

		entry.setTitle(null);
		entry.setRank(null);
		entry.setProfilePic(null);
		entry.setNum_played(null);
		entry.setFlagImagePic(null);
		entry.setScore_Coin(null);

		// Emptying the list that the adapter wraps is the state change that matters here;
		// updateLeaderboard appends, so without it a refetch would duplicate rows.
		entryList.clear();
	}

	class showLeaderBoardDetails extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loader_window = new LoadingWindow(LeaderBoard.this);
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);

		}

		@Override
		protected String doInBackground(String... args) {

			try {
				loadingMore = true;

				System.out
						.println("jParser.jsonArrayStore 11111111111 country="
								+ country + "global= " + global);

				if (country) {
					System.out.println("Country CAlled");

					// A non-empty adapter means a page was shown before, and the last decoded
					// profile bitmap is recycled before the next page is fetched.
					if (!adapter.isEmpty()) {
						decodedByte.recycle();
						System.out.println("jParser.jsonArrayStore 22222222");
					}

					// For example, start 0, count 20, catId 5, country XY and userId 7 give
					// start=0&count=20&catId=5&country=XY&userId=7.
					String paramscountry = "start=" + start + "&count="
							+ count + "&catId=" + catId + "&country="
							+ countryCode + "&userId=" + userId;

					System.out.println("4444444444" + paramscountry);

					jsnObjectResultPageCountry = jParser
							.makeHttpRequestLeaderBoardJsonArray(
									WebServiceUrlUtil.urlLeaderBoard, "GET",
									paramscountry);

					System.out.println("jParser.jsonArrayStore 555555"
							+ paramscountry);
					System.out
							.println("jParser.jsonArrayStore country after json parse jsnObjectResultPageCountry "
									+ jsnObjectResultPageCountry);

				} else {

					System.out.println("Global CAlled");
					if (!adapter.isEmpty()) {
						decodedByte.recycle();

						LeaderBoardGetterSetter entry = new LeaderBoardGetterSetter();

						entry.setTitle(null);
						entry.setRank(null);
						entry.setProfilePic(null);
						entry.setNum_played(null);
						entry.setFlagImagePic(null);
						entry.setScore_Coin(null);

						entryList.clear();
					}

					// Same paging query as the country view but without a country parameter, for
					// example start=0&count=20&catId=5&userId=7.
					String params = "start=" + start + "&count=" + count
							+ "&catId=" + catId + "&userId=" + userId;
					System.out.println("params    " + params);

					jsnObjectResultPageGlobal = jParser
							.makeHttpRequestLeaderBoardJsonArray(
									WebServiceUrlUtil.urlLeaderBoard, "GET",
									params);

				}

			} catch (Exception e1) {
				// A failed request is only logged; onPostExecute still runs and renders whatever
				// jParser currently holds.
				e1.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loader_window.dismiss();

			try {
				// maxUserSize comes from the first row of the page; an empty page or a missing key
				// throws and leaves maxSizeCount unchanged.
				maxSizeCount = Integer.parseInt(jParser.jsonArrayStoreLeaderBoard
						.get(0).getString("maxUserSize"));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The adapter is rebound after every fetch, before updateLeaderboard fills entryList.
			listView.setAdapter(adapter);
			updateLeaderboard();
		}
	}

	@SuppressWarnings("deprecation")
	private void updateLeaderboard() {

		loadingMore = false;
		adapter.notifyDataSetChanged();

		// jParser keeps parallel lists indexed by row, so i must be valid in rank, usernameDemo,
		// profilePic, no_Played and flag_Image as well as jsonArrayStoreLeaderBoard.
		for (int i = 0; i < jParser.jsonArrayStoreLeaderBoard.size(); i++) {
			try {
				System.out.println("Hellloooooooooooooooo  "
						+ jParser.jsonArrayStoreLeaderBoard.size());

				LeaderBoardGetterSetter entry = new LeaderBoardGetterSetter();

				entry.setRank(jParser.rank.get(i).toString());

				String fullname = jParser.usernameDemo.get(i);

				System.out.println("null hua " + fullname);
				// A null name is shown as an empty title.
				if (jParser.usernameDemo.get(i) == null) {
					System.out.println("null hua");
					entry.setTitle("");
				} else {

					entry.setTitle(jParser.usernameDemo.get(i).toString());

				}

				// Rows without a picture get the bundled placeholder; otherwise the Base64 text is
				// decoded to bytes and then to a bitmap.
				if (jParser.profilePic.get(i) == null) {

					entry.setProfilePic(BitmapFactory.decodeResource(getResources(), R.drawable.profile_bg));
					System.out.println("null printed");

				} else {

					profilePic = jParser.profilePic.get(i);

					byte[] decodedString = Base64.decode(profilePic,
							Base64.DEFAULT);
					decodedByte = BitmapFactory.decodeByteArray(decodedString,
							0, decodedString.length);

					entry.setProfilePic(decodedByte);

				}

				entry.setNum_played(jParser.no_Played.get(i));

				// The flag is optional, and a row without one leaves its flag image unset.
				if (jParser.flag_Image.get(i) != null) {

					flagImage = jParser.flag_Image.get(i);

					byte[] decodedFlagImageString = Base64.decode(flagImage,
							Base64.DEFAULT);
					decodedByteFlagImage = BitmapFactory.decodeByteArray(
							decodedFlagImageString, 0,
							decodedFlagImageString.length);
					entry.setFlagImagePic(decodedByteFlagImage);

				}
				entry.setScore_Coin(jParser.jsonArrayStoreLeaderBoard.get(i)
						.getString("score"));
				entryList.add(entry);

				System.out
						.println("jParser.jsonArrayStore  called the updatethread "
								+ entryList.size());

			} catch (Exception e) {

			}

		}

		// Notified again after the loop so the appended rows are drawn; the call at the top only
		// reflects the list as it was before this page.
		adapter.notifyDataSetChanged();

	}

	protected void checkTime_Out() {
		final showLeaderBoardDetails tsk = new showLeaderBoardDetails();
		tsk.execute();

		// Watches the request and cancels it after the timeout
		Thread timeoutThread = new Thread() {

			@Override
			public void run() {

				try {
					// This blocks the extra thread, not the UI thread, for up to 35 seconds; if
					// the task finishes in time, nothing more happens.
					tsk.get(35000, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					// Any exception counts as a failure: a timeout, an error thrown inside the
					// task or a cancellation all cancel the task and raise the alert.
					tsk.cancel(true);

					((Activity) mContext).runOnUiThread(new Runnable() {

						public void run() {
							// a screen left meanwhile has no window left to show it on
							if (isFinishing())
								return;

							con.showAlertDialog(LeaderBoard.this,
									"Can't Able to Connect with Server",
									"Please try after sometime?? ",false);
							// The loader from onPreExecute is closed here because a task cancelled
							// before it finishes does not reach onPostExecute.
							loader_window.dismiss();
						}
					});

				}

			}
		};

		timeoutThread.start();
	}

	/**
	 * Called from onDestroy: empties the list, recycles the two last-decoded bitmaps and clears
	 * the header layout, then asks for a garbage collection.
	 */
	void clearBitmapMemory() {

		clearyingData();

		System.out.println("ayayayayyayayyayayyayayayayyayay");

		if (decodedByteFlagImage != null) {
			decodedByteFlagImage.recycle();
			decodedByteFlagImage = null;
		}

		if (decodedByte != null) {
			decodedByte.recycle();
			decodedByte = null;

		}

		leaderhead.removeAllViews();
		// leaderhead is null after this, so this method may run only once and no later code may
		// use the field.
		leaderhead = null;

		System.gc();
		Runtime.getRuntime().gc();

	}

}
