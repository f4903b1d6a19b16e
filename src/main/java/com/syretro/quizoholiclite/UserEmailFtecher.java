package com.syretro.quizoholiclite;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Finds the Google account of the device.
 */
public class UserEmailFtecher {

	/** The name of the device's Google account, or null when it has none. */
	public static String getEmail(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length == 0 ? null : accounts[0].name;
	}
}
