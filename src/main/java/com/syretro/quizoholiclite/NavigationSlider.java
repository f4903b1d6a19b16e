/*
 * Runs the app's main screen: a navigation drawer whose five rows swap a fragment into one
 * container, switch background music on or off, or log out. onCreate builds the drawer rows,
 * registers a connectivity receiver that sends analytics whenever a network connects, and shows
 * Home. Drawer clicks go through SlideMenuClickListener to displayView, which records visited
 * positions on a static stack that onBackPressed pops. Background music lives in the shared static
 * ApplicationVariable.mediaPlayerCoin: PlaySound starts it and stopPlaying releases it, both gated
 * by the "Media" flag kept in LocalDatabase. TypefaceSpan applies a cached asset font to the
 * action bar title.
 */
package com.syretro.quizoholiclite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.util.LruCache;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.util.ApplicationVariable;
import com.alsario.util.CustomDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.slidingmenu.adapter.NavDrawerListAdapter;
import com.slidingmenu.model.NavDrawerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class NavigationSlider extends Activity {
	private CharSequence mTitle;
	/**
	 * Indexed by drawer position, so displayView can use navMenuTitles[position] as the title of a
	 * shown screen.
	 */
	public static String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	Fragment fragment = null;
	FragmentManager fragmentManager;
	private static Activity act;
	Context mContext;
	CustomDialog customdialog;
	LocalDatabase localdb;
	private Vibrator myVib;
	/**
	 * Holds Integer drawer positions; the click listener never pushes a position that is already
	 * present. Being static, it outlives this activity instance until Log Out clears it.
	 */
	public static Stack stack = new Stack();
	/**
	 * True right after a drawer click, meaning the stack's top entry is the screen already
	 * showing.
	 */
	static boolean topIsShown = true;
	int position_stack;
	int backPosition;
	static ApplicationVariable applicationVariable;

	BroadcastReceiver mConnReceiever;
	MediaPlayer MPlayer;

	@Override
	protected void onResume() {
		super.onResume();

		// Pairs with onPause: music restarts on each resume while the flag is on, and an empty
		// stored sound name falls back to default_background.
		if (localdb.readData("Media") == true) {

			String music = localdb.ReadSound("Sound");
			if (music.length() == 0) {
				PlaySound("default_background");
			} else {
				PlaySound(localdb.ReadSound("Sound"));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (localdb.readData("Media") == true) {
			stopPlaying();
		}
	}

	/*
	 * When the activity is destroyed
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mConnReceiever);
	}

	/*
	 * Method used for online tracking
	 */
	private void googleTracking() {
		// Called from the connectivity receiver, so a view is tracked and dispatched each time a
		// connected broadcast arrives.
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().trackView("Main Activity");
		GAServiceManager.getInstance().dispatch();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		act = this;
		setContentView(R.layout.navigationdrawer);

		// Removes this folder from external storage at start: each direct child is deleted first,
		// then the folder itself.
		File destDir = new File(Environment.getExternalStorageDirectory() + "/AlsarioABC");
		if (destDir.exists()) {
			if (destDir.isDirectory()) {
				File[] children = destDir.listFiles();
				for (File child : children) {
					child.delete();
				}
			}
			destDir.delete();
		}

		mTitle = mDrawerTitle = getTitle();
		// Created before the drawer rows are built, since row 2's label and onResume both read the
		// "Media" flag from it.
		localdb = new LocalDatabase(this);
		mContext = this;
		customdialog = new CustomDialog(this, true);

		Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.ttf");

		mConnReceiever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				NetworkInfo currentNetworkInfo = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// The broadcast's NetworkInfo decides the case; tracking runs only when it reports
				// connected.
				if (currentNetworkInfo.isConnected()) {
					googleTracking();
				}
			}
		};
		registerReceiver(mConnReceiever, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Titles and icons are parallel arrays: index i supplies row i's text and icon.
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navMenuIcons = getResources().obtainTypedArray(
				R.array.nav_drawer_icons);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		navDrawerItems = new ArrayList<NavDrawerItem>();
		myVib = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);

		// HOME
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
				.getResourceId(0, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
				.getResourceId(1, -1)));
		// Row 2's label mirrors the stored flag: navMenuTitles[2] when music is on, "Sound Off"
		// when it is off.
		if (localdb.readData("Media") == true) {
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
					.getResourceId(2, -1)));
		} else {
			navDrawerItems.add(new NavDrawerItem("Sound Off", navMenuIcons
					.getResourceId(2, -1)));
		}
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
				.getResourceId(3, -1), true, ""));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons
				.getResourceId(4, -1)));
		applicationVariable = new ApplicationVariable();
		// Recycled only after the last getResourceId call; the icon array cannot be read
		// afterwards.
		navMenuIcons.recycle();

		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(adapter);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// Both drawer callbacks call invalidateOptionsMenu so the options menu is rebuilt when the
		// drawer opens or closes.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
			public void onDrawerClosed(View view) {

				SpannableString s = new SpannableString(mTitle);
				s.setSpan(new TypefaceSpan(this, "MyriadPro-Cond.ttf"), 0,
						s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				getActionBar();
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {

				SpannableString s = new SpannableString(mTitle);
				s.setSpan(new TypefaceSpan(this, "MyriadPro-Cond.ttf"), 0,
						s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				getActionBar();
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Home is shown only on a fresh start; on recreation the fragment manager restores the
		// fragment committed earlier.
		if (savedInstanceState == null) {
			displayView(0);
		}
	}

	/*
	 * Drawer Toggle method
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home-button tap to open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {

		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * Stops and releases the background music player
	 */
	 private void stopPlaying() {
		 // Nulling the field after release means a second call finds nothing to stop.
		 if (ApplicationVariable.mediaPlayerCoin != null) {
             ApplicationVariable.mediaPlayerCoin.stop();
			 ApplicationVariable.mediaPlayerCoin.release();
			 ApplicationVariable.mediaPlayerCoin = null;
		 }	 
		 }

	/*
	 * Play sound
	 */
	public void PlaySound(String curentsong) {
		// Resolves a raw resource by name in this package; 0 means no such resource, so nothing is
		// played. Example: "default_background" resolves to the raw resource of that name.
		int sound_id = mContext.getResources().getIdentifier(curentsong, "raw",
				mContext.getPackageName());
		if (sound_id == 0) {
		} else {

			ApplicationVariable.mediaPlayerCoin = MediaPlayer.create(mContext,
					sound_id);
			// Keeps the instance holder in step with the static player field.
			applicationVariable.setMediaPlayerCoin(ApplicationVariable.mediaPlayerCoin);
			ApplicationVariable.mediaPlayerCoin.start();
			// The player loops, so it keeps running until onPause or the sound row releases it by
			// stopPlaying.
			ApplicationVariable.mediaPlayerCoin.setLooping(true);
		}
	}
	
	/*
	 * Class defined for Navigation Slider Click
	 */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Position 2 is the sound toggle, not a screen, so it never enters the back stack.
			if (position != 2) {
				/*
				 * Stack push, pop values used for back button view
				 */
				if (stack.size() == 0) {
					stack.push(0);
				}

				Iterator iterator = stack.iterator();
				System.out.println("Size before pop() :" + stack.size());
				boolean alreadyStacked = false;

				// Linear scan for duplicates. Example: with [0,1], clicking Profile (1) leaves
				// [0,1] and clicking Theme Sound (3) gives [0,1,3].
				while (iterator.hasNext()) {
					int stackedPosition = (Integer) iterator.next();
					System.out.println("Iterator value :" + stackedPosition
							+ "---position--->" + position);
					if (stackedPosition == position) {
						alreadyStacked = true;
					}
				}
				if (alreadyStacked == false) {
					stack.push(position);
				}

				NavigationSlider.topIsShown = true;
				displayView(position);
			} else {
				// The toggle runs only while Common.sound_change is 0. Child 1 of the row's
				// RelativeLayout is its title TextView; displayView has already flipped the flag,
				// so re-reading it yields the new state, e.g. now true gives "Sound On".
				if (Common.sound_change == 0) {
					displayView(position);
					RelativeLayout rel = (RelativeLayout) view;
					if (localdb.readData("Media") == true) {
						((TextView) rel.getChildAt(1)).setText("Sound On");
					} else {
						((TextView) rel.getChildAt(1)).setText("Sound Off");
					}
				}
			}

		}
	}

	private void displayView(int position) {
		// only a screen's case sets a fragment: the sound row and Log Out commit none and keep the title
		fragment = null;
		switch (position) {

		/*
		 * Case0 --> Home
		 */
		case 0:
			// Every case gives the same feedback: a 50 ms vibration and buttonsound from a new
			// MediaPlayer that releases itself when playback completes.
			myVib.vibrate(50);
			MPlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.buttonsound);
			MPlayer.start();
			MPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			fragment = new HomePage();
			break;

		/*
		 * Case1 --> Profile
		 */
		case 1:
			myVib.vibrate(50);
			MPlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.buttonsound);
			MPlayer.start();
			MPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			fragment = new Profile();
			break;

		/*
		 * Case2 --> Sound On - Sound Off
		 */
		case 2:
			myVib.vibrate(50);
			MPlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.buttonsound);
			MPlayer.start();
			MPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});

			final int pos = position;
			// Flips the persisted flag. Off updates the row model's title and releases the music;
			// on starts the stored sound, or default_background when none is stored.
			if (localdb.readData("Media") == true) {
				localdb.writeData("Media", false);
				navDrawerItems.get(pos).setTitle("Sound Off");
				stopPlaying();
			} else {
				localdb.writeData("Media", true);
				String music = localdb.ReadSound("Sound");
				navDrawerItems.get(pos).setTitle("Sound On");

				if (music.length() == 0) {
					PlaySound("default_background");
				} else {
					PlaySound(localdb.ReadSound("Sound"));
				}
			}
			break;

		/*
		 * Case3 --> Theme Sound
		 */
		case 3:
			myVib.vibrate(50);
			MPlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.buttonsound);
			MPlayer.start();
			MPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			fragment = new Sound_Theme();
			break;

		/*
		 * Case4 --> Log Out
		 */
		case 4:
			myVib.vibrate(50);
			MPlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.buttonsound);
			MPlayer.start();
			MPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// Log Out returns to MainPage with CLEAR_TOP, finishes this activity, then clears the
			// static back stack and the cached user id.
			Intent move = new Intent(getApplicationContext(), MainPage.class);
			move.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(move);
			stack.clear();
			localdb.ClearChaceuserID();
			break;

		}

		// Replaces the container's content, checks and selects the row, sets the title from
		// navMenuTitles[position] and closes the drawer.
		if (fragment != null) {
			fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			setTitle(navMenuTitles[position]);
			mDrawerLayout.closeDrawer(mDrawerList);

		}
	}

	/**
	 * As a MetricAffectingSpan it sets the typeface both while text is measured and while it is
	 * drawn, so widths match the drawn glyphs.
	 */
	public static class TypefaceSpan extends MetricAffectingSpan {
		

		/**
		 * Shared by every span and keyed by file name, so each font file is loaded from assets
		 * once while it stays among the 12 cached entries.
		 */
		private static final LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(
				12);

		private Typeface mTypeface;

		public TypefaceSpan(Context context, String typefaceName) {
			mTypeface = sTypefaceCache.get(typefaceName);

			if (mTypeface == null) {
				// Font files are read from the assets "fonts/" folder, e.g.
				// "fonts/MyriadPro-Cond.ttf".
				mTypeface = Typeface.createFromAsset(context
						.getApplicationContext().getAssets(), String.format(
						"fonts/%s", typefaceName));

				// Cache the loaded Typeface
				sTypefaceCache.put(typefaceName, mTypeface);
			}
		}

		public TypefaceSpan(ActionBarDrawerToggle actionBarDrawerToggle, String typefaceName) {
		}

		public TypefaceSpan(Login_main.login_user_check login_user_check, String typefaceName) {
		}

		public TypefaceSpan(ConnectionDetector connectionDetector, String typefaceName) {
		}

		@Override
		public void updateMeasureState(TextPaint p) {
			p.setTypeface(mTypeface);
			
			// OR-ing in the subpixel flag keeps the paint's other flags intact.
			p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setTypeface(mTypeface);
			tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overridden so every title, including those set by displayView, is stored in mTitle and
		// shown in the action bar with the custom font.
		mTitle = title;

		SpannableString s = new SpannableString(mTitle);
		s.setSpan(new TypefaceSpan(this, "MyriadPro-Cond.ttf"), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActionBar().setTitle(s);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restore so the drawer indicator matches whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Back-navigation rule: after a drawer click, topIsShown is true and the top entry is the screen
	 * now showing, so it is dropped first. The next entry is then popped and displayed without
	 * being pushed back, and topIsShown stays false so later presses pop directly. Example: clicking
	 * Profile (1) then Theme Sound (3) leaves [0,1,3]. Back shows Profile and leaves [0], back
	 * again shows Home and leaves [], and a third back opens the dialog.
	 */
	public void onBackPressed() {

		if (topIsShown == true) {
			if (stack.size() >= 1) {
				stack.pop();
			}
		}
		topIsShown = false;
		if (!stack.isEmpty()) {
			backPosition = (Integer) stack.pop();
			System.out.println(backPosition);
			// displayView does not push, so the screen reached by back is not re-added to the
			// stack.
			displayView(backPosition);
		} else {
			// Reached once the stack is empty; touching outside the dialog dismisses it.
			customdialog.show();
			customdialog.setCanceledOnTouchOutside(true);
		}
	}
}
