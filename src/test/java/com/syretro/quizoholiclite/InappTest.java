/*
 * Checks the lives purchase screen. In the first test it is opened from Home's get-lives dialog
 * and built from the intent Home starts. Buying needs a Google account on the device, or a sync
 * toast shows. A purchase that is not paid changes nothing, and cancel closes the screen. With
 * IabHelper.paid set during the click, the purchase adds 50 lives on the server and in local
 * storage.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.alsario.httpUtil.LocalDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.StartApp;
import util.IabHelper;

public class InappTest extends AppTestBase {

	private static void addGoogleAccount() {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("a@gmail.com", "com.google"));
	}

	@Test
	public void buyNeedsAGoogleAccountAnUnpaidPurchaseAddsNothingAndCancelCloses() throws Exception {
		Activity home = StartApp.launch(server, "alice");
		home.findViewById(R.id.getlives).performClick();
		// The purchase button sits inside the dialog that get-lives shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.inaap_purchase).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		Inapp inapp = Robolectric.buildActivity(Inapp.class, intent).setup().get();
		inapp.findViewById(R.id.btn_buy).performClick();
		assertEquals("Please Sync your Google Account", ShadowToast.getTextOfLatestToast());
		addGoogleAccount();
		// A second Inapp is built from the same intent once the account exists.
		Inapp synced = Robolectric.buildActivity(Inapp.class, intent).setup().get();
		synced.findViewById(R.id.btn_buy).performClick();
		// Half a second of real time plus an idle lets the purchase run. The screen stays open and
		// alice keeps her 3 lives.
		Thread.sleep(500);
		idle();
		assertFalse(synced.isFinishing());
		assertEquals(3, server.byName("alice").getInt("life"));
		synced.findViewById(R.id.btn_cancel).performClick();
		assertTrue(synced.isFinishing());
	}

	@Test
	public void aPaidPurchaseAddsFiftyLives() throws Exception {
		// The paid test builds Inapp directly, so the user id is stored here; lives go to alice,
		// user 1.
		new LocalDatabase(RuntimeEnvironment.getApplication()).WriteUserId("userID", "1");
		addGoogleAccount();
		Inapp inapp = Robolectric.buildActivity(Inapp.class).setup().get();
		// The flag is set only around the click, and the finally block clears it even if the click
		// throws.
		IabHelper.paid = true;
		try {
			inapp.findViewById(R.id.btn_buy).performClick();
		} finally {
			IabHelper.paid = false;
		}
		waitFor(inapp::isFinishing);
		// 3 lives before, plus 50.
		assertEquals(53, server.byName("alice").getInt("life"));
		assertEquals("53", new LocalDatabase(inapp).ReadLife("life"));
	}
}
