package com.google.analytics.tracking.android;

/** Stand-in for Google Analytics v2's Tracker: sends nothing anywhere. */
public class Tracker {
	public void trackView(String screen) {}
}
