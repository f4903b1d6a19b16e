/*
 * Shows the signed-in user's profile from the local database in read-only fields. The user can
 * switch to edit mode, pick a gender, birth date, country and photo, and then send the changes or
 * a delete request to the web service. onCreateView wires every field and click target to onClick,
 * and GetUserDetail fills the fields from LocalDatabase. Saving and deleting both run through the
 * Delete_Account task, which picks its request by a method string, while the country list comes
 * from the PickCountry task. Both tasks share the fragment's url, mehtod, entity, jsonObj and
 * loader_window fields, and each start is paired with a thread that cancels the task after 35
 * seconds.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midedor.socialmedialogin.ConnectionDetector;
import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.LocalDatabase;
import com.alsario.httpUtil.WebServiceUrlUtil;
import com.alsario.util.CircularImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Fragment implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult in openGallery and checked in onActivityResult
	 * to recognise the gallery pick.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	ConnectionDetector con;
	EditText firstname, lastname, gender, d_o_b, country, state, city,
			profession, email, mobile;

	/**
	 * The ten numbered labels only receive the shared typeface in onCreateView.
	 */
	TextView save, edit, one, two, three, four, five, six, seven, eight, nine,
			ten;
	LinearLayout profile_edittext;
	MediaPlayer mPlayer, mediaPlr;
	/**
	 * Last server reply, written by whichever task ran last. A null reply is treated as a busy
	 * server by both onPostExecute and the update's UI runnable.
	 */
	JSONObject jsonObj = null;
	/**
	 * Country names for the picker. PickCountry replaces this list with the parser's Countrylist,
	 * so it can become null.
	 */
	ArrayList<String> jCountry = new ArrayList<String>();
	ListView listview;
	LoadingWindow loader_window;
	ClientServerInterface jParser = new ClientServerInterface();
	String url;
	/**
	 * Set by PickCountry when the parser produced a list. onPostExecute opens the picker only when
	 * it is true, and a pick in the list resets it to false.
	 */
	boolean countryListReady;
	/**
	 * Request parameters copied in by each task's doInBackground, plus the trimmed inputs captured
	 * by UpdateuserDeatil. The update's UI runnable later reads country_string, d_o_b_string and
	 * image_string from here instead of from the reply.
	 */
	String mehtod, entity, firstname_string, lastname_string, gender_string,
			d_o_b_string, country_string, state_string, city_string,
			profession_string, email_string, mobile_string, image_string;
	LocalDatabase localDB;
	Context mContext;
	/**
	 * Downsampled gallery image shown in the avatar. onDestroyView recycles it.
	 */
	Bitmap bmp = null;
	CircularImageView Imageview_profile;
	private Vibrator myVib;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.profile, container, false);
		mContext = getActivity();
		myVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		con = new ConnectionDetector(getActivity());
		googleTracking();
		// Every field starts disabled, so the profile is read-only until the edit button enables
		// them.
		firstname = (EditText) rootView.findViewById(R.id.firstname);
		firstname.setEnabled(false);
		firstname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		firstname.setLines(1);
		firstname.setScrollContainer(true);
		firstname.setMaxWidth(firstname.getWidth());
		firstname.setSingleLine(true);
		lastname = (EditText) rootView.findViewById(R.id.lasttname);
		lastname.setEnabled(false);
		lastname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		lastname.setLines(1);
		lastname.setScrollContainer(true);
		lastname.setMaxWidth(lastname.getWidth());
		lastname.setSingleLine(true);
		gender = (EditText) rootView.findViewById(R.id.gender);
		gender.setEnabled(false);
		// One character, which matches the M or F values offered by PickGender.
		gender.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
		gender.setLines(1);
		gender.setScrollContainer(true);
		gender.setMaxWidth(gender.getWidth());
		gender.setSingleLine(true);
		d_o_b = (EditText) rootView.findViewById(R.id.date_of_birth);
		d_o_b.setEnabled(false);
		// Ten characters fit the longest date dateSetListener writes, e.g. 2001-12-31.
		d_o_b.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		d_o_b.setLines(1);
		d_o_b.setScrollContainer(true);
		d_o_b.setMaxWidth(d_o_b.getWidth());
		d_o_b.setSingleLine(true);
		country = (EditText) rootView.findViewById(R.id.country);
		country.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		country.setLines(1);
		country.setEnabled(false);
		country.setScrollContainer(true);
		country.setMaxWidth(country.getWidth());
		country.setSingleLine(true);
		state = (EditText) rootView.findViewById(R.id.state);
		state.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		state.setLines(1);
		state.setScrollContainer(true);
		state.setMaxWidth(state.getWidth());
		state.setSingleLine(true);
		state.setEnabled(false);
		city = (EditText) rootView.findViewById(R.id.city);
		city.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		city.setLines(1);
		city.setEnabled(false);
		city.setScrollContainer(true);
		city.setMaxWidth(state.getWidth());
		city.setSingleLine(true);
		profession = (EditText) rootView.findViewById(R.id.profession);
		profession
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		profession.setLines(1);
		profession.setEnabled(false);
		profession.setScrollContainer(true);
		profession.setMaxWidth(state.getWidth());
		profession.setSingleLine(true);
		email = (EditText) rootView.findViewById(R.id.email);
		mobile = (EditText) rootView.findViewById(R.id.mobile);
		// Ten characters at most. UpdateuserDeatil rejects a non-empty number shorter than this,
		// so only an empty or a full ten-character number is accepted.
		mobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		mobile.setLines(1);
		mobile.setEnabled(false);
		mobile.setScrollContainer(true);
		mobile.setMaxWidth(state.getWidth());
		mobile.setSingleLine(true);
		save = (TextView) rootView.findViewById(R.id.Save);
		edit = (TextView) rootView.findViewById(R.id.edit);
		// Any exception while styling the avatar is ignored, so the rest of the view still gets
		// set up.
		try {
			Imageview_profile = (CircularImageView) rootView
					.findViewById(R.id.Imageview_profile);
			Imageview_profile.setBorderColor(Color.WHITE);
			Imageview_profile.setBorderWidth(1);
			Imageview_profile.addShadow();
			Imageview_profile.setEnabled(false);
		} catch (Exception ex) {
		}

		/* font creation for labels */
		Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/MyriadPro-Cond.ttf");
		one = (TextView) rootView.findViewById(R.id.one);
		two = (TextView) rootView.findViewById(R.id.two);
		three = (TextView) rootView.findViewById(R.id.three);
		four = (TextView) rootView.findViewById(R.id.four);
		five = (TextView) rootView.findViewById(R.id.five);
		six = (TextView) rootView.findViewById(R.id.six);
		seven = (TextView) rootView.findViewById(R.id.seven);
		eight = (TextView) rootView.findViewById(R.id.eight);
		nine = (TextView) rootView.findViewById(R.id.nine);
		ten = (TextView) rootView.findViewById(R.id.ten);
		one.setTypeface(font1);
		two.setTypeface(font1);
		three.setTypeface(font1);
		four.setTypeface(font1);
		five.setTypeface(font1);
		six.setTypeface(font1);
		seven.setTypeface(font1);
		eight.setTypeface(font1);
		nine.setTypeface(font1);
		ten.setTypeface(font1);
		firstname.setTypeface(font1);
		lastname.setTypeface(font1);
		gender.setTypeface(font1);
		d_o_b.setTypeface(font1);
		country.setTypeface(font1);
		state.setTypeface(font1);
		city.setTypeface(font1);
		profession.setTypeface(font1);
		email.setTypeface(font1);
		mobile.setTypeface(font1);
		/* creating font ends here */
		localDB = new LocalDatabase(getActivity());
		Imageview_profile.setEnabled(false);
		/* on click lisner interface */
		edit.setOnClickListener(this);
		profile_edittext = (LinearLayout) rootView
				.findViewById(R.id.hiddenLayout);
		save.setOnClickListener(this);
		rootView.findViewById(R.id.delete).setOnClickListener(this);
		Imageview_profile.setOnClickListener(this);
		// Country, date of birth and gender open pickers. onClick routes these ids to the matching
		// dialog.
		country.setOnClickListener(this);
		d_o_b.setOnClickListener(this);
		gender.setOnClickListener(this);
		/* call the get user details function */
		GetUserDetail();
		return rootView;
	}

	private void GetUserDetail() {
		try {
			// An empty stored image means no photo was saved. A bundled drawable whose name is
			// built from WebServiceUrlUtil.profileBg is then set as the background instead.
			if (localDB.ReadImage("image").length() == 0) {
				Uri path = Uri.parse("android.resource://"
						+ getActivity().getPackageName() + "/drawable/bg_"
						+ WebServiceUrlUtil.profileBg);
				InputStream inputStream = getActivity()
						.getContentResolver().openInputStream(path);
				Drawable drawable = Drawable.createFromStream(inputStream,
						path.toString());
				inputStream.close();
				Imageview_profile.setBackground(drawable);
			} else {
				// Otherwise Common.StringToBitMap turns the stored string back into a bitmap.
				// After a successful update, the update path writes the Base64 PNG from
				// imagecovertview under this same key.
				Imageview_profile.setImageBitmap(Common
						.StringToBitMap(localDB.ReadImage("image")));
			}
		} catch (Exception ex) {
		}
		
		// Each value is read through its own LocalDatabase accessor, under the key the update path
		// writes.
		firstname.setText(localDB.ReadName("firstName"));
		lastname.setText(localDB.ReadLastName("lastName"));
		gender.setText(localDB.ReadGender("gender"));
		d_o_b.setText(localDB.ReadDateOfBirth("dateOfBirth"));
		country.setText(localDB.ReadCountry("country"));
		state.setText(localDB.ReadState("state"));
		city.setText(localDB.ReadCity("city"));
		profession.setText(localDB.ReadProfession("profession"));
		mobile.setText(localDB.ReadPhone("mobile"));
		email.setText(localDB.ReadEmail("email"));
	}

	/**
	 * Serves both account deletion and profile update. The params are url, method and body, and
	 * the method string selects both the request and how its reply is handled.
	 */
	class Delete_Account extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new loading window is created for each run and stored in the shared field. The
			// timeout thread and onPostExecute therefore dismiss the most recent one.
			loader_window = new LoadingWindow(getActivity());
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			url = params[0];
			mehtod = params[1];
			entity = params[2];
			// jsonObj is reset to an empty object first. If the request throws or neither branch
			// runs, onPostExecute sees a non-null object without a result key and falls into its
			// silent catch.
			jsonObj = new JSONObject();
			try {
				// The method is compared by reference against the same literals that
				// delete_account and UpdateuserDeatil pass in.
				if (mehtod == "DELETE") {
					// Delete sends the stored user id as the body through ForgotHttpRequest.
					jsonObj = jParser.ForgotHttpRequest(url, mehtod, entity);
				}

				else if (mehtod == "POST") {
					// Update sends the JSON body built by UpdateuserDeatil through
					// makeHttpRequest.
					jsonObj = jParser.makeHttpRequest(url, mehtod, entity);
					System.out.println("update" + jsonObj);
					// Local store writes and view changes after an update are posted to the UI
					// thread from here.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (jsonObj == null) {
								/* error message when server not responds */
								con.showAlertDialog(getActivity(),
										"Server busy", "try later", false);
								if (loader_window != null) {
									loader_window.dismiss();
								}
							}

							else {
								/* parsing the json object form the webservice */
								try {
									// Country, date of birth and image are stored from what the
									// user entered, and the other fields are stored from the
									// reply. The reply's country value is kept separately as the
									// country code.
									localDB.WriteCountry("country",
											country_string);
									localDB.WriteName("firstName",
											jsonObj.getString("firstName"));
									localDB.WriteImage("image", image_string);
									localDB.WriteLastName("lastName",
											jsonObj.getString("lastName"));
									localDB.WriteGender("gender",
											jsonObj.getString("gender"));
									localDB.WriteDateOfBirth("dateOfBirth",
											d_o_b_string);
									localDB.WriteState("state",
											jsonObj.getString("state"));
									localDB.WriteCity("city",
											jsonObj.getString("city"));
									localDB.WriteProfession("profession",
											jsonObj.getString("profession"));
									localDB.WriteEmail("email",
											jsonObj.getString("email"));
									localDB.WritePhone("mobile",
											jsonObj.getString("mobile"));
									// country and flagImageData are optional in the reply and are
									// stored only when present and not null.
									if (!jsonObj.isNull("country"))
										localDB.WriteCountryCode("countryCode",
												jsonObj.getString("country"));
									if (!jsonObj.isNull("flagImageData"))
										localDB.WriteFlag("flag",
												jsonObj.getString("flagImageData"));
									Imageview_profile.setEnabled(false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) throws NullPointerException {
			super.onPostExecute(result);
			loader_window.dismiss();
			if (jsonObj == null) {
				/* error message when server not responds; the update's own runnable has told it */
				if (mehtod == "DELETE")
					con.showAlertDialog(getActivity(), "Server busy", "try later",
							false);
				if (loader_window != null) {
					loader_window.dismiss();
				}
			}

			else {
				/* parsing the json object form the webservice */
				try {
					// A result containing the success text shows the success dialog, whose OK
					// returns to MainPage. Any other result is reported as an unknown email. An
					// update reply without a result key throws here, and the catch ignores it.
					if (jsonObj.getString("result").contains(
							"User account deleted successfully")) {

						showAlertDialog(getActivity(),
								"User account deleted successfully", true);
					}

					else
						showAlertDialog(getActivity(), "Email id doesn't exist",
								false);
				} catch (Exception e) {
				}
			}
		}
	}

	/* delete account function starts here */
	protected void delete_account() {
		// Called only from the OK button of the confirmation dialog.
		final Delete_Account tsk = new Delete_Account();
		tsk.execute(WebServiceUrlUtil.urlDeleteAccount, "DELETE",
				localDB.ReadUserID("userID"));
		// The watcher thread blocks on get for 35000 ms. If the task has not finished by then, or
		// get throws, the watcher cancels the task and shows the busy alert on the UI thread.
		Thread timeoutThread = new Thread() {
			public void run() {
				try {
					tsk.get(35000, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					tsk.cancel(true);
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							con.showAlertDialog(getActivity(), "Server busy",
									"try later", true);
							if (loader_window != null) {
								loader_window.dismiss();
							}
						}
					});
				}
			}
		};
		timeoutThread.start();
	}

	/* delete account function ends here */

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Looks up a raw resource by name. An unknown name yields id 0 and nothing plays, while a
	 * found sound starts and is set to loop.
	 */
	public void PlaySound(String fileName) {

		int resID = mContext.getResources().getIdentifier(fileName, "raw",
				mContext.getPackageName());
		if (resID != 0) {
			mediaPlr = MediaPlayer.create(mContext, resID);
			mediaPlr.start();
			mediaPlr.setLooping(true);
		}
	}

	/* shows the custom alert dialog */
	public void showAlertDialog(Context context, final String title,
			Boolean status) {
		// status only chooses between the success and fail icons. On OK, only the account-deleted
		// title does more: it starts MainPage, finishes the host activity and clears the local
		// cache. Every other title just closes.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (title.equalsIgnoreCase("User account deleted successfully")) {
					startActivity(new Intent(getActivity(), MainPage.class));
					getActivity().finish();
					localDB.ClearChace();
				} else {
					System.out.println("sdfdsfds");
				}
			}
		});

		alertDialog.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The gallery bitmap and the avatar's current bitmap are recycled when the view goes away.
		// A failed cast or recycle is ignored.
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
			System.gc();
		}

		try {
			BitmapDrawable drawable = (BitmapDrawable) Imageview_profile
					.getDrawable();
			if (drawable != null) {
				drawable.getBitmap().recycle();
				Imageview_profile = null;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultcode, Intent intent) {
		super.onActivityResult(requestCode, resultcode, intent);
		// Only gallery results that carry data are handled, so a pick without data does nothing.
		if (requestCode == RESULT_LOAD_IMAGE && null != intent) {
			if (resultcode == getActivity().RESULT_OK) {
				Uri selectedImage = intent.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getActivity().getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				// A provider may give no row or no path for the pick: then nothing is decoded.
				int columnIndex = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
				String filePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				if (cursor != null)
					cursor.close();
				if (null != bmp && !bmp.isRecycled()) {
					bmp = null;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 8 decodes each dimension at one eighth. For example, a
				// 4000x3000 photo becomes 500x375, which is 1/64 of the pixels.
				options.inSampleSize = 8;
				bmp = BitmapFactory.decodeFile(filePath, options);
				Imageview_profile.setImageBitmap(bmp);
			}
		}
	}

	/**
	 * Shows jCountry in a dialog list. Tapping an entry puts it in the country field and closes
	 * the dialog.
	 */
	public void PickFromList() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.countrylist);
		dialog.setTitle("Select Country");
		listview = (ListView) dialog.findViewById(R.id.list);
		dialog.show();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				jCountry);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String itemValue = (String) listview
						.getItemAtPosition(position);

				country.setText(itemValue);
				dialog.cancel();
				// Cleared so that a later fetch must set it again before the picker opens.
				Profile.this.countryListReady = false;
			}
		});

	}

	/**
	 * Reuses the country list layout with the two values M and F, which fit the one-character
	 * gender field.
	 */
	public void PickGender() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.countrylist);
		dialog.setTitle("Select Gender");
		listview = (ListView) dialog.findViewById(R.id.list);
		String gender[] = { "M", "F" };
		dialog.show();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1, gender);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String itemValue = (String) listview
						.getItemAtPosition(position);
				Profile.this.gender.setText(itemValue);
				dialog.cancel();
			}
		});

	}

	/**
	 * Holds the last chosen birth date and seeds the date picker. It starts at the current date.
	 */
	Calendar myCalendar = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			// The listener's month is zero-based, so one is added. Values are not zero-padded, so
			// 5 March 2001 gives 2001-3-5.
			d_o_b.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
		}

	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.Save:

			// Saving needs a connection, otherwise the detector's dialog is shown. The vibration
			// and click sound run in both cases, and the player releases itself when the sound
			// completes.
			if (con.isConnectingToInternet())
				UpdateuserDeatil();
			else {
				final ConnectionDetector noConnectionDialog = new ConnectionDetector(
						getActivity());
				noConnectionDialog.show();
				noConnectionDialog.setCanceledOnTouchOutside(true);
			}
			myVib.vibrate(50);
			mPlayer = MediaPlayer.create(getActivity(), R.raw.buttonsound);
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			
			break;
		case R.id.edit:
			
			myVib.vibrate(50);
			mPlayer = MediaPlayer.create(getActivity(), R.raw.buttonsound);
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			
			
			// email is not enabled here, so it stays read-only in edit mode.
			firstname.setEnabled(true);
			lastname.setEnabled(true);
			gender.setEnabled(true);
			d_o_b.setEnabled(true);
			country.setEnabled(true);
			state.setEnabled(true);
			city.setEnabled(true);
			profession.setEnabled(true);
			mobile.setEnabled(true);
			Imageview_profile.setEnabled(true);

			save.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
			break;
		case R.id.country:

			// Fetching the country list needs the network, so connectivity is checked before the
			// task starts.
			if (con.isConnectingToInternet())
				pickCountry();

			else {
				final ConnectionDetector noConnectionDialog = new ConnectionDetector(getActivity());
				noConnectionDialog.show();
				noConnectionDialog.setCanceledOnTouchOutside(true);
			}
			break;
		case R.id.Imageview_profile:
			openGallery();
			break;
		case R.id.gender:
			PickGender();
			break;
		case R.id.delete:
			// Opens a confirmation dialog. Deletion starts only from its OK button.
			conFirmDelete(getActivity(), "Delete Account", "Do you want to delete your account?", false);
			break;
			
			case R.id.date_of_birth:
				// The picker's maximum date is the current time with seconds zeroed, so no future
				// birth date can be chosen. The dialog opens on myCalendar's date.
				Calendar cal = Calendar.getInstance();
				 cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),
						 cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),0);
				 long time = cal.getTimeInMillis();
				DatePickerDialog dt = new DatePickerDialog(getActivity(), dateSetListener,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));
				dt.getDatePicker().setMaxDate(time);
				dt.show();
				break;
		default:
			break;
		}
	}

	public void conFirmDelete(Context context, final String title,
			String message, Boolean status) {
		// The delete screen passes false for status, so this dialog shows the fail icon.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delete_account();

			}
		});
		alertDialog.setButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Captures the trimmed inputs into fields that the update runnable reads later, validates
	 * them, and only then builds and sends the request.
	 */
	private void UpdateuserDeatil() {
		firstname_string = firstname.getText().toString().trim();
		lastname_string = lastname.getText().toString().trim();
		gender_string = gender.getText().toString().trim();
		d_o_b_string = d_o_b.getText().toString().trim();
		country_string = country.getText().toString().trim();
		state_string = state.getText().toString().trim();
		city_string = city.getText().toString().trim();
		profession_string = profession.getText().toString().trim();
		email_string = email.getText().toString().trim();
		mobile_string = mobile.getText().toString().trim();
		// The image string comes from whatever the avatar view currently draws, not from bmp.
		image_string = imagecovertview();
		// Checks run in order: first name non-empty, gender non-empty, then mobile either empty or
		// ten characters. For example, 98765 is rejected while an empty number passes, and only
		// the first failing check is reported.
		if (firstname_string.length() == 0) {
			showAlertDialog(getActivity(),
					"Firstname field shouldn't be blank", false);
			firstname.requestFocus();
		}
		else if (gender_string.length() == 0) {
			showAlertDialog(getActivity(), "Please specify gender", false);

		}
		else if (mobile_string.length() > 0 && mobile_string.length() < 10) {
			showAlertDialog(getActivity(),
					"Please enter a valid  mobile No", false);
			mobile.requestFocus();
		} else {
			try {
				JSONObject sendUserDetails = new JSONObject();
				// userId comes from the local store, and the remaining keys carry the trimmed
				// inputs.
				sendUserDetails.accumulate("userId", localDB.ReadUserID("userID"));
				sendUserDetails.accumulate("firstName", firstname_string);
				sendUserDetails.accumulate("lastName", lastname_string);

				sendUserDetails.accumulate("gender", gender_string);
				sendUserDetails.accumulate("dateOfBirth", d_o_b_string);
				sendUserDetails.accumulate("country", country_string);
				sendUserDetails.accumulate("state", state_string);
				sendUserDetails.accumulate("city", city_string);
				sendUserDetails.accumulate("profession", profession_string);
				sendUserDetails.accumulate("email", email_string);
				sendUserDetails.accumulate("mobile", mobile_string);
				sendUserDetails.accumulate("imgData", image_string);
				sendUserDetails.accumulate("imageType", "base64");
				
				// The update reuses Delete_Account with POST, which writes the reply into the
				// local store when it is non-null.
				final Delete_Account tsk = new Delete_Account();
				tsk.execute(WebServiceUrlUtil.urlupdateProfile, "POST", sendUserDetails.toString());
				Thread timeoutThread = new Thread() {
					public void run() {
						try {
							tsk.get(35000,TimeUnit.MILLISECONDS);
						} catch (Exception e1) {
							tsk.cancel(true);
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									con.showAlertDialog(getActivity(),"Server busy", "try later", false);
										if (loader_window != null) {
											loader_window.dismiss();
										}
									
								}
							});
						}
					}
				};
				timeoutThread.start();

				/* switch back to read-only mode after saving */
				save.setVisibility(View.GONE);
				// The fields lock again as soon as the request starts, without waiting for the
				// reply.
				edit.setVisibility(View.VISIBLE);
				firstname.setEnabled(false);
				lastname.setEnabled(false);
				gender.setEnabled(false);
				d_o_b.setEnabled(false);
				country.setEnabled(false);
				state.setEnabled(false);
				city.setEnabled(false);
				profession.setEnabled(false);
				email.setEnabled(false);
				mobile.setEnabled(false);
				Imageview_profile.setEnabled(false);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Renders the avatar view into its drawing cache and compresses that bitmap to PNG. The
	 * quality value 90 has no effect because PNG is lossless.
	 */
	private String imagecovertview() {

		Imageview_profile.buildDrawingCache();
		Bitmap bitmap = Imageview_profile.getDrawingCache();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
		// Base64.DEFAULT inserts line breaks into the output. The request marks
		// this data as "base64" in imageType.
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

	}

	/**
	 * Starts PickCountry with the same 35000 ms watcher as the other requests. On timeout, the
	 * watcher cancels the task and shows the busy alert.
	 */
	private void pickCountry() {
		final PickCountry tsk = new PickCountry();
		tsk.execute(WebServiceUrlUtil.urlGetCountrylist, "GET", "");
		Thread timeoutThread = new Thread() {
			public void run() {
				try {
					tsk.get(35000,TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					tsk.cancel(true);
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							con.showAlertDialog(getActivity(),"Server busy", "try later", false);
								if (loader_window != null) {
									loader_window.dismiss();
								}
							
						}
					});
				}
			}
		};
		timeoutThread.start();
	}

	class PickCountry extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loader_window = new LoadingWindow(getActivity());
			loader_window.show();
			loader_window.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			url = params[0];
			mehtod = params[1];
			entity = params[2];
			jsonObj = new JSONObject();
			try {
				// The reply object is not kept. The list is read from the parser's Countrylist
				// field after the call returns.
				jParser.ForgotHttpRequest(url, mehtod, entity);

				jCountry = jParser.Countrylist;
				if (jCountry != null) {

					countryListReady = true;

				} else {
					countryListReady = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loader_window.dismiss();
			try {
				// The picker opens only when a list arrived. Otherwise nothing is shown after the
				// loader closes.
				if (countryListReady) {
					PickFromList();
				}

			} catch (Exception e) {
			}

			
		}
	}

	
	/****************************** Image picker ********************************/
	private void openGallery() {
		// Asks for an image from external media. The result comes back to onActivityResult under
		// RESULT_LOAD_IMAGE.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
	}

	
	/**
	 * Starts analytics for the host activity, records a view under the given name and dispatches
	 * queued hits at once.
	 */
	private void googleTracking() {

		EasyTracker.getInstance().activityStart(getActivity());
		
		EasyTracker.getTracker().trackView("Main Activity");

		GAServiceManager.getInstance().dispatch();

	}

}
