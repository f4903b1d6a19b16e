// Stand-in for the InMobi SDK's InMobi: not the real library; the stand-in ads need no account
// set-up and write no log, so both calls do nothing.
package com.inmobi.commons;

import android.content.Context;

public class InMobi {

	public enum LOG_LEVEL {
		DEBUG
	}

	public static void initialize(Context context, String propertyId) {
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}
}
