/*
 * Lets a user ask for their account details by email. onClick handles the close and send buttons;
 * sending first checks the address with Common.isValidEmailAddress and then checks for a
 * connection. sendPasswordMail runs a Mail_send task together with a watchdog thread that cancels
 * it after 35 seconds. Mail_send posts the address, and onPostExecute picks a success or failure
 * dialog from the reply's "result" text. Only the success dialog's OK button closes the screen.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.WebServiceUrlUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements OnClickListener
{
	private EditText Mail;
	JSONObject jsonObj;
	JSONArray contact;
	ClientServerInterface jParser = new ClientServerInterface();
	ConnectionDetector con;
	LoadingWindow loader_window;
	Context Mcontext;
	private Vibrator myVib;
	MediaPlayer mPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		setContentView(R.layout.forgotpassword);
		Mail = (EditText)findViewById(R.id.Mail);
		// Input is capped at 50 characters.
		Mail.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) } );
		Mail.setMaxWidth(Mail.getWidth());
		Button send = (Button)findViewById(R.id.Send);
		send.setOnClickListener(this);
		(findViewById(R.id.close)).setOnClickListener(this);
		myVib  = (android.os.Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.ttf");
		 Mail.setTypeface(font1);
		 send.setTypeface(font1);
		con=new ConnectionDetector(this);
		Mcontext = this;
	}

	/**
	 * status picks the icon and whether OK closes the screen; false only dismisses the dialog.
	 */
	public void showAlertDialog(Context context, String title, Boolean status) 
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);	
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						if(status)
						 finish();
					}
				});
		alertDialog.show();
	}

	/**
	 * get waits up to 35000 ms on the watchdog thread; a timeout, a cancellation or an exception
	 * from the task cancels it and shows "Server is busy" on the UI thread.
	 */
	protected void sendPasswordMail()
	{
		Mail_send sendTask=new Mail_send();
    	sendTask.execute();
    	Thread timeoutThread = new Thread()
        {
            public void run() 
            {
                try
                {
                    sendTask.get(35000, TimeUnit.MILLISECONDS);
                } 
                catch(Exception t)
                {
                	sendTask.cancel(true);
                    ((Activity) Mcontext).runOnUiThread(new Runnable() 
                    {
                        public void run() 
                        {	                        	
                        	con.showAlertDialog(ForgotPassword.this,"Server is busy", "try later.", false);
                        	 // Guarded against a loader that is still null, since the watchdog can
                        	 // reach this point on its own thread.
                        	 if(loader_window!=null)
                         		loader_window.dismiss();

                        }
                    });
                }
            }
        };
        timeoutThread.start();
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.close:
			myVib.vibrate(50); 
			 // Each tap creates a new player, which releases itself once the sound ends.
			 mPlayer= MediaPlayer.create(Mcontext, R.raw.buttonsound);
			 mPlayer.start();
			 mPlayer.setOnCompletionListener(new OnCompletionListener() 
			 {
		      public void onCompletion(MediaPlayer mp) 
		      {
		        mp.release(); 
		      }
		    });
			finish();
			break;
		    case R.id.Send:
			 myVib.vibrate(50); 
			 mPlayer= MediaPlayer.create(Mcontext, R.raw.buttonsound);
			 mPlayer.start();
			 mPlayer.setOnCompletionListener(new OnCompletionListener() 
			 {
		      public void onCompletion(MediaPlayer mp) 
		      {
		        mp.release(); 
		      }
		    });			 
			// The trimmed text is validated; an invalid address shows a failure dialog and clears
			// the field without any request.
			if(Common.isValidEmailAddress(Mail.getText().toString().trim()))
			{
				if(con.isConnectingToInternet())
					sendPasswordMail();
				else
				{
				// A separate ConnectionDetector is shown as the no-connection dialog.
				ConnectionDetector noConnectionDialog=new ConnectionDetector(this);
				noConnectionDialog.show();
				noConnectionDialog.setCanceledOnTouchOutside(true);
				}
			}
			else
			{
					showAlertDialog(this, "Please Enter Vaild Id", false);
					Mail.setText(null);
			}
			break;
		}
	}
	class Mail_send extends AsyncTask<String, String, String> 
	{
		 @Override
	        protected void onPreExecute()
		 {
	            super.onPreExecute();
	           
	            loader_window = new LoadingWindow(ForgotPassword.this);
				loader_window.show();
	            loader_window.setCanceledOnTouchOutside(false);	
	            
	        }
	        @Override
	        protected String doInBackground(String... params)
	        {
	        	
	        	// Read again on the background thread, this time without trimming.
	        	String userName = Mail.getText().toString();
	        	// Starts as an empty object, so if the request throws, getString("result") in
	        	// onPostExecute fails and its catch shows "Server is busy"; a null reply ends in
	        	// that same catch.
	        	jsonObj = new JSONObject();
	                try
	                {
	                	jsonObj = jParser.ForgotHttpRequest(WebServiceUrlUtil.urlUserForGot, "POST",userName);
	                } 
	                catch (Exception e1)
	                {
	                	 e1.printStackTrace();
	                }	       
					return null; 
	        }
	        protected void onPostExecute(String result)
	        {	
	        	super.onPostExecute(result);
           	 // The loader closes before the reply is read, so it never stays open on a parse
           	 // error.
           	 loader_window.dismiss();
               try 
               {
               // Success is recognised only by the phrase "User name & password" inside the
               // result; any other text is reported as an unknown email.
               if (jsonObj.getString("result").contains("User name & password")) 
               {
            	   showAlertDialog(ForgotPassword.this,"Username and password are successfully sent on your email." , true);   
            	   Mail.setText(null);
               }
               else
               {
            	   showAlertDialog(ForgotPassword.this,"Email id doesn't exist" , false);   
            	   Mail.setText(null);
               }
               }
               catch (Exception e) 
               {
               	con.showAlertDialog(ForgotPassword.this,"Server is busy", "try later.", false);
			}
            

               }
	        
	}

}
