package com.google.analytics.tracking.android;

import android.content.Context;

/** Stand-in for Google Analytics v2's EasyTracker: the called members only; it records and sends nothing. */
public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() { return instance; }
	public static Tracker getTracker() { return tracker; }
	public void activityStart(Context context) {}
}
