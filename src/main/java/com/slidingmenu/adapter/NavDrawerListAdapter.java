/*
 * Adapts a list of NavDrawerItem to drawer rows. It reuses recycled row views and fills each one
 * with the item's icon, its title in a fixed font, and an optional counter.
 */
package com.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.slidingmenu.model.NavDrawerItem;
import com.syretro.quizoholiclite.R;

import java.util.ArrayList;

/**
 * The drawer's rows (layout drawer_list_item): icon, title and, for items that ask for it, a counter.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private Typeface font1;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		// The font is loaded from assets once here rather than on every getView call.
		font1 = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Cond.ttf");
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may still hold another item's values, so every field below, including the
		// counter's visibility, is set each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		NavDrawerItem item = navDrawerItems.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(item.getTitle());
		title.setTypeface(font1);
		TextView counter = (TextView) convertView.findViewById(R.id.counter);
		// Items made with the two-argument constructor have a null count, which TextView shows as
		// empty text.
		counter.setText(item.getCount());
		counter.setVisibility(item.getCounterVisibility() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
