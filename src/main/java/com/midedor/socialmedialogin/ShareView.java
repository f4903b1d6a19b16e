/*
 * Shows a full-screen result dialog after a quiz game and lets the player share a picture of it.
 * onCreate fills the layout from the result string, the game type and values held in Common, and
 * when a connection is detected it wires a SocialAuthAdapter to the share button. Once a provider
 * connects, ResponseListener captures the layout as a bitmap. For Google+ it saves the bitmap and
 * starts a share intent; for any other provider it uploads the bitmap through the adapter, and the
 * outcome reaches MessageListener. Starting the Google+ share, or a successful upload, calls
 * lifeGet, which runs a check request and then, if the server answers result 1, a life update
 * whose value is stored in LocalDatabase. A separate button saves the layout through Common and
 * sends it to the com.whatsapp package.
 */
package com.midedor.socialmedialogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.app.ShareCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.alsario.util.CircularImageView;
import com.syretro.quizoholiclite.Common;
import com.syretro.quizoholiclite.LoadingWindow;
import com.syretro.quizoholiclite.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareView extends Dialog implements View.OnClickListener
{
	/**
	 * Request code passed with the Google+ share intent to startActivityForResult.
	 */
	private static final int REQ_START_SHARE = 2;
	Button share;
	TextView congo_text,beaten_text,catetogry;
	/**
	 * Stays 0 while the dialog is live; onBackPressed sets it to 1, after which MessageListener
	 * shows no toast and calls neither lifeGet nor cancel for uploads that finish late.
	 */
	int scheduling = 0;

	private Vibrator myVib;
	ImageView score_to_convert,alsario;
	LoadingWindow loader_window;
	CircularImageView oppenent,userimage;
	/**
	 * Compared without regard to case against "you won" and "you lose"; any other value, including
	 * an empty one, is shown as a draw.
	 */
	String result;
	LocalDatabase localdb;
	/**
	 * Root layout of the dialog; every capture for sharing is taken from this view.
	 */
	LinearLayout view;
	int categoryId;
	ImageView usercrown,opponentcrown;
	/**
	 * Shared between the background and post-execute steps of GetLifeAfterSharing; each task
	 * replaces it, so a chained second task overwrites the first task's response.
	 */
	JSONObject jsonObj;
	SocialAuthAdapter adapter;
	ConnectionDetector con;
    MediaPlayer mPlayer;
	/**
	 * gametype must not be null, since onCreate and onBackPressed call equals on it; the value
	 * "single" hides every opponent element.
	 */
	String categoryname,gametype = null;
	Activity context;
	ClientServerInterface jParser=new ClientServerInterface();
	String imagename = null;

	public ShareView(Activity context, String result,String categoryname,
			int catId,String gametype) {
		// Only stores the arguments; views are looked up later in onCreate, so no view field is
		// usable before the dialog is shown.
		super(context);
		this.context=context;
		this.result=result;
		this.categoryname=categoryname;
		categoryId=catId;
		this.gametype =gametype; 
	}

	private void googleTracking() {
		// Reports a screen view for the host activity and dispatches queued analytics hits at once
		// instead of waiting for the next batch.
		EasyTracker.getInstance().activityStart(context);
		EasyTracker.getTracker().trackView("Main Activity");
		GAServiceManager.getInstance().dispatch();
	}

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, so these two calls
		// must stay ahead of the layout inflation below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Typeface font1 = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Cond.ttf");

		Display display = context.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		myVib=(Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);

		int widthPixels = metrics.widthPixels;
		System.out.println("wisdth"+widthPixels);
		// The findViewById calls after this line return views only because the layout is set
		// first.
		setContentView(R.layout.shareview);

		view=(LinearLayout)findViewById(R.id.view);

		con=new ConnectionDetector(context);
		localdb=new LocalDatabase(context);
		userimage=(CircularImageView)findViewById(R.id.user);
		userimage.setBorderColor(Color.WHITE);
		userimage.setBorderWidth(5);
		userimage.addShadow();

		usercrown=(ImageView)findViewById(R.id.user_img);
		opponentcrown=(ImageView)findViewById(R.id.Opponentt_img);
		score_to_convert=(ImageView)findViewById(R.id.score_to_convert);

		oppenent=(CircularImageView)findViewById(R.id.Opponentt);
		share=(Button)findViewById(R.id.share_image);
		// Google Analytics tracking
		googleTracking();
		share.setOnClickListener(this);
		
		// Image share whatsapp button
		findViewById(R.id.share_on_whatsapp).setOnClickListener(this);

		share.setTypeface(font1);
		congo_text=(TextView)findViewById(R.id.congo);
		beaten_text=(TextView)findViewById(R.id.beaten_text);
		catetogry=(TextView)findViewById(R.id.category);

		congo_text.setTypeface(font1);
		beaten_text.setTypeface(font1);
		catetogry.setTypeface(font1);

		// A stored profile image string is decoded into the user avatar; an empty string falls
		// back to a packaged drawable whose name is bg_ followed by WebServiceUrlUtil.profileBg.
		if(localdb.ReadImage("image").length()!=0)
			userimage.setImageBitmap(Common.StringToBitMap(localdb.ReadImage("image")));
		else
		{
			Uri path=Uri.parse("android.resource://"+context.getPackageName()+"/drawable/bg_" + WebServiceUrlUtil.profileBg);
			try {
				InputStream inputStream = context.getContentResolver().openInputStream(path);
				Drawable background = Drawable.createFromStream(inputStream, path.toString() );
				inputStream.close();
				// If the resource cannot be opened, the IOException is printed and the avatar
				// keeps its default look.
				userimage.setBackground(background);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}                                                           

		if(!gametype.equals("single"))
		{
			// Multiplayer games show the opponent's stored image from Common, or a rounded default
			// avatar when none was stored.
			if(Common.oppoImage !=null)
				oppenent.setImageBitmap(Common.StringToBitMap(Common.oppoImage));
			else
				oppenent.setImageBitmap(Common.getRoundedRectBitmap1(BitmapFactory.decodeResource(context.getResources(),
						R.drawable.profile_bg), 100));
			oppenent.setBorderColor(Color.WHITE);
			oppenent.setBorderWidth(5);
			oppenent.addShadow();
		}
		else
		{
			// In a single-player game the opponent avatar is removed, so the caption gets fixed
			// margins to keep its place in the layout.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(30,30,70,0); //left,top,right,bottom
			beaten_text.setLayoutParams(params);
			oppenent.setVisibility(View.GONE);
		}
		// Example: result "You Won" with gametype "duel" shows the winner crown on the user, the
		// title CONGRATULATION!!, the category name and "YOU BEAT " plus the opponent name in
		// capitals; with gametype "single" the title and score image are hidden and only the fixed
		// promo sentence shows.
		if(result.equalsIgnoreCase("you won"))
		{
			if(!gametype.equalsIgnoreCase("single"))
			{
				usercrown.setImageResource(R.drawable.winner);
				opponentcrown.setImageResource(R.drawable.looser);                                
			}
			congo_text.setText("CONGRATULATION!!");
			// Category id 47 always shows the fixed title "Spot The Difference" instead of
			// categoryname; in single play no category text is set at all.
			if(categoryId==47)
			{
				if(!gametype.equalsIgnoreCase("single"))
					catetogry.setText("Spot The Difference");
			}
			else
			{
				if(!gametype.equalsIgnoreCase("single"))
					catetogry.setText(categoryname);
			}
			if(gametype.equals("single"))
				beaten_text.setText("Wow! just finished playing QuizOholic trivia game- it's awesome!");
			else
				beaten_text.setText("YOU BEAT "+Common.multi_name.toUpperCase()+" IN");

			if(!gametype.equalsIgnoreCase("single"))
				score_to_convert.setImageResource(R.drawable.score_sign2);
			else
			{
				congo_text.setVisibility(View.GONE);
				score_to_convert.setVisibility(View.GONE);
			}
		}
		else if(result.equalsIgnoreCase("you lose"))
		{
			if(!gametype.equalsIgnoreCase("single"))
			{
				usercrown.setImageResource(R.drawable.looser);
				opponentcrown.setImageResource(R.drawable.winner);
			}
			congo_text.setText("ALAS");
			if(categoryId==47)
			{
				if(!gametype.equalsIgnoreCase("single"))
					catetogry.setText("Spot The Difference");
			}
			else
			{
				if(!gametype.equalsIgnoreCase("single"))
					catetogry.setText(categoryname);
			}
			if(gametype.equals("single"))
				beaten_text.setText("Wow! just finished playing QuizOholic trivia game- it's awesome!");
			else
				beaten_text.setText(Common.multi_name.toUpperCase()+" BEAT YOU IN");

			if(!gametype.equalsIgnoreCase("single"))
				score_to_convert.setImageResource(R.drawable.score_sign_invert2);
			else
			{
				congo_text.setVisibility(View.GONE);
				score_to_convert.setVisibility(View.GONE);
			}
		}
		else
		{
			// A draw sets no crowns and no score image; single play hides the title here too.
			congo_text.setText("DRAW !!");
			if(categoryId==47)
			{
				if(!gametype.equalsIgnoreCase("single"))
					catetogry.setText("Spot The Difference");
			}
			else
			{
				if(!gametype.equalsIgnoreCase("single"))
					catetogry.setText(categoryname);
			}
			if(gametype.equals("single"))
			{
				beaten_text.setText("Wow! just finished playing QuizOholic trivia game- it's awesome!");
				congo_text.setVisibility(View.GONE);
			}
			else
				beaten_text.setText("YOU & "+Common.multi_name.toUpperCase()+" TIE IN");
		}


		// The adapter is built only when a connection is detected, so without one adapter stays
		// null and a ConnectionDetector dialog is shown instead.
		if(con.isConnectingToInternet()){
			try {


				adapter = new SocialAuthAdapter(new ResponseListener());
				adapter.addProvider(SocialAuthAdapter.Provider.FACEBOOK, R.drawable.facebook);
				adapter.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
				adapter.addProvider(SocialAuthAdapter.Provider.GOOGLEPLUS,R.drawable.googleplus);
				// Twitter and Google+ need redirect addresses for their sign-in flow; Facebook is
				// registered without one.
				adapter.addCallBack(SocialAuthAdapter.Provider.TWITTER, "http://app-callback.example/");
				adapter.addCallBack(SocialAuthAdapter.Provider.GOOGLEPLUS,"http://localhost/oauth2callback");
				adapter.enable(share);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{

			ConnectionDetector noConnectionDialog=new ConnectionDetector(context);
			noConnectionDialog.show();
			noConnectionDialog.setCanceledOnTouchOutside(true);
		}
	}
	private void lifeGet(){

		// Sends the locally stored user id as a GET query string to the share-check endpoint; the
		// task chains any further request itself.
		String sendUserDetails="userId="+localdb.ReadUserID("userID");
		GetLifeAfterSharing tsk=new GetLifeAfterSharing();
		tsk.execute(new String[]{WebServiceUrlUtil.Checkshareview, "GET", sendUserDetails});	}

	public  void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_image:
			// The share button only gives a 50 ms vibration and a click sound here; the player
			// releases itself when playback ends.
			myVib.vibrate(50);
			mPlayer = MediaPlayer.create(context, R.raw.buttonsound);
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			break;

		case R.id.share_on_whatsapp :
			try {
				// Common saves the captured layout and leaves the saved file name in
				// Common.fname2, which is passed on only when it is not null; any exception ends
				// the click silently.
				Common.saveBitmap(Common.loadBitmapFromView(view ,view.getWidth(),view.getHeight()));
				imagename = Common.fname2; 
				if(imagename!=null){
					shareImage(imagename);
				}
			} catch (Exception e) {
			}
			break ;


		default:
			break;
		}

	}
	
	// Shared image on whatsapp
	 public void shareImage(String image)
	 {
		  // The intent is addressed to a single package, so without the installed check
		  // startActivity would find no target and throw.
		  boolean installed = appInstalledOrNot("com.whatsapp");
		  if (installed) 
		  {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT,"This is an awesome quiz game!\nhttp://goo.gl/1nqVOf");
				// The stream points at the file name under the QuizOHolicApp folder of external
				// storage, where the saved capture is expected.
				shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ "/QuizOHolicApp/"+image)));
				shareIntent.setType("image/*");
				shareIntent.setPackage("com.whatsapp");
				context.startActivity(shareIntent);

		  } 
		  else 
		  {
			  Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
		  }
	 }
	 private boolean appInstalledOrNot(String packageName) {
		PackageManager packageManager = context.getPackageManager();
		boolean app_installed;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which maps to false.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch(PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}
    // get Bitmap from view
	public static Bitmap getBitmapFromView(View view) {
		// The bitmap takes the view's current size, so the view must already be laid out; a zero
		// width or height makes createBitmap throw. The background is drawn first, or white when
		// the view has none, and the view is painted over it.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable!=null) 
			bgDrawable.draw(canvas);
		else 
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
	}

	// Capture the view's drawing cache as a bitmap
	public Bitmap takeScreenshot() {
		View rootView = view.getRootView();
		// Enabling the cache lets getDrawingCache build and return the view's bitmap; that result
		// may be null, which onComplete checks before saving.
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}

	// Save the screenshot to the sdcard
	public void saveBitmap(Bitmap bitmap) {
		// Always writes to the same file at the root of external storage, deleting an older copy
		// first; the no-argument shareImage reads this exact path.
		File imagePath = new File(Environment.getExternalStorageDirectory() + "/myimage.png");
		if(imagePath.exists())
			imagePath.delete();
		FileOutputStream fos;
		try
		{
			fos = new FileOutputStream(imagePath);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			// The share starts only after the file is fully written; a failed write lands in the
			// empty catches and no share is started.
			shareImage();
		}
		catch (FileNotFoundException e){} 
		catch (IOException e){}
	}

	public void onBackPressed()
	{
		try
		{
			// Both avatar bitmaps are recycled and their fields cleared before the dialog closes,
			// so no view may draw them after this point.
			BitmapDrawable userDrawable=(BitmapDrawable) userimage.getDrawable();
			if(userDrawable!=null)
			{
				userDrawable.getBitmap().recycle();
				userimage=null;
			}
			if(!gametype.equalsIgnoreCase("single"))
			{
				BitmapDrawable opponentDrawable=(BitmapDrawable) oppenent.getDrawable();
				if(opponentDrawable!=null)
				{
					opponentDrawable.getBitmap().recycle();
					oppenent=null;
				}
			}
			// scheduling is set before cancel so that uploads still running find it at 1 and stay
			// quiet.
			scheduling=1;
			cancel();
		}
		catch(Exception e){}
	}

	//for google plus sharing
	private void shareImage()
	{
		try {
			// Checks that Google Play services are usable before sending to Google+; any other
			// status shows the platform's error dialog.
			int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if (errorCode != ConnectionResult.SUCCESS)
			{
				GooglePlayServicesUtil.getErrorDialog(errorCode, context, 0).show();
			}
			else
			{
				File imagePath = new File(Environment.getExternalStorageDirectory(),"myimage.png");
				Intent shareIntent = ShareCompat.IntentBuilder.from(context).setType("image/png")
						.setStream(Uri.fromFile(imagePath)).getIntent()
						.setPackage("com.google.android.apps.plus");

				// The share intent is started first, then lifeGet requests the life reward, then
				// the dialog closes; the loader and task callbacks still use this dialog's fields
				// after cancel.
				context.startActivityForResult(shareIntent, REQ_START_SHARE);
				lifeGet();
				cancel();
			}

		} catch (Exception exception) {
			// Any exception during the share, such as no app to handle the intent, ends in this
			// toast.
			Toast.makeText(context,"This device haven't Gplus Service",1000).show();
		}
	}
	/**
	 * This class is to get reponse of user after authenticating with FB or Twitter even Google+ ..
	 *
	 */
	public final class ResponseListener implements DialogListener {
		public void onComplete(Bundle values) {
			String providerName = values.getString("provider");
			Toast.makeText(context, providerName + " connected", Toast.LENGTH_LONG).show();
			// The provider name from the result bundle selects the path: "googleplus" shares a
			// saved file through an intent, and any other provider uploads the bitmap through the
			// adapter.
			if(providerName.equals("googleplus"))
			{
				Bitmap bitmap = takeScreenshot();
				if(bitmap != null)
				{
					saveBitmap(bitmap);
				}
			}
			else
			{
				try {
					Bitmap snapshot = null;
					try {
						if(snapshot != null)
						{
							if(!snapshot.isRecycled())
							{
								//do nothing
							}
						}
					} catch (Exception e) {
						System.out.println("here");
					}
					view.setDrawingCacheEnabled (true);
					view.buildDrawingCache (true);
					// createBitmap copies the cache into a new bitmap, so disabling the drawing
					// cache on the next line does not affect the bitmap being uploaded.
					snapshot = Bitmap.createBitmap(view.getDrawingCache());
					view.setDrawingCacheEnabled (false);
					{
						// the upload goes on after this returns, so snapshot is not recycled here
						adapter.uploadImageAsync("", "me.PNG", snapshot, 100, new MessageListener());
					}
					view.setDrawingCacheEnabled(false);
					if (snapshot!=null)
					{
						if(snapshot.isRecycled())
						{
							//do nothing
						}
					}
				} catch (Exception e) {
					System.out.println("msg"+e.getMessage());
				}
			}
		}

		public void onError(SocialAuthError error) {
		}

		public void onCancel() {
		}

		public void onBack() {
		}
	}

	/**
	 * This class is to get Acknowledgement of success or failure of the image upload.
	 *
	 */
	public final class MessageListener implements
	SocialAuthListener<Integer> {

		public void onExecute(String provider, Integer t) {
			Integer status = t;
			// Status codes 200, 201 and 204 count as a successful post and lead to the life
			// reward; any other code shows a failure toast and closes the dialog.
			if (status == 200 || status == 201 || status == 204)
			{
				if(scheduling == 0){
					Toast.makeText(context, "Image Post  on " +provider, Toast.LENGTH_LONG).show();
					lifeGet();
				}
			}
			else
			{
				if(scheduling == 0)
				{
					Toast.makeText(context, "Image didn't post on "+provider, Toast.LENGTH_LONG).show();
					cancel();
				}
			}
		}

		public void onError(SocialAuthError e) {
		}
	}

	/**
	 * Takes three strings: the endpoint URL, the HTTP method and the query parameters; the URL it
	 * ran decides how the response is handled.
	 */
	class GetLifeAfterSharing extends AsyncTask<String, String, String
	>
	{
		String url;

		@Override

		protected void onPreExecute() {

			super.onPreExecute();

			// A loading window covers the screen for the whole request and cannot be dismissed by
			// touching outside it.
			loader_window=new LoadingWindow(context);

			loader_window.show();

			loader_window.setCanceledOnTouchOutside(false);

		}


		@Override

		protected String doInBackground(String... params) {

			// jsonObj is reset before the call; makeHttpRequest can leave it null, which the
			// post-execute step reports as a busy server.
			jsonObj =new JSONObject();
			try {
				/* Read URL, method type and parameters from params */
				url = params[0];
				String method = params[1];
				String details = params[2];

				jsonObj =jParser.makeHttpRequest(url, method, details);
				System.out.println("jsonresult"+jsonObj+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always returns null; the response travels through the jsonObj field instead.
			return null;

		}

		@Override
		protected void onPostExecute(String result)throws NullPointerException
		{
			super.onPostExecute(result);
			loader_window.dismiss();
			// The first step is the share check; any other URL is treated as the life update that
			// follows it.
			if(url.equalsIgnoreCase(WebServiceUrlUtil.Checkshareview))
			{
			
				if(jsonObj == null){	
					con.showAlertDialog(context, "Server busy",
							"try later", false);
				}
				else
				{
					try {
						// A result of "1" allows the reward and starts a second task that asks the
						// server for one extra life; any other value means the user shared
						// recently, so the dialog closes without a reward.
						if(jsonObj.getString("result").equals("1"))
						{
							String sendUserDetails="userId="+localdb.ReadUserID("userID")+"&life=1";
							GetLifeAfterSharing tsk=new GetLifeAfterSharing();
							tsk.execute(new String[]{WebServiceUrlUtil.urllifeUpdate, "GET", sendUserDetails});
						}
						else
						{
							Toast.makeText(context, "You Have Already Share,Please Wait for 2Hours", 1000).show();
							ShareView.this.cancel();
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
			else
			{
			
				try {
					if(jsonObj == null)
					{	
						con.showAlertDialog(context, "Server busy","try later", false);
					}
					else if(!jsonObj.isNull("life"))
					{
						// The life value from the update response is stored locally and the dialog
						// closes; a response with no life field leaves the dialog open.
						localdb.WriteLife("life",jsonObj.getString("life"));
						ShareView.this.cancel();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
