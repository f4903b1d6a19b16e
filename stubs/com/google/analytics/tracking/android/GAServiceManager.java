package com.google.analytics.tracking.android;

/** Stand-in for Google Analytics v2's GAServiceManager: there is nothing to dispatch. */
public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() { return instance; }
	public void dispatch() {}
}
