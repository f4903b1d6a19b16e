/*
 * Shows a one-column grid of category images for the age group given in the launching intent, and
 * on a tap starts a quiz, a Spot The Difference level page or an opponent search. When online,
 * onCreate starts a ShowAllCategories task in "category" mode whose onPostExecute builds the grid
 * from lists kept in jParser. A multiplayer tap runs a second task in "multi" mode that fills
 * multiarray and then calls multiPlayerSearch. Each network task has a watchdog thread that
 * cancels it after a time limit and reports on the UI thread, while onResume turns status flags
 * left in Common into one-off alerts.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.alsario.util.ApplicationVariable;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class NewGamePage.
 * <p/>
 * <p/>
 * Shows the categories available in the game for the chosen age group and starts
 * the game in the category the user chooses.
 */
public class NewGamePage extends Activity {

    /**
     * The category grid view.
     */
    private GridView categoryGridView;

    /**
     * The options.
     */
    private DisplayImageOptions options;

    /**
     * The height.
     */
    private int height;

    /**
     * Root view built in code in onCreate; the category grid is added to it only after the
     * category request has finished.
     */
    private RelativeLayout parentLayout;
    /**
     * The width.
     */
    private int width;
    /**
     * Holds the player for the tap sound; stopPlaying releases it before each new tap sound is
     * created.
     */
    private ApplicationVariable applicationVariable;

    /**
     * The textview.
     */
    TextView textview;

    /**
     * Set to the current instance in onCreate and returned by getInstance, so other code reaches
     * the most recently created page.
     */
    public static NewGamePage newgame;
    /**
     * Mode read by ShowAllCategories when it runs and when it finishes: "category" loads the grid,
     * any other value runs the opponent search.
     */
    String taskType = "null";
    /**
     * The categoryid.
     */
    int categoryId = 0;


    /**
     * The class represents a cell in gridview.
     */
    static class ViewHolder {

        /**
         * The image view.
         */
        ImageView imageView = null;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();

        // Resets the quiz counter and play-again flag each time the page returns to the
        // foreground, for example after coming back from a quiz.
        Common.quiznumber = 1;
        Common.playagainstatus = 1;
        // Background music plays only when the "Media" setting is on; an empty stored sound name
        // falls back to the default_background raw resource.
        if (localDB.readData("Media")) {
            String music = localDB.ReadSound("Sound");
            if (music.length() == 0) {
                PlaySound("default_background");
            } else {
                PlaySound(localDB.ReadSound("Sound"));
            }
        }

        // Each flag below is reset right after its alert is shown, so one event produces one
        // alert; questionstatusreceived signals with 0 instead of 1.
        if (Common.multiexit == 1) {

            // name is set to the first letter of the opponent's name, upper-cased below, and the
            // rest of multi_name is appended; a guest's name is the opponent's too.
            name = String.valueOf(Common.multi_name.charAt(0));
            con.showAlertDialog(NewGamePage.this, "Status", "Sorry!" + name.toUpperCase() + Common.multi_name.substring(1) + " Left The Game", false);

            Common.multiexit = 0;

        }
        if (Common.connect_status == 1) {
            con.showAlertDialog(NewGamePage.this, "Status", "Server Busy!Please Try After Sometime", false);
            Common.connect_status = 0;
        }
        if (Common.internet_connection == 1) {

            con.showAlertDialog(NewGamePage.this, "Status", "Ohh!No Internet Connection Available",
                    false);

            Common.internet_connection = 0;
        }
        if (Common.questionstatusreceived == 0) {
            con.showAlertDialog(NewGamePage.this, "Status", "Ohh! "+Common.multi_name+" has timed out!",
                    false);

            Common.questionstatusreceived = 1;

        }
        if (Common.session_expired == 1) {
            con.showAlertDialog(NewGamePage.this, "Status", "Your gaming session has expired!", false);

            Common.session_expired = 0;
        }
        // When the last opponent's user type was "0" and the device is online, a release request
        // is sent for that opponent.
        if (Common.opponent_user_type.equals("0") && con.isConnectingToInternet())
        {
            releasingDummyUser();
        }
    }
    String name;

