/*
 * A full-screen dialog that asks for an age group and opens NewGamePage for it. Each button
 * vibrates for 50 ms and plays a click sound whose player releases itself on completion. When
 * online, the kids and adults buttons stop HomePage's timer, start NewGamePage with the age group,
 * the guest flag and playOptions, and close the dialog; offline, they show the no-connection
 * dialog and leave this one open.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.util.ApplicationVariable;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;

/**
 * The Class PlayGuest displays two Choices to the user as Kids and Adults
 * and opens the category page for the chosen age group.
 *
 */
public class PlayGuest extends Dialog implements android.view.View.OnClickListener {

    /** The context. */
    Activity context;

    /** The kids and adult buttons. */
    Button kids, adult;
    /**
     * Close icon; tapping it only cancels the dialog.
     */
    ImageView close;

    ApplicationVariable applicationVariable=new ApplicationVariable();
    ClientServerInterface jParser = new ClientServerInterface();

    /**
     * Click-sound player; each tap creates a new one, and it frees itself in its completion
     * listener.
     */
    MediaPlayer mPlayer;
    ConnectionDetector con;
    /**
     * Guest flag from the caller, forwarded as the "guest" extra.
     */
    boolean guestornot;
    /**
     * Sent as the playOptions extra; "single" unless the caller changes this public field before a
     * choice is made.
     */
    public String playOptions = "single";


    /**
     * Instantiates a new play guest.
     *
     * @param context the context
     * @param guest the guest
     */
    public PlayGuest(Activity context,boolean guest) {
        super(context);
		// Kept as an Activity because it serves to start NewGamePage and to load the assets,
		// sounds and system services.
		this.context = context;
        guestornot = guest;
	}

    /**
     * Google tracking.
     */
    private void googleTracking()
    {

        EasyTracker.getInstance().activityStart(context);
        EasyTracker.getTracker().trackView("Main Activity");

        GAServiceManager.getInstance().dispatch();

    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requesting to turn the title OFF
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // making it full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent background, so only the content of the guestplay layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The views below are looked up after setContentView, because the layout must be in place
        // first.
        setContentView(R.layout.guestplay);
        // Creating a Custom TypeFace For our application
        Typeface font1 = Typeface.createFromAsset(context.getAssets(),
                "fonts/MyriadPro-Cond.ttf");

        // Reports the screen view each time the dialog is created.
        googleTracking();

        con = new ConnectionDetector(context);

        kids = (Button) findViewById(R.id.kidss);
        adult = (Button) findViewById(R.id.adultt);
        close = (ImageView)findViewById(R.id.close);

        close.setOnClickListener(this);
        kids.setOnClickListener(this);
        adult.setOnClickListener(this);


        kids.setTypeface(font1);
        adult.setTypeface(font1);

        TextView age_text = (TextView)findViewById(R.id.select_text);
        age_text.setTypeface(font1);
        TextView kid_text = (TextView)findViewById(R.id.kid_text);
        kid_text.setTypeface(font1);
        TextView grown_text = (TextView)findViewById(R.id.grown_text);
        grown_text.setTypeface(font1);

        // onClick uses this vibrator, so a click relies on onCreate having run first.
        myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    private Vibrator myVib;

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.close:
                myVib.vibrate(50);
                mPlayer = MediaPlayer.create(context, R.raw.buttonsound);
                mPlayer.start();

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        mp.release();
                    }
                });
                // Cancelling the dialog does not stop the click sound; its player still releases
                // itself.
                cancel();
                break;

            case R.id.kidss:
                myVib.vibrate(50);
                mPlayer = MediaPlayer.create(context, R.raw.buttonsound);
                mPlayer.start();

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        mp.release();
                    }
                });
                // The connection is tested at tap time; offline, a new ConnectionDetector dialog
                // opens over this one.
                if (con.isConnectingToInternet()) {

                    killingTimer();

                    Intent i = new Intent(context, NewGamePage.class);
                        i.putExtra("value", "1");   // Passing the chosen age group (kids) to the next page
                        i.putExtra("guest", guestornot);
                        i.putExtra("playOptions", playOptions);
                        context.startActivity(i);
                        // The dialog is closed only after NewGamePage has been started.
                        cancel();

                } else {
                    ConnectionDetector noConnectionDialog = new ConnectionDetector(context);
                    noConnectionDialog.show();
                    // The no-connection dialog can be dismissed by touching outside it.
                    noConnectionDialog.setCanceledOnTouchOutside(true);
                }
                break;
            case R.id.adultt:

                myVib.vibrate(50);

                mPlayer = MediaPlayer.create(context, R.raw.buttonsound);
                mPlayer.start();

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        mp.release();
                    }
                });

                if (con.isConnectingToInternet()) {

                    killingTimer();

                        Intent i = new Intent(context, NewGamePage.class);
                        i.putExtra("value", "2");   // Passing the chosen age group (adults) to the next page
                        i.putExtra("guest", guestornot);
                        i.putExtra("playOptions", playOptions);
                        context.startActivity(i);
                        cancel();

                } else {

                    ConnectionDetector noConnectionDialog = new ConnectionDetector(context);
                    noConnectionDialog.show();
                    noConnectionDialog.setCanceledOnTouchOutside(true);

                }
                break;

            default:
                break;
        }
    }

    /**
     * Killing timer.
     */
    //Here we are canceling the Timer As User Has Moved From Homepage
    public void killingTimer() {
        // Stops and clears the static timer; with the null check, later calls do nothing.
        if (HomePage.timer != null) {
            HomePage.timer.cancel();
            HomePage.timer = null;
        }
    }
	
}
