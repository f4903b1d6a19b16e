/*
 * BaseAdapter that turns a list of LeaderBoardGetterSetter rows into leaderboard list items. The
 * list passed to the constructor is kept by reference, so getCount and getView always read its
 * current contents. getView reuses a recycled view when one is given, inflates list_row otherwise,
 * and then fills in the rank, a rounded profile picture, the name, the flag image and the coin
 * score.
 */
package com.alsario.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.syretro.quizoholiclite.Common;
import com.syretro.quizoholiclite.LeaderBoard;
import com.syretro.quizoholiclite.R;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<LeaderBoardGetterSetter> rows;
	/**
	 * Taken from AppController when the adapter is built; getView fetches it again if it is still
	 * null.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * Public and reassigned on every getView call, so it holds the image view of the row bound
	 * most recently.
	 */
	public ImageView profilepic;
	private int width, height;
	private LeaderBoard leaderBoard;

	public CustomListAdapter(Activity activity,
			List<LeaderBoardGetterSetter> rows) {
		System.out.println("1111111111 CustomListAdapter called ");
		this.activity = activity;
		this.rows = rows;
		// Creates a LeaderBoard instance, while the log line reads the static LeaderBoard.width
		// instead.
		leaderBoard = new LeaderBoard();
		System.out.println("leaderboard " + LeaderBoard.width / 7);
		
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int location) {
		return rows.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id, so ids are 0 to getCount() - 1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched once, on the first getView call, and kept in the field after
		// that.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled view is reused as it is; only a null convertView makes a new list_row
		// inflation.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row, null);
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		TextView rank = (TextView) convertView.findViewById(R.id.rank);
		profilepic = (ImageView) convertView.findViewById(R.id.profilepic);
		TextView title = (TextView) convertView.findViewById(R.id.username);
		ImageView flagImage = (ImageView) convertView
				.findViewById(R.id.flagImage);
		TextView coin_Score = (TextView) convertView
				.findViewById(R.id.coinImage);
		

		// The font is loaded from assets on every getView call, once per bound row.
		Typeface font1 = Typeface.createFromAsset(activity.getAssets(),
				"fonts/MyriadPro-Cond.ttf");
		rank.setTypeface(font1);

		coin_Score.setTypeface(font1);
		title.setTypeface(font1);

		// getting leaderboard data for the row
		LeaderBoardGetterSetter row = rows.get(position);
		// The rank is a String, so setText shows it as text rather than treating it as a resource
		// id.
		rank.setText(row.getRank());
		rank.setGravity(Gravity.CENTER);
		
		// The profile bitmap is passed with 50 to Common.getRoundedRectBitmap before display.
		profilepic.setImageBitmap(Common.getRoundedRectBitmap(row.getProfilePic(), 50));
		// Three spaces and a tab are put in front of the name to push it away from the picture.
		title.setText("   \t" + row.getTitle());
		flagImage.setImageBitmap(row.getFlagImagePic());
		// Score is also a String, shown as text.
		coin_Score.setText(row.getScore_Coin());
		coin_Score.setGravity(Gravity.CENTER);

		return convertView;
	}

	

}