    /**
     * Plays the given raw sound in a loop.
     *
     * @param sound name of the raw resource
     */
    @SuppressWarnings("deprecation")
    public void PlaySound(String sound) {
        // Looks the raw resource up by name; getIdentifier returns 0 when no resource has that
        // name, and then nothing plays.
        int resID = mContext.getResources().getIdentifier(sound, "raw",
                mContext.getPackageName());

        if (resID != 0) {
            mediaPlr = MediaPlayer.create(mContext, resID);
            // Looping keeps the track running until onPause pauses and releases this player.
            mediaPlr.start();
            mediaPlr.setLooping(true);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();

        if (localDB.readData("Media")) {
            // Pausing is gated by the same "Media" setting that starts playback in onResume, and
            // the player is released, as onResume creates a new one.
            mediaPlr.pause();
            mediaPlr.release();
        }

    }

    /**
     * Stops and releases the tap-sound player, then clears the reference so a second call does
     * nothing.
     */
    private void stopPlaying() {
        if (applicationVariable.mediaPlayer != null) {
            applicationVariable.mediaPlayer.stop();
            applicationVariable.mediaPlayer.release();
            applicationVariable.mediaPlayer = null;
        }
    }

    /**
     * Gets the single instance of NewGamePage.
     *
     * @return single instance of NewGamePage
     */
    public static NewGamePage getInstance() {

        // Returns the instance stored by onCreate; null before any NewGamePage has been created.
        return newgame;
    }

    /**
     * The mediaPlr.
     */
    MediaPlayer mediaPlr;
    /**
     * Used both to test the connection and to show the status alerts.
     */
    ConnectionDetector con;
    /**
     * Loading dialog opened by ShowAllCategories.onPreExecute; onPostExecute and the timeout
     * handlers dismiss it.
     */
    LoadingWindow loader_window;
    /**
     * Set to this activity in onCreate before the first task starts; PlaySound and the watchdog
     * threads use it.
     */
    Context mContext;


    /**
     * Google tracking.
     */
    private void googleTracking() {

        // Reports this screen to the analytics tracker as a view named "Main Activity" and sends
        // the queued hits at once.
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().trackView("Main Activity");
        GAServiceManager.getInstance().dispatch();

    }

    /**
     * The userId.
     */
    private String userId = null;
    /**
     * A second LocalDatabase, used only to read the stored user ID.
     */
    private LocalDatabase localDatabase;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requesting to turn the title OFF
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // making it full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Screen size is kept both here and in Common; the adapter compares height with 1205 to
        // size each cell.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();


        Common.width = width;
        Common.height = height;
        con = new ConnectionDetector(NewGamePage.this);

        // Published before the categories load, so getInstance can return this page at once.
        newgame = this;

        googleTracking();
        applicationVariable = new ApplicationVariable();

        Intent intent = getIntent();
        // Age group chosen on the previous screen, e.g. "1" or "2" as PlayGuest passes; it is sent
        // with the category request and with every game intent as catType.
        categoryType = intent.getExtras().getString("value");

        /* Creating background layout for this activity */

        parentLayout = new RelativeLayout(this);
        parentLayout.setBackgroundResource(R.drawable.app_bg);

        // getExtras() must be non-null: the page expects its caller to set the value, guest and
        // playOptions extras.
        guestOrNot = intent.getExtras().getBoolean("guest");
        // playOptions picks the tap path: "single" starts play directly, and any other value runs
        // the opponent search.
        gameOption = intent.getExtras().getString("playOptions");


        localDB = new LocalDatabase(this);


        setContentView(parentLayout);

        localDatabase = new LocalDatabase(this);

        Common.quiznumber = 1;

        // Only a non-empty stored ID replaces the null default; multiPlayerSearch compares each
        // entry's userId against it to tell the player from the opponent.
        if (!(localDatabase.ReadUserID("userID").length() == 0)) {
            userId = localDatabase.ReadUserID("userID");
        }

        mContext = this;

        // Offline, no task runs and the grid is never built, so the page shows only its
        // background.
        if (con.isConnectingToInternet()) {
            checkTime_Out(); // Loads the categories, giving up after a timeout

        }

    }

