package com.slidingmenu.model;

/**
 * One row of the navigation drawer: a title, an icon and, when asked for, a counter.
 */
public class NavDrawerItem {
	private String title, count;
	private int icon;
	private boolean isCounterVisible = false;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this(title, icon);
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean getCounterVisibility() {
		return isCounterVisible;
	}

	public String getCount() {
		return count;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
