/*
 * A fragment that holds a form for writing a quiz question with four answer options, marking one
 * as correct and sending it to a web service under a chosen category, subcategory and level.
 * onCreateView wires up the widgets and calls getCategory, which runs shoeAllQuizCategory with
 * flag "2" to fill jParser's category lists. onPostExecute then turns those lists into the
 * category spinner, and onItemSelected fills the subcategory spinner from the chosen category and
 * records the selected ids. onClick switches the question and each option between text and image
 * mode and launches the gallery picker; onActivityResult stores each picked image as a string in
 * the bmp fields. Save checks the form and runs the same task with flag "3", whose doInBackground
 * reads those fields. Both task runs are watched by a thread that gives up after 35 seconds.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener and spinner-selection listener, so onClick and
 * onItemSelected tell their sources apart by view id.
 */
public class Contribute extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	Context mContext;
    private Vibrator myVib;
	ConnectionDetector con;
	LoadingWindow loader_window;
	List<String> category_list =new ArrayList<String>();
	/**
	 * Five distinct request codes go to startActivityForResult. onActivityResult compares the
	 * returned requestCode to decide which slot the picked image fills: 0 for the question, 1 to 4
	 * for options A to D.
	 */
	int IMAGE_PICKER_SELECT =0;
	int IMAGE_PICKER_SELECT_A =1;
	int IMAGE_PICKER_SELECT_B =2;
	int IMAGE_PICKER_SELECT_C =3;
	int IMAGE_PICKER_SELECT_D =4;
	/**
	 * Holds the subcategory ids in the same order as the subcategory spinner's names, so a spinner
	 * position indexes this list directly. It is cleared and refilled on each category selection.
	 */
	ArrayList<String> id_sub =new ArrayList<String>();
	ArrayAdapter<String> categoryAdapter = null;
	/**
	 * Shared with the background task: the category request fills Main_Id_ArrayList,
	 * main_nameArrayList and subcategoryArrayList. The code reads all three by the same category
	 * spinner position.
	 */
	ClientServerInterface  jParser = new ClientServerInterface();
	
	/**
	 * Stays null until a category is selected; it is sent as categoryId on submission.
	 */
	String category_id=null;
	RadioButton rad_correct_a,rad_correct_b,rad_correct_c,rad_correct_d;
	
	Button opt_a,opt_d,opt_b,opt_c,ques_choose;
	RadioButton ques_rad_text,ques_rad_image,opt_a_rad_text,opt_a_rad_image,opt_b_rad_text,
	opt_b_rad_image,opt_c_rad_text,opt_c_rad_image,opt_d_rad_text,opt_d_rad_image;
	
	TextView ques_texview,opt_a_textview,opt_d_textview,opt_b_textview,opt_c_textview;
	EditText option_a,option_b,option_c,option_d,question_edit;
	Button save;
	/**
	 * Each holds "text" or "img" and is sent unchanged as the matching *Type key. onCreateView
	 * sets them to "text", and the text/image radio clicks change them.
	 */
	String quizType,ansAType,ansBType,ansCType,ansDType;
	LocalDatabase localDB;
	 MediaPlayer mPlayer;
	/**
	 * Image strings for the question and options A to D. Each stays null until a picture is
	 * picked, and switching that slot back to text mode sets it to null again.
	 */
	String bmp_a,bmp_b,bmp_c,bmp_d,bmp;
	
	//this array is for static level list, cannot be changed

	String[] list_level = { "LEVEL", "EASY", "MEDIUM", "HARD" };
	
	/**
	 * level_id is a string from "0" to "3", taken from the level spinner's position. "0" is the
	 * "LEVEL" entry, which the save check rejects.
	 */
	String level_id,subcategory_id,age_group_id;
	
	Spinner category,level,subcategory;
	/**
	 * Rebuilt from scratch for each submission in doInBackground.
	 */
	JSONObject sendUserDetails;
	Typeface font1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contribute, container,
				false);
		// One condensed font loaded from assets is applied to the buttons, text fields, radios and
		// spinner rows below.
		font1=Typeface.createFromAsset(getActivity().getAssets(), "fonts/MyriadPro-Cond.ttf");
		category =(Spinner) rootView.findViewById(R.id.category);
		level =(Spinner) rootView.findViewById(R.id.level);
		subcategory =(Spinner) rootView.findViewById(R.id.subcategory);
		save =(Button) rootView.findViewById(R.id.save11);
		save.setOnClickListener(this);
		save.setTypeface(font1);
		localDB = new LocalDatabase(getActivity());
		mContext=getActivity();
        myVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		con=new ConnectionDetector(getActivity());
		RadioGroup ques_rad=new RadioGroup(getActivity());
		question_edit=(EditText)rootView.findViewById(R.id.question);
		question_edit.setTypeface(font1);
		question_edit.setScrollContainer(true);
		question_edit.setSingleLine(true);
		question_edit.setMaxWidth(question_edit.getWidth());
		ques_rad_text=(RadioButton)rootView.findViewById(R.id.question_text);
		ques_rad_text.setTypeface(font1);
		
		ques_rad_image=(RadioButton)rootView.findViewById(R.id.question_img);
		ques_rad_image.setTypeface(font1);
		
		ques_choose=(Button)rootView.findViewById(R.id.question_choose);
		ques_choose.setTypeface(font1);
		ques_choose.setOnClickListener(this);
		
		ques_texview=(TextView)rootView.findViewById(R.id.question_texview);
		ques_texview.setTypeface(font1);
		//Limit option text to 50 characters
		
		option_a=(EditText)rootView.findViewById(R.id.Option_A);
		// Each option's text is capped at 50 characters by the length filter; the question field
		// has no such filter.
		option_a.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50) });
		option_a.setScrollContainer(true);
		option_a.setSingleLine(true);
		option_a.setMaxWidth(option_a.getWidth());
		option_a.setTypeface(font1);
		opt_a_rad_text=(RadioButton)rootView.findViewById(R.id.option_a_text);
		
		opt_a_rad_image=(RadioButton)rootView.findViewById(R.id.option_a_img);
		opt_a_rad_text.setTypeface(font1);
		
		opt_a_rad_image.setTypeface(font1);
		
		rad_correct_a=(RadioButton)rootView.findViewById(R.id.correct_a);
		
		opt_a=(Button)rootView.findViewById(R.id.option_a_choose);
		opt_a.setOnClickListener(this);
		opt_a_textview=(TextView)rootView.findViewById(R.id. option_a_texview);
		
		rad_correct_a.setTypeface(font1);
		
		opt_a.setTypeface(font1);
		
		opt_a_textview.setTypeface(font1);
		
		//option B
		option_b=(EditText)rootView.findViewById(R.id.Option_B);
		
		option_b.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50) });
		option_b.setScrollContainer(true);
		option_b.setSingleLine(true);
		option_b.setMaxWidth(option_b.getWidth());
		opt_b_rad_text=(RadioButton)rootView.findViewById(R.id.option_b_text);
		
		opt_b_rad_image=(RadioButton)rootView.findViewById(R.id.option_b_img);
		rad_correct_b=(RadioButton)rootView.findViewById(R.id.correct_b);
		
		opt_b=(Button)rootView.findViewById(R.id.option_b_choose);
		opt_b.setOnClickListener(this);
		opt_b_textview=(TextView)rootView.findViewById(R.id.option_b_texview);
		option_b.setTypeface(font1);
		opt_b_rad_text.setTypeface(font1);
		
		opt_b_rad_image.setTypeface(font1);
		rad_correct_b.setTypeface(font1);
		
		opt_b.setTypeface(font1);
		
		opt_b_textview.setTypeface(font1);
		//C-option,choose,texview
		option_c=(EditText)rootView.findViewById(R.id.Option_C);
		option_c.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50) });
		option_c.setScrollContainer(true);
		option_c.setSingleLine(true);
		option_c.setMaxWidth(option_c.getWidth());
		
		opt_c_rad_text=(RadioButton)rootView.findViewById(R.id.option_c_text);
		opt_c_rad_image=(RadioButton)rootView.findViewById(R.id.option_c_img);
		rad_correct_c=(RadioButton)rootView.findViewById(R.id.correct_cc);
		opt_c=(Button)rootView.findViewById(R.id.option_c_choose);
		opt_c.setOnClickListener(this);
		opt_c_textview=(TextView)rootView.findViewById(R.id.option_c_texview);
		
		option_c.setTypeface(font1);
		opt_c_rad_text.setTypeface(font1);
		opt_c_rad_image.setTypeface(font1);
		rad_correct_c.setTypeface(font1);
		opt_c.setTypeface(font1);
		opt_c_textview.setTypeface(font1);
		
		//D
		option_d=(EditText)rootView.findViewById(R.id.Option_D);
		
		option_d.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50) });
		option_d.setScrollContainer(true);
		option_d.setSingleLine(true);
		option_d.setMaxWidth(option_d.getWidth());
		opt_d_rad_text=(RadioButton)rootView.findViewById(R.id.option_d_text);
		opt_d_rad_image=(RadioButton)rootView.findViewById(R.id.option_d_img);
		rad_correct_d=(RadioButton)rootView.findViewById(R.id.correct_d);
		opt_d=(Button)rootView.findViewById(R.id.option_d_choose);
		opt_d.setOnClickListener(this);
		opt_d_textview=(TextView)rootView.findViewById(R.id.option_d_texview);
		option_d.setTypeface(font1);
		opt_d_rad_text.setTypeface(font1);
		opt_b_rad_image.setTypeface(font1);
		
		rad_correct_d.setTypeface(font1);
		opt_d.setTypeface(font1);
		opt_d_rad_image.setTypeface(font1);
		opt_d_textview.setTypeface(font1);
		// category spinner data
		getCategory();
		// Creating adapter for spinner
		ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_itemtwo, list_level){
					// Spinner rows are built in two styles: the collapsed spinner shows the
					// selected value red in the custom font, while drop-down rows get only the
					// font. The same pattern is repeated for the subcategory and category
					// adapters.
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						((TextView) v).setTypeface(font1);
						((TextView) v).setTextColor(Color.RED);
						return v;
					}
					
					@Override
					public View getDropDownView(int position, View convertView, ViewGroup parent) {
						View v = super.getDropDownView(position, convertView,parent);
						((TextView) v).setTypeface(font1);
						return v;
					}	
		};
		// Drop down layout style - list view with radio button
		levelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		level.setAdapter(levelAdapter);
		// All three spinners report to onItemSelected, which is what fills category_id,
		// subcategory_id and level_id.
		category.setOnItemSelectedListener(this);
		level.setOnItemSelectedListener(this);
		subcategory.setOnItemSelectedListener(this);
		
		// The four correct-answer radios report to onClick, which keeps exactly one of them
		// checked by unchecking the other three.
		rad_correct_a.setOnClickListener(this);
		rad_correct_b.setOnClickListener(this);
		rad_correct_c.setOnClickListener(this);
		rad_correct_d.setOnClickListener(this);
		
		ques_rad_text.setOnClickListener(this);
		ques_rad_image.setOnClickListener(this);
		
		opt_a_rad_text.setOnClickListener(this);
		opt_a_rad_image.setOnClickListener(this);
		
		opt_b_rad_text.setOnClickListener(this);
		opt_b_rad_image.setOnClickListener(this);
		
		opt_c_rad_text.setOnClickListener(this);
		opt_c_rad_image.setOnClickListener(this);
		
		opt_d_rad_text.setOnClickListener(this);
		opt_d_rad_image.setOnClickListener(this);
		
		// Every question and option slot starts in text mode. Because these radios were just
		// checked, the conditions below all hold and set each type field to "text".
		ques_rad_text.setChecked(true);
		opt_a_rad_text.setChecked(true);
		opt_b_rad_text.setChecked(true);
		opt_c_rad_text.setChecked(true);
		opt_d_rad_text.setChecked(true);
		
		if (ques_rad_text.isChecked()) {
			quizType="text";
		}
		if (opt_a_rad_text.isChecked()) {
			ansAType="text";
		}
		if (opt_b_rad_text.isChecked()) {
			ansBType="text";
		}
		if (opt_c_rad_text.isChecked()) {
			ansCType="text";
		}
		if (opt_d_rad_text.isChecked()) {
			ansDType="text";
		}
		
		return rootView;
		
		
	 		
	}
	/**
	 * Reloads categories from scratch. It empties id_sub and the id and name lists before the
	 * request refills them, and it detaches the category adapter so no old entries stay selectable
	 * meanwhile.
	 */
	private void getCategory() {
		id_sub.clear();
		jParser.Main_Id_ArrayList.clear();
		jParser.main_nameArrayList.clear();
		this.category.setAdapter(null);
		if (con.isConnectingToInternet()) {
			
		final	shoeAllQuizCategory tsk=new shoeAllQuizCategory();
			// Flag "2" selects the GET category request in doInBackground.
			tsk.execute("2");
			// A watchdog thread blocks on the task for up to 35000 ms. If get throws (timeout,
			// interruption or cancellation), the task is cancelled and a "Server busy" dialog is
			// posted to the UI thread, and the loader is dismissed. If the request finishes in,
			// say, 5 seconds, get returns and the thread ends silently.
			Thread th = new Thread(){
		        public void run(){
		    	try{	
		    		tsk.get(35000,TimeUnit.MILLISECONDS);
		    		}catch(Exception e){
		    			tsk.cancel(true);
		    			((Activity) mContext).runOnUiThread(new Runnable() {
		                    public void run() {
		                    	con.showAlertDialog(getActivity(), "Server busy", 
			        					 "try later", false);
		                    	if(loader_window!=null)
		                    	loader_window.dismiss();
		                    }});	    		}
		        }
		   };
		   th.start();
		}else {
		
		// Without a connection no request is made; a ConnectionDetector dialog is shown instead
		// and can be closed by touching outside it.
		ConnectionDetector noConnectionDialog=new ConnectionDetector(getActivity());
		 noConnectionDialog.show();
		 noConnectionDialog.setCanceledOnTouchOutside(true);
		
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back to text mode: hides the chooser and its label, drops any picked image and resets
		// the label to the exact placeholder that the save check compares against. The question
		// uses "NO FILE CHOOSEN!!", and the options use "No File Choosen!!"; each check must match
		// its own spelling.
		case R.id.question_text:
			ques_choose.setVisibility(View.GONE);
			ques_texview.setVisibility(View.GONE);
			ques_rad_image.setVisibility(View.VISIBLE);
			 quizType="text";
			ques_texview.setText("NO FILE CHOOSEN!!");
			bmp=null;
			question_edit.setEnabled(true);
			break;
		// Image mode shows the chooser and its label and hides the image radio itself; text
		// already typed in question_edit is kept and still sent.
		case R.id.question_img:
			 ques_choose.setVisibility(View.VISIBLE);
			 ques_texview.setVisibility(View.VISIBLE);
			 ques_rad_image.setVisibility(View.GONE);
			 quizType="img";
			 break;
		// Request code 0 routes the picked image to the question slot in onActivityResult.
		case R.id.question_choose:
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_PICKER_SELECT);
			 break;
		// Selecting A as correct unchecks B, C and D by hand; the three cases for B, C and D below
		// mirror this.
		case R.id.correct_a:
			rad_correct_a.setChecked(true);
			rad_correct_b.setChecked(false);
			rad_correct_c.setChecked(false);
			rad_correct_d.setChecked(false);
			break;
		case R.id.option_a_text:
			opt_a.setVisibility(View.GONE);
			opt_a_textview.setVisibility(View.GONE);
			opt_a_rad_image.setVisibility(View.VISIBLE);
			ansAType="text";
			opt_a_textview.setText("No File Choosen!!");
			bmp_a=null;
			break;
		case R.id.option_a_img:
			 opt_a.setVisibility(View.VISIBLE);
			 opt_a_textview.setVisibility(View.VISIBLE);
			 opt_a_rad_image.setVisibility(View.GONE);
			 ansAType="img";
			 break;
		case R.id.option_a_choose:
			//stuff to do when button is pressed
			
			Intent ia = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(ia, IMAGE_PICKER_SELECT_A);
			break;
		case R.id.correct_b:
			rad_correct_b.setChecked(true);
			rad_correct_c.setChecked(false);
			rad_correct_a.setChecked(false);
			rad_correct_d.setChecked(false);
			break;
		case R.id.option_b_text:
			opt_b.setVisibility(View.GONE);
			opt_b_textview.setVisibility(View.GONE);
			opt_b_rad_image.setVisibility(View.VISIBLE);
			ansBType="text";
			opt_b_textview.setText("No File Choosen!!");
			bmp_b=null;
			break;
		case R.id.option_b_img:
			 opt_b.setVisibility(View.VISIBLE);
			 opt_b_textview.setVisibility(View.VISIBLE);
			 opt_b_rad_image.setVisibility(View.GONE);
			 ansBType="img";
			 break;
		case R.id.option_b_choose:
			//stuff to do when button is pressed
			Intent ib = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(ib, IMAGE_PICKER_SELECT_B);
			break;
			
		case R.id.correct_cc:
			rad_correct_c.setChecked(true);
			rad_correct_a.setChecked(false);
			rad_correct_b.setChecked(false);
			rad_correct_d.setChecked(false);
			break;
		case R.id.option_c_text:
			opt_c.setVisibility(View.GONE);
			opt_c_textview.setVisibility(View.GONE);
			opt_c_rad_image.setVisibility(View.VISIBLE);
			ansCType="text";
			opt_c_textview.setText("No File Choosen!!");
			bmp_c=null;
			break;
		case R.id.option_c_img:
			 opt_c.setVisibility(View.VISIBLE);
			 opt_c_textview.setVisibility(View.VISIBLE);
			 opt_c_rad_image.setVisibility(View.GONE);
			 ansCType="img";
			 break;
		case R.id.option_c_choose:
			//stuff to do when button is pressed
			Intent ic = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(ic, IMAGE_PICKER_SELECT_C);
			break;
		case R.id.correct_d:
			rad_correct_d.setChecked(true);
			rad_correct_a.setChecked(false);
			rad_correct_c.setChecked(false);
			rad_correct_b.setChecked(false);
			break;
		case R.id.option_d_text:
			opt_d.setVisibility(View.GONE);
			opt_d_textview.setVisibility(View.GONE);
			opt_d_rad_image.setVisibility(View.VISIBLE);
			ansDType="text";
			opt_d_textview.setText("No File Choosen!!");
			bmp_d=null;
			break;
		case R.id.option_d_img:
			 opt_d.setVisibility(View.VISIBLE);
			 opt_d_textview.setVisibility(View.VISIBLE);
			 opt_d_rad_image.setVisibility(View.GONE);
			 ansDType="img";
			 break;
		case R.id.option_d_choose:
			//stuff to do when button is pressed
			Intent id = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(id, IMAGE_PICKER_SELECT_D);
			break;
		// Each press gives 50 ms of vibration and a new MediaPlayer for the click sound, which is
		// released when playback completes.
		case R.id.save11:
			myVib.vibrate(50);
	        mPlayer = MediaPlayer.create(getActivity(), R.raw.buttonsound);
	        mPlayer.start();
	        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

	            @Override
	            public void onCompletion(MediaPlayer mp) {
	                mp.release();
	            }
	        });
			System.out.println(String.valueOf(question_edit.getText().length())+ques_texview.getText());
			 // The checks run in order, and the first one that fails shows a toast and sends
			 // nothing. Level position 0 ("LEVEL") counts as no level chosen.
			 if(level_id.equalsIgnoreCase("0")){
	        	 Toast.makeText(getActivity(), "Please select a level", 1000).show();
	        }
	        else if ((question_edit.getText().length()==0)&&(ques_texview.getText().equals("NO FILE CHOOSEN!!"))) {
	        	 Toast.makeText(getActivity(), "Please write question or select image", 1000).show();
			}
	        else if((option_a.getText().length()==0)&&(opt_a_textview.getText().equals("No File Choosen!!"))){
	        	 Toast.makeText(getActivity(), "Please write optionA or select image", 1000).show();
	        }
	        else if((option_b.getText().length()==0)&&(opt_b_textview.getText().equals("No File Choosen!!"))){
	        	 Toast.makeText(getActivity(), "Please write optionB or select image", 1000).show();
	        	
	        }
	        else if((option_c.getText().length()==0)&&((opt_c_textview.getText().equals("No File Choosen!!")))){
	        	 Toast.makeText(getActivity(), "Please write optionC or select image", 1000).show();
	        }
	        else if((option_d.getText().length()==0)&&(opt_d_textview.getText().equals("No File Choosen!!"))){
	        	 Toast.makeText(getActivity(), "Please write optionD or select image", 1000).show();
	        }
	        else if(!rad_correct_a.isChecked()&&!rad_correct_b.isChecked()&&!rad_correct_c.isChecked()&&!rad_correct_d.isChecked()){
	        	 Toast.makeText(getActivity(), "Please select which answer is correct", 1000).show();
	        }
	        else if(!ques_rad_text.isChecked()&&!ques_rad_image.isChecked()){
	        	 Toast.makeText(getActivity(), "Please Select Question Type", 1000).show();
	        } 
	   else{
			// Flag "3" makes the task build and POST the form, with the same 35-second watchdog as
			// the category load.
			if (con.isConnectingToInternet()) {
				final shoeAllQuizCategory tsk=new shoeAllQuizCategory();
				tsk.execute("3");
				Thread th = new Thread(){
			        public void run(){
			    	try{	
			    		tsk.get(35000,TimeUnit.MILLISECONDS);
			    		}catch(Exception e){
			    			tsk.cancel(true);
			    			((Activity) mContext).runOnUiThread(new Runnable() {
			                    public void run() {
			                    	con.showAlertDialog(getActivity(), "Server busy", 
				        					 "try later", false);
			                    	if(loader_window!=null)
			                    	loader_window.dismiss();
			                    }});	    		}
			        }
			   };
			   th.start();
			}
			else {
			
			ConnectionDetector noConnectionDialog=new ConnectionDetector(getActivity());
			 noConnectionDialog.show();
			 noConnectionDialog.setCanceledOnTouchOutside(true);
			
			}
	   }	
	   }
	}
	/*
	 * this method is for selecting the spinners and storing id in variables
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, 
			int position, long id) {
		// The id of the spinner that changed picks which selection field is updated.
		switch (parent.getId()) {
		case R.id.category:
			// Clearing first keeps id_sub aligned with the subcategory names built below, both
			// starting at position 0.
			id_sub.clear();
			
			// The category spinner's adapter is built over main_nameArrayList, so its position
			// also indexes the parallel id list and subcategory array.
			category_id=jParser.Main_Id_ArrayList.get(position).toString();
			ArrayList<String> subcategoryNames = new ArrayList<String>();
			JSONArray subcategories = new JSONArray();
			try {
				// Each subcategory's name and id are added together, only after both getString
				// calls succeed. So subcategoryNames and id_sub keep matching positions even if a later entry
				// throws and the loop stops early.
				subcategories = jParser.subcategoryArrayList.getJSONArray(position);
				for(int i =0;i<subcategories.length();i++)
				{
					JSONObject entry = subcategories.getJSONObject(i);
					String subcategoryName = entry.getString("subCategory");
					final String id_sub_cat = entry.getString("id");
					subcategoryNames.add(subcategoryName);
					System.out.println("madddsadsyadsyad" + id_sub_cat);
					id_sub.add(id_sub_cat);
					System.out.println("gnljnm" + id_sub_cat);	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Setting a new adapter replaces the subcategory entries; a later subcategory
			// selection then reads subcategory_id from id_sub at the same position.
			ArrayAdapter<String> subcategoryAdapter = new ArrayAdapter<String>(
					getActivity(),android.R.layout.simple_spinner_item, subcategoryNames){
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View v = super.getView(position, convertView, parent);
							((TextView) v).setTypeface(font1);
							((TextView) v).setTextColor(Color.RED);
							return v;
						}
						
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							View v = super.getDropDownView(position, convertView,parent);
							((TextView) v).setTypeface(font1);
							return v;
						}	
			};
			subcategoryAdapter.setDropDownViewResource(R.layout.spinner_item);
			subcategory.setAdapter(subcategoryAdapter);
			
			break;
			
		case R.id.subcategory:
			// Position indexes id_sub, which was filled in step with the subcategory names.
			subcategory_id=id_sub.get(position).toString();
			break;
			
		case R.id.level:
			// The level position maps straight to its id string: EASY at position 1 gives "1", and
			// HARD at position 3 gives "3".
			switch (position) {
			case 0:
				level_id="0";
				break;
			case 1:
				level_id="1";
				break;
			case 2:
				level_id="2";
				break;
			case 3:
				level_id="3";
				break;
			default:
				break;
			}
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
			throws NullPointerException {
		super.onActivityResult(requestCode, resultCode, data);

		// The question image is scaled with Common.getResizedBitmap(bitmap, 200, 360) before being
		// turned into a string; the option images below are not resized.
		if (requestCode == IMAGE_PICKER_SELECT) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri pickedImage = data.getData();
				// Let's read picked image path using content resolver
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(
						pickedImage, filePath, null, null, null);
				// The picked URI is queried for its DATA column, and the first row holds the file
				// path that BitmapFactory decodes. A provider may give no row or no path: then
				// nothing is decoded.
				int column = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePath[0]) : -1;
				String imagePath = column >= 0 ? cursor.getString(column) : null;
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					// Any exception from decoding, resizing or converting lands in the catch,
					// which resets the label to the placeholder so the save check treats the
					// question as having no image.
					bmp = Common.BitMapToString(Common.getResizedBitmap(bitmap,200,360)); 
					ques_texview.setText("image_selected");
					
				} catch (Exception e) {
					Toast.makeText(getActivity(), "No Image Found", 1000).show();
					ques_texview.setText("NO FILE CHOOSEN!!");
				}
				System.out.println("question" + bmp);
				if (cursor != null)
					cursor.close();
			}
		}

		// Option A's result: the label changes and bmp_a is set only when decodeFile returns a
		// bitmap. B, C and D below follow the same steps with their own label and field.
		if (requestCode == IMAGE_PICKER_SELECT_A) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri pickedImage = data.getData();
				// Let's read picked image path using content resolver
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(
						pickedImage, filePath, null, null, null);
				int column = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePath[0]) : -1;
				Bitmap picked = BitmapFactory.decodeFile(column >= 0 ? cursor.getString(column) : null);
				// a pick that gives no image leaves the option as it was
				if (picked != null) {
					opt_a_textview.setText("image_selected");
					bmp_a = Common.BitMapToString(picked);
				}
				System.out.println("anserwera" + bmp_a);
				if (cursor != null)
					cursor.close();
			}
		}
		
		
		
		
		if (requestCode == IMAGE_PICKER_SELECT_B) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri pickedImage = data.getData();
				// Let's read picked image path using content resolver
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(
						pickedImage, filePath, null, null, null);
				int column = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePath[0]) : -1;
				Bitmap picked = BitmapFactory.decodeFile(column >= 0 ? cursor.getString(column) : null);
				// a pick that gives no image leaves the option as it was
				if (picked != null) {
					opt_b_textview.setText("image_selected");
					bmp_b = Common.BitMapToString(picked);
				}
				System.out.println("anserwerb" + bmp_b);
				if (cursor != null)
					cursor.close();
			}
		}
		
		
		
		
		if (requestCode == IMAGE_PICKER_SELECT_C) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri pickedImage = data.getData();
				// Let's read picked image path using content resolver
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(
						pickedImage, filePath, null, null, null);
				int column = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePath[0]) : -1;
				Bitmap picked = BitmapFactory.decodeFile(column >= 0 ? cursor.getString(column) : null);
				// a pick that gives no image leaves the option as it was
				if (picked != null) {
					opt_c_textview.setText("image_selected");
					bmp_c = Common.BitMapToString(picked);
				}
				System.out.println("anserwerc" + bmp_c);
				if (cursor != null)
					cursor.close();
			}
		}
		if (requestCode == IMAGE_PICKER_SELECT_D) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri pickedImage = data.getData();
				// Let's read picked image path using content resolver
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(
						pickedImage, filePath, null, null, null);
				int column = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePath[0]) : -1;
				Bitmap picked = BitmapFactory.decodeFile(column >= 0 ? cursor.getString(column) : null);
				// a pick that gives no image leaves the option as it was
				if (picked != null) {
					opt_d_textview.setText("image_selected");
					bmp_d = Common.BitMapToString(picked);
				}
				System.out.println("anserwerd" + bmp_d);
				if (cursor != null)
					cursor.close();
			}
		}
	}
	 /**
	  * One AsyncTask serves both loading the categories and submitting a question; its single
	  * string argument is the flag that picks the request.
	  */
	 class shoeAllQuizCategory extends AsyncTask<String, String, String> {
	        /**
	         * Before starting background thread Show Progress Dialog
	         * *
	         */
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // The loader is kept in a field so the watchdog thread can also dismiss it when it
	            // cancels the task.
	            loader_window=new LoadingWindow(getActivity());
	        	loader_window.show();
	        	loader_window.setCanceledOnTouchOutside(false);
	        }

	        /**
	         * loading the categories or submitting the contributed question
	         * *
	         */
	        protected String doInBackground(String... args) {
	        	try {
	        		// A non-numeric flag throws NumberFormatException here, which the catch below
	        		// reports as "Server busy".
	        		Integer flag = Integer.parseInt(args[0]);
	        		 if (flag == 1) {
	        			 
	        			 System.out.println("kids");
	        			 // For flags 1 and 2 the returned value is not used; onPostExecute reads
	        			 // the category names from jParser's lists.
	        			 jParser.makeHttpRequestJsonArray(WebServiceUrlUtil.urlCategoryPage, "GET", "1");
	        		 }
	        		 if (flag == 2) {
	        			 System.out.println("adult");
	
	        			 jParser.makeHttpRequestJsonArray(WebServiceUrlUtil.urlCategoryPage, "GET", "2");
	        			
	        		 }
	        		 if (flag == 3) {
		 			        // This step reads the form's widgets and fields directly from the
		 			        // background thread to build the request body.
		 			        sendUserDetails= new JSONObject();
		 					sendUserDetails.accumulate("ageGroup","2");
		 					sendUserDetails.accumulate("categoryId",category_id);
		 					sendUserDetails.accumulate("subCategoryId",subcategory_id);
		 					sendUserDetails.accumulate("levelId",level_id);
		 					sendUserDetails.accumulate("userId", localDB.ReadUserID("userID"));
		 					sendUserDetails.accumulate("quiz",question_edit.getText().toString().trim());
		 					// quizFileStr1 is added only when a question image was picked. The
		 					// loop adds ansFileStr1 to ansFileStr4, with k from 0 to 3 mapping to
		 					// keys 1 to 4.
		 					if(bmp!=null){
		 						sendUserDetails.accumulate("quizFileStr1",bmp);
		 					}	
		 					String[] ansFiles={bmp_a,bmp_b,bmp_c,bmp_d};
		 					for(int k=0;k<4;k++)
		 						sendUserDetails.accumulate("ansFileStr"+(k+1),ansFiles[k]);
		 					sendUserDetails.accumulate("quizType",quizType);
		 					sendUserDetails.accumulate("ansAType",ansAType);
		 					sendUserDetails.accumulate("ansBType",ansBType);
		 					sendUserDetails.accumulate("ansCType",ansCType);
		 					sendUserDetails.accumulate("ansDType",ansDType);
		 					sendUserDetails.accumulate("answer1",option_a.getText().toString().trim());
		 					sendUserDetails.accumulate("answer2",option_b.getText().toString().trim());
		 					sendUserDetails.accumulate("answer3",option_c.getText().toString().trim());
		 					sendUserDetails.accumulate("answer4",option_d.getText().toString().trim());
		 					// accumulate on a key that already exists turns its value into an
		 					// array. Because onClick keeps only one correct radio checked, exactly
		 					// one of these blocks runs, and each isCorrect key holds a single "0"
		 					// or "1".
		 					if(rad_correct_a.isChecked()){
		 						sendUserDetails.accumulate("isCorrect1","1");
		 						sendUserDetails.accumulate("isCorrect2","0");
		 						sendUserDetails.accumulate("isCorrect3","0");
		 						sendUserDetails.accumulate("isCorrect4","0");
		 					}
		 					if(rad_correct_b.isChecked()){
		 						sendUserDetails.accumulate("isCorrect1","0");
		 						sendUserDetails.accumulate("isCorrect2","1");
		 						sendUserDetails.accumulate("isCorrect3","0");
		 						sendUserDetails.accumulate("isCorrect4","0");
		 					}
		 					if(rad_correct_c.isChecked()){
		 						sendUserDetails.accumulate("isCorrect1","0");
		 						sendUserDetails.accumulate("isCorrect2","0");
		 						sendUserDetails.accumulate("isCorrect3","1");
		 						sendUserDetails.accumulate("isCorrect4","0");
		 					}
		 					if(rad_correct_d.isChecked()){
		 						sendUserDetails.accumulate("isCorrect1","0");
		 						sendUserDetails.accumulate("isCorrect2","0");
		 						sendUserDetails.accumulate("isCorrect3","0");
		 						sendUserDetails.accumulate("isCorrect4","1");
		 					}
		 					System.out.println("jsonnnnnnnnnn"+sendUserDetails.toString());
		 					// A request that gets no answer ends in the catch, and the form keeps what was typed.
		 					if (jParser.makeHttpRequestJsonArray(WebServiceUrlUtil.contribute, "POST",sendUserDetails.toString()) == null)
		 						throw new IOException("no answer");
		 					// After a reply, the texts and correct-answer radios are cleared on
		 					// the UI thread. Picked images, their labels and the text/image radios
		 					// are left as they were.
		 					getActivity().runOnUiThread(new Runnable() {
		 					    public void run() 
		 					    {
		 					    	question_edit.setText(null);
				 		        	option_a.setText(null);
				 		        	option_b.setText(null);
				 		        	option_c.setText(null);
				 		        	option_d.setText(null);
				 		        	
				 		        	rad_correct_a.setChecked(false);
				 		        	rad_correct_b.setChecked(false);
				 		        	rad_correct_c.setChecked(false);
				 		        	rad_correct_d.setChecked(false);
		 					    Toast.makeText(getActivity(), "Your question has been submitted", 1000).show();
		 					    }
		 					});
		 					
		 			       
	        		      } 
	        		}catch (Exception e) {
					e.printStackTrace();
					// a submission that fails is told as the watchdog tells one that takes too long
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							con.showAlertDialog(getActivity(), "Server busy", "try later", false);
						}
					});
				}
	       return null;
			}
	        /**
	         * Runs after every run that was not cancelled, submissions included: it dismisses the
	         * loader and rebuilds the category spinner from main_nameArrayList. A cancelled task
	         * skips this method, which is why the watchdog dismisses the loader itself.
	         */
	        protected void onPostExecute(final String result) {
	        	loader_window.dismiss();
	            	
					try {
						category.setAdapter(null);
		            	
		            	categoryAdapter = new ArrayAdapter<String>(
						getActivity(),android.R.layout.simple_spinner_item, jParser.main_nameArrayList){
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								View v = super.getView(position, convertView, parent);
								((TextView) v).setTypeface(font1);
								((TextView) v).setTextColor(Color.RED);
								return v;
							}
							
							@Override
							public View getDropDownView(int position, View convertView, ViewGroup parent) {
								View v = super.getDropDownView(position, convertView,parent);
								((TextView) v).setTypeface(font1);
								return v;
							}	
		            	};
						// The adapter is new and not yet attached, so the spinner takes its
						// entries from setAdapter below.
						categoryAdapter.notifyDataSetChanged();
						categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
						category.setAdapter(categoryAdapter);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
	 }
}