    /**
     * Gets the px.
     *
     * @param dp the dp
     * @return the px
     */
    public int getPx(int dp) {
        // Converts dp to pixels with the display density, adding 0.5 to round; e.g. 100 dp at
        // density 1.5 gives (int) 150.5 = 150.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);

    }

    /**
     * The local database.
     */
    LocalDatabase localDB;

    /**
     * Creates the grid view layout.
     */
    public void createGridViewLayout() {
        /* creating gridview object */

        categoryGridView = new GridView(this.getApplicationContext());

        // setting grid number of columns

        categoryGridView.setNumColumns(1);

        /* creating layoutparams for gridview object and adding the view component */
        RelativeLayout.LayoutParams categoryGridviewButtonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryGridviewButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The adapter's count comes from jParser.imageThumbnailUrl, which the category request
        // fills, so the grid is created only after that request ends.
        categoryGridView.setAdapter(new ImageAdapter(this.getApplicationContext()));

        parentLayout.addView(categoryGridView, categoryGridviewButtonParams);

        // creating display image options
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).build();

        // Create global configuration and initialize ImageLoader with this configuration

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();

        // The image loader is set up here, before the grid's getView calls displayImage.
        ImageLoader.getInstance().init(config);

        // The handler indexes jParser's parallel lists (themeName, catid, textThumbnail) by the
        // tapped position, which matches the adapter's position.
        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (con.isConnectingToInternet())

                {
                    Common.quiznumber = 1;
                    // The tapped cell is disabled while the tap is handled and enabled again on
                    // every branch below.
                    v.setEnabled(false);

                    // The previous tap sound is released before the category sound is created, so
                    // only one tap-sound player is held.
                    stopPlaying();

                    applicationVariable.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.categorypagesound);
                    applicationVariable.mediaPlayer.start();
                    Common.themename = jParser.themeName.get(position);

                    // The choice is also kept in fields, since callingLevelSpotPage and
                    // multiPlayerSearch read categoryId and categoryname rather than taking
                    // arguments.
                    categoryId = jParser.catid.get(position);
                    categoryname = jParser.textThumbnail.get(position);

