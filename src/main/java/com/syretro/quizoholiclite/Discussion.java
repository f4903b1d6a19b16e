/*
 * Shows the discussion topics of one category, named by the launching intent, and lets the user
 * post a new topic. callingServer checks connectivity and then checkTime_Out starts a
 * FetchingDiscussion task, with a watchdog thread that cancels it after 20 seconds. The
 * callcounter field decides whether that task fetches the list or posts the typed topic. Its
 * onPostExecute rebuilds the rows with createDiscussion from jsnObjectDiscussion, adding a posted
 * topic to the array first. Tapping a row opens Comments for that topic, and onResume fetches
 * again when Common.poststatus is 1.
 */
package com.syretro.quizoholiclite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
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

public class Discussion extends Activity
{
	
	ClientServerInterface jParser = new ClientServerInterface();    
	String categoryname=null;
	private LocalDatabase localDatabase ;
	
	ConnectionDetector con;
	LoadingWindow loader_window;
	LinearLayout discussionlayout;
	EditText textdiscussion ;
	JSONObject jsnPostDiscussion;
	JSONArray jsnObjectDiscussion;
	/**
	 * Category id from the "catId" extra; it is the query argument of the fetch and the categoryId
	 * of a post.
	 */
	int catId;
	private Vibrator myVib;
	MediaPlayer mPlayer;
	Button submit;
	Context context;
	private String userId = null;
	TextView header;
	/**
	 * Mode for the next FetchingDiscussion run: 0 fetches the list, 1 posts the typed topic; set
	 * back to 0 once a post has finished.
	 */
	int callcounter = 0;
	ScrollView scroll_discuss;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_discussion);
		myVib  = (android.os.Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The row container is built in code and put inside the scroll view, so each reply can
		// clear and refill it without touching the layout file.
		discussionlayout = new LinearLayout(this);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		discussionlayout.setLayoutParams(params1);
		discussionlayout.setOrientation(LinearLayout.VERTICAL);
		submit = (Button)findViewById(R.id.submitdiscussion);
		scroll_discuss = (ScrollView)findViewById(R.id.scroll_discuss);
		scroll_discuss.addView(discussionlayout);
		
		textdiscussion = (EditText)findViewById(R.id.textdiscussion);
		context=this;
		Intent intent = getIntent();
		// getExtras() must return a bundle here, so the launching intent has to carry catId and
		// categoryname.
		catId = intent.getExtras().getInt("catId");
		categoryname = intent.getExtras().getString("categoryname");
		header = (TextView)findViewById(R.id.header);
	
		
		// Html.fromHtml turns the <br/> into a line break before it is joined to the name, so the
		// title sits on a second line.
		header.setText(categoryname+Html.fromHtml(" <br/>"+"Discussion List"));
		
		
        con=new ConnectionDetector(this);
        localDatabase = new LocalDatabase(this);
        // userId stays null when no user id is stored.
        if ( localDatabase.ReadUserID("userID").length() != 0)
        {
        	userId = localDatabase.ReadUserID("userID"); 
        }
        // The first load runs with callcounter still 0, so it fetches the list.
        callingServer();
		submit.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v)
			{			
				// Text made only of spaces counts as empty and shows the toast instead.
				if(!textdiscussion.getText().toString().trim().equals(""))
				{
							// Set before callingServer so the background task posts instead of
							// fetching.
							callcounter = 1;
							callingServer();
				}	
				else
				{
					Toast.makeText(getBaseContext(),"Please Enter Some Discussion Topic",Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	void callingServer()
	{
		if(con.isConnectingToInternet())
		{
			checkTime_Out();
			// Cleared after the request starts, so onResume repeats the fetch only if poststatus
			// is set to 1 again.
			Common.poststatus = 0;
		}
		else
		{
			// Offline, only the connection dialog is shown and no request is made.
			con.show();
			con.setCanceledOnTouchOutside(true);
		}
	}
	
	@SuppressLint("NewApi")
	void createDiscussion()
	{
		// Walks the array from its last entry to its first, so the newest entries, including a
		// topic appended after posting, appear at the top.
		for(int i= jsnObjectDiscussion.length()-1; i>=0;i--)
		{
			RelativeLayout rel = new RelativeLayout(this);
			RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			rel.setLayoutParams(relparams);
			rel.setBackgroundColor(Color.WHITE);
			
	        TextView topic = new TextView(this);
	        topic.setTextColor(Color.BLACK);
	        topic.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
	        
	        TextView name = new TextView(this);
	        name.setTextColor(Color.BLACK);
	        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
	        
	        ImageView arrow = new ImageView(this);
			arrow.setImageResource(R.drawable.arrow);
			
			RelativeLayout.LayoutParams relparams1 = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.arrow_size),(int)getResources().getDimension(R.dimen.arrow_size));
			relparams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			arrow.setLayoutParams(relparams1);
			// Ids 1, 2 and 3 repeat in every row; they only need to be unique among siblings,
			// because RelativeLayout resolves its rules within one parent.
			arrow.setId(3);
			
			RelativeLayout.LayoutParams relparams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			relparams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// With both rules the topic spans from the left edge up to the arrow and wraps there
			// instead of running under it.
			relparams2.addRule(RelativeLayout.LEFT_OF, arrow.getId());
			relparams2.setMarginStart(5);
			
			topic.setId(1);
			topic.setLayoutParams(relparams2);
			
			RelativeLayout.LayoutParams relparams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			relparams3.addRule(RelativeLayout.BELOW, topic.getId());
			relparams3.setMarginStart(5);
			name.setLayoutParams(relparams3);
			name.setId(2);
			
			// A divider one pixel high, placed under the arrow.
			RelativeLayout.LayoutParams relparams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1);
			View view =getLayoutInflater().inflate(R.layout.divider, null);
			relparams4.addRule(RelativeLayout.BELOW, arrow.getId());
			view.setLayoutParams(relparams4);
			
	        // A missing key leaves that TextView empty, but the row is still added.
	        try
	        {
	        	topic.setText(jsnObjectDiscussion.getJSONObject(i).getString("topic"));
				name.setText("Created By:"+jsnObjectDiscussion.getJSONObject(i).getString("username"));
			} 
	        catch (JSONException e) 
	        {
				e.printStackTrace();
			}
			// The loop index is copied to a final local so each click listener keeps its own row's
			// index.
			final int topicIndex = i;

			rel.addView(topic);
			rel.addView(name);
			rel.addView(arrow);
			rel.addView(view);
			
			discussionlayout.addView(rel);
			rel.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					myVib.vibrate(50);
					 // A new player is made for each tap and releases itself when the sound ends.
					 mPlayer= MediaPlayer.create(getApplicationContext(), R.raw.buttonsound);
					 mPlayer.start();
					 mPlayer.setOnCompletionListener(new OnCompletionListener() 
					 {
						    public void onCompletion(MediaPlayer mp) 
						    {
						      mp.release(); 
						    }
						});
					Intent callingcomments = new Intent(Discussion.this,Comments.class);
					try 
					{
						// A JSON error skips startActivity, so the tap then opens nothing.
						callingcomments.putExtra("discussionHistory",	jsnObjectDiscussion.getJSONObject(topicIndex).getString("discussionHistory"));
						callingcomments.putExtra("id",jsnObjectDiscussion.getJSONObject(topicIndex).getInt("id"));
						callingcomments.putExtra("topic_string",jsnObjectDiscussion.getJSONObject(topicIndex).getString("topic"));
						startActivity(callingcomments);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			});
		}
		
		// Puts 70 pixels of blank space below the last row.
		TextView invisible_text = new TextView(this);
		LinearLayout.LayoutParams dummy = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 70);
		invisible_text.setLayoutParams(dummy);
		discussionlayout.addView(invisible_text);
		
	}
	 /**
	  * get blocks the watchdog thread for up to 20000 ms; if the task finishes in time nothing
	  * more happens. A timeout, a cancellation or an exception thrown in doInBackground all reach
	  * the catch, which cancels the task and reports on the UI thread.
	  */
	 protected void checkTime_Out()  
	    {
	    	FetchingDiscussion tsk=new FetchingDiscussion();
	    	tsk.execute();
	    	Thread timeoutThread = new Thread()
	        {
	            public void run() 
	            {
	                try
	                {
	                    tsk.get(20000, TimeUnit.MILLISECONDS);
	                } 
	                catch(Exception t)
	                {
	                	// A cancelled AsyncTask does not run onPostExecute, so the loader must be
	                	// dismissed in this handler.
	                	tsk.cancel(true);
	                    ((Activity) context).runOnUiThread(new Runnable() 
	                    {
	                        public void run() 
	                        {
	                        	// a screen left meanwhile has no window left to show it on
	                        	if (isFinishing())
	                        		return;
	                        	con.showAlertDialog(Discussion.this,"Can't Able to Connect with Server", "Please try after sometime?? ", false);
	                        	loader_window.dismiss();
	                        }
	                    });
	                }
	            }
	        };
	        timeoutThread.start();
	    }
	 @Override
	protected void onResume() 
	{
		 super.onResume();
		 // A poststatus of 1 on return triggers a fresh fetch of the list.
		 if(Common.poststatus == 1)
			 callingServer();
	}

	
	class FetchingDiscussion extends AsyncTask<String, String, String> 
	{
		 @Override
	        protected void onPreExecute() 
		 	{
	            super.onPreExecute();
	            // A new LoadingWindow for each run, kept in the field so onPostExecute and the
	            // watchdog can dismiss it.
	            loader_window = new LoadingWindow(Discussion.this);
				loader_window.show();
	            loader_window.setCanceledOnTouchOutside(false);		//loading window
	        }
	        @Override
	        protected String doInBackground(String... args)
	        {
	        	// callcounter 0 fetches the discussion list, otherwise a new topic is posted
	        	if(callcounter == 0)
	        	{
	        	// The category id goes to the server as a string.
	        	jsnObjectDiscussion = jParser.makeHttpRequestDiscussion(WebServiceUrlUtil.getdiscussion, "GET",catId+"");
	        	}
	        	else
	        	{
	        		JSONObject sendDiscussionDetails = new JSONObject();
	        		
	        		try
	        		{
	        			// On a fresh object accumulate just sets each key; a JSONException leaves
	        			// the later keys out, but the post is still sent.
	        			sendDiscussionDetails.accumulate("userId", userId);
	        			sendDiscussionDetails.accumulate("categoryId", catId);
	        			sendDiscussionDetails.accumulate("topic", textdiscussion.getText().toString());
	        		}
	        		catch (JSONException e)
	        		{
	        			e.printStackTrace();
	        		}
	        		// The reply is later added to the list as one entry, so the row reads its
	        		// "topic" and "username" and a tap reads "discussionHistory" and "id".
	        		jsnPostDiscussion = jParser.makeHttpRequest(WebServiceUrlUtil.postdiscussion, "POST",sendDiscussionDetails.toString());
	        		}
		        	
	        	return null;

	        }
	        protected void onPostExecute(String result)
	        {	
	        	if(callcounter == 0)
	        	{
	        		loader_window.dismiss();
	        		// A failed fetch leaves the rows already on screen as they are.
	        		if(jsnObjectDiscussion!=null)
	        		{
	        			discussionlayout.removeAllViews();
	        			createDiscussion();
	        		}
	        }
	        	else	
	        	{
	        		if(jsnPostDiscussion!=null)
	        		{
	        			// a list that never came starts with the posted topic
	        			if(jsnObjectDiscussion == null)
	        				jsnObjectDiscussion = new JSONArray();
	        			// Appended at the end of the array, the new topic shows first because
	        			// createDiscussion walks the array backwards.
	        			jsnObjectDiscussion.put(jsnPostDiscussion);
	        			discussionlayout.removeAllViews();
	        			createDiscussion();
	        			textdiscussion.setText("");
	        			textdiscussion.setHint("Enter Your Topic");
	        		}
	            	
	        	             

	        		// Reset whether or not the post succeeded, so the next call fetches.
	        		callcounter = 0;
	        		loader_window.dismiss();
	        	}
	        
	        }
}
}
