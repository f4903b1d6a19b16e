package com.alsario.util;

import android.app.AlertDialog;
import android.content.Context;

import com.syretro.quizoholiclite.SpotTheDifference;

/**
 * Spot the Difference's quit dialog: yes calls the game's positiveButton(), no its negativeButton().
 */
public class CustomDialogSpot extends AlertDialog {

	public CustomDialogSpot(final Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
		setMessage("Do you want to quit the game?");
		setButton(BUTTON_POSITIVE, "Yes", (dialog, which) -> ((SpotTheDifference) context).positiveButton());
		setButton(BUTTON_NEGATIVE, "No", (dialog, which) -> ((SpotTheDifference) context).negativeButton());
	}
}