                    if (gameOption.equals("single")) {
                        // The category is matched by its display title; "Spot The Difference" goes
                        // to the level page instead of a quiz.
                        if (jParser.textThumbnail.get(position).equals("Spot The Difference")) {
                            callingLevelSpotPage("single");
                            v.setEnabled(true);
                        } else {                    // mode is single

                            Intent intentGamePage = new Intent(getApplicationContext(), PlayQuiz.class);
                            intentGamePage.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position); // image position
                            intentGamePage.putExtra("catId", jParser.catid.get(position)); // categoryId

                            intentGamePage.putExtra("guestOrNot", guestOrNot);
                            intentGamePage.putExtra("catType", categoryType);

                            Common.themename = jParser.themeName.get(position);


                            intentGamePage.putExtra("categoryname", jParser.textThumbnail.get(position));
                            intentGamePage.putExtra("gametype", "single");

                            startActivity(intentGamePage);
                            v.setEnabled(true);

                            // A guest's page is finished after the quiz starts, so going back from
                            // the quiz skips this list.
                            if (guestOrNot) {
                                finish();
                            }
                        }
                    } else {// mode is multi player
                        // Finding the opponent
                        if (jParser.textThumbnail.get(position).equals("Spot The Difference")) {
                            callingLevelSpotPage("multi");
                            v.setEnabled(true);
                        } else {
                            // Reuses tsk for the search; the constructor sets taskType to "multi",
                            // so doInBackground calls the search URL.
                            tsk = new ShowAllCategories("multi");
                            tsk.execute();

                            Thread timeoutThread = new Thread() {

                                @Override
                                public void run() {
                                    try {

                                        // Waits at most 20 seconds, shorter than the 35 seconds
                                        // allowed for the categories; any exception from get, a
                                        // timeout included, cancels the task and shows the error.
                                        tsk.get(20000, TimeUnit.MILLISECONDS);

                                    } catch (Exception e) {
                                        tsk.cancel(true);
                                        ((Activity) mContext).runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Dialogs must be shown on the UI thread, so the
                                                // error is posted there from this background thread.
                                                con.showAlertDialog(NewGamePage.this,
                                                        "Can't Able to Connect with Server",
                                                        "Please try after sometime?? ", false);
                                                if (loader_window != null) {
                                                    loader_window.dismiss();
                                                }
                                                loader_window = null;
                                            }

                                        });

                                    }
                                }

                            };
                            timeoutThread.start();
                            v.setEnabled(true);
                        }
                    }

                } else {
                    con.show();
                }

            }
        });

    }

    @SuppressWarnings("deprecation")
    public void multiPlayerSearch() {

        // multiarray stays null until a search task runs; after that it holds the server's list of
        // game entries.
        if (multiarray != null) {

            // More than one entry counts as a match: each entry with a different userId fills the
            // opponent fields in Common and starts PlayQuiz, while the player's own entry gives
            // game_current_userid. Zero or one entry is treated as no opponent.
            if (multiarray.length() > 1) {

                if (loader_window != null) {
                    loader_window.dismiss();
                    loader_window = null;
                }
                for (int i = 0; i <multiarray.length(); i++) {

                    try {

                        if (!multiarray.getJSONObject(i).getString("userId").equals(userId)) {
                            // firstName is preferred; username is used when firstName is JSON
                            // null.
                            if(!multiarray.getJSONObject(i).isNull("firstName")) {
                                Common.multi_name = multiarray.getJSONObject(i).getString("firstName");
                            }else{
                                Common.multi_name = multiarray.getJSONObject(i).getString("username");
                            }
                            // A match resets the count of failed searches.
                            finding_opponent_status = 0;

                            Common.dummy_userid = multiarray.getJSONObject(i)
                                    .getString("userId");

                            Common.gameid = multiarray.getJSONObject(i).getInt("gameId");

                            // profileId and imgData are optional: a missing profileId leaves the
                            // previous Common value, and a missing imgData sets oppoImage to null.
                            try {
                                Common.multi_profile_id = multiarray.getJSONObject(i).getInt("profileId");
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            Common.game_opp_userid = multiarray.getJSONObject(i).getInt(
                                    "gameUserId");

                            try {
                                Common.oppoImage = multiarray.getJSONObject(i).getString("imgData");
                            } catch (Exception e) {

                                Common.oppoImage = null;
                            }

                            Common.opponent_user_type = multiarray
                                    .getJSONObject(i).getString("userType");

                            Intent intentGamePage = new Intent(getApplicationContext(),
                                    PlayQuiz.class);

                            // Uses the category fields saved at tap time; this intent carries no
                            // guest flag.
                            intentGamePage.putExtra("catId", categoryId); // categoryId

                            intentGamePage.putExtra("gametype", "multi");

                            intentGamePage.putExtra("catType", categoryType);

                            intentGamePage.putExtra("categoryname", categoryname);


                            startActivity(intentGamePage);

                        } else {
                            // The player's own entry supplies the player's user ID within this
                            // game.
                            Common.game_current_userid = multiarray
                                    .getJSONObject(i).getInt("gameUserId");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {

                if (loader_window != null) {
                    loader_window.dismiss();
                    loader_window = null;
                }

                // Counts failed searches; from the third failure on, the message suggests single
                // player mode, while the first two show the plain no-opponent text.
                finding_opponent_status++;
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .create();

                // Setting Dialog Title
                alertDialog.setTitle("Status");
                // Setting Dialog Message
                if (finding_opponent_status >= 3) {
                    alertDialog.setMessage("Currently no opponent is available.Switch on to single player mode.");
                } else {
                    alertDialog.setMessage("Couldn't Find Any Opponent.");
                }
                // Setting OK Button
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

                // Setting Icon to Dialog
                alertDialog.setIcon(R.drawable.ic_launcher);

                // Showing Alert Message
                alertDialog.show();
            }
        }
    }

    /**
     * Failed searches since the last match; only multiPlayerSearch changes it.
     */
    int finding_opponent_status = 0;

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Drops the image options that the grid's getView passes to the image loader.
        options = null;



    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Clears the shared holder reference before the page is finished.
        holder = null;

        System.gc();

        finish();

    }

    /**
     * Performs the HTTP requests and keeps the parsed category lists (imageThumbnailUrl, catid,
     * textThumbnail, themeName) that the grid and tap handler read by position.
     */
    ClientServerInterface jParser = new ClientServerInterface();
    /**
     * Holds the result of the category request; the grid reads the lists kept in jParser rather
     * than this object.
     */
    JSONObject jsnObject = new JSONObject();
    /**
     * The last ViewHolder used by the adapter; getView overwrites it on every call.
     */
    ViewHolder holder = null;
    String gameOption = null;

    /**
     * Creating A Adapter For Displaying All Single & Multi Player Categories in Gridview
     */
    public class ImageAdapter extends BaseAdapter {

        /**
         * The m context.
         */
        private Context mContext;

        /**
         * The inflater.
         */
        private LayoutInflater inflater;

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getCount()
         */
        public int getCount() {

            // One row per thumbnail URL; an empty list gives an empty grid.
            return jParser.imageThumbnailUrl.size();

        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int position) {

            // Items are not looked up through the adapter; the click handler reads jParser's lists
            // by position instead.
            return null;

        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int position) {

            return 0;

        }

        /**
         * Instantiates a new image adapter.
         *
         * @param context the context
         */
        public ImageAdapter(Context context) {
            mContext = context;
            // The inflater is built from the application, not from the context passed in.
            inflater = LayoutInflater.from(getApplication());

        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         *
         * Here We Are Dynamically Adding Images In Layout
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh holder is made on each call but is replaced by the tagged one when a
            // recycled view is passed in.
            holder = new ViewHolder();

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
                assert convertView != null;

                holder.imageView = (ImageView) convertView.findViewById(R.id.image);

                // Only at a screen height of exactly 1205 pixels is each image resized to full
                // width by 100 dp.
                if (height == 1205) {
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, getPx(100));
                    holder.imageView.setLayoutParams(parms);
                }
                // Tagging the holder lets a recycled row skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Loads the image for this position in the background, using the disk-caching options
            // built in createGridViewLayout.
            ImageLoader.getInstance().displayImage(jParser.imageThumbnailUrl.get(position),
                    holder.imageView, options, null);

            return convertView;
        }
    }

    /**
     * The categoryType.
     */
    private String categoryType;

    /**
     * Guest flag from the "guest" extra; passed on to the quiz and level pages, and it finishes
     * this page after a single-player start.
     */
    private boolean guestOrNot;

    /**
     * The tsk.
     */
    ShowAllCategories tsk;
    /**
     * Watchdog thread that waits on the release request started by releasingDummyUser.
     */
    Thread timeoutThread;

    /**
     * Loads the categories or searches for a multiplayer opponent.
     */
    class ShowAllCategories extends AsyncTask<String, String, String> {
        public ShowAllCategories(String type) {
            // The constructor writes the page-level taskType field. Creating a new task therefore
            // changes the mode that an earlier, still-running task reads.
            taskType = type;
       }
        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request; onPostExecute or a timeout handler closes
            // this dialog.
            loader_window = new LoadingWindow(NewGamePage.this);
            loader_window.show();
            loader_window.setCanceledOnTouchOutside(false);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         * <p/>
         * In this method we are getting all JSON data from Server & storing that data
         */
        protected String doInBackground(String... args) {

            try {
                    // Sends the age group with the request; the parsed lists stay inside jParser
                    // for the adapter.
                    if (taskType.equals("category")) {
                       jsnObject = jParser.makeHttpRequestJsonArray(WebServiceUrlUtil.urlCategoryPage, "GET", categoryType);
                    } else {

                        // multiarray is emptied first, so if the request throws, multiPlayerSearch
                        // finds zero entries and reports no opponent.
                        multiarray = new JSONArray();

                        // For example, category 4 and age group 2 give catId=4&userId=<stored
                        // id>&ageGroup=2.
                        String postParameters = "catId="+categoryId+"&userId="+userId+"&ageGroup="+categoryType;

                        multiarray = jParser.makeHttpRequestMultiReq(WebServiceUrlUtil.multiplayersearch, "GET", postParameters);

                    }

            } catch (Exception e) {

                e.printStackTrace();
            }

            // Results travel through fields (jsnObject, multiarray and jParser's lists), so the
            // return value is not used.
            return null;

        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {

            // A cancelled AsyncTask skips onPostExecute, so after a timeout the watchdog's handler
            // closes the dialog instead.
            loader_window.dismiss();

            try {
                    // Category mode builds the grid from the loaded lists; search mode evaluates
                    // multiarray.
                    if (taskType.equals("category")) {

                        createGridViewLayout();

                    } else {

                        multiPlayerSearch();
                    }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Play  Level In Spot The Difference
     */
    private void callingLevelSpotPage(String gametype) {

        // Uses the category saved at tap time and also passes the guest flag and age group.
        Intent intentLevelSelectionSpotTheDifference = new Intent(getApplicationContext(), LevelSelectionSpotTheDifference.class); // class

        intentLevelSelectionSpotTheDifference.putExtra("catId", categoryId); // categoryId

        intentLevelSelectionSpotTheDifference.putExtra("guestOrNot", guestOrNot); // guestornot

        intentLevelSelectionSpotTheDifference.putExtra("categoryname", categoryname);

        intentLevelSelectionSpotTheDifference.putExtra("gametype", gametype); // single or multi
        intentLevelSelectionSpotTheDifference.putExtra("catType", categoryType);

        startActivity(intentLevelSelectionSpotTheDifference); // starting activity

    }

    /**
     * The categoryname.
     */
    String categoryname = "";

    /**
     * The multi array.
     */
    JSONArray multiarray = null;

    /**
     * Loads the categories and shows an error if the server does not answer in time.
     * <p/>
     */
    protected void checkTime_Out() {
        // Category load with a 35-second limit, enforced by the watchdog thread below.
        tsk = new ShowAllCategories("category");
        tsk.execute();

        Thread timeoutThread = new Thread() {

            @Override
            public void run() {
                try {

                    // Blocks this background thread, not the UI, until the task ends or 35 seconds
                    // pass.
                    tsk.get(35000, TimeUnit.MILLISECONDS);

                } catch (Exception e) {
                    // cancel(true) interrupts the request if it is still running.
                    tsk.cancel(true);
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            con.showAlertDialog(
                                    NewGamePage.this,
                                    "Can't Able to Connect with Server",
                                    "Please try after sometime?? ", false);

                            if (loader_window != null) {
                                loader_window.dismiss();
                                loader_window = null;
                            }
                        }

                    });

                }

            }

        };
        timeoutThread.start();

    }

    ReleaseDummyUser release;

    /**
     * ReleaseDummyUser  will be called when opponent is dummyUser.
     */
    void releasingDummyUser() {
        // Starts the release request, then a watchdog that cancels it after 35 seconds.
        release = new ReleaseDummyUser();
        release.execute();

        // Assigns the field timeoutThread, whereas the other watchdogs use a local variable of the same
        // name.
        timeoutThread = new Thread() {

            @Override
            public void run() {
                try {

                    release.get(35000, TimeUnit.MILLISECONDS);

                } catch (Exception e) {

                    // After a timeout the request is cancelled; the posted runnable is empty, so
                    // no alert is shown.
                    release.cancel(true);
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                        }

                    });

                }

            }

        };
        timeoutThread.start();
    }


}
