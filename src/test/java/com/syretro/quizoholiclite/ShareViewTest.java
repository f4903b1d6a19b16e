/*
 * Tests the share view that Share Score opens on the result page. share() opens the view and lets
 * it lay out, and choose() taps Share and picks a provider from the list dialog. A first share
 * through a provider adds a life on the server and locally, while a second share within the
 * waiting time adds none. The Google+ and WhatsApp paths each first report what is missing, then
 * start an intent carrying a non-empty picture file.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alsario.httpUtil.LocalDatabase;
import com.midedor.socialmedialogin.ShareView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareViewTest extends AppTestBase {

	/** Share Score on the result page; the share view, laid out. */
	private static ShareView share(ResultPage page) {
		page.findViewById(9).performClick();
		ShareView share = (ShareView) ShadowDialog.getLatestDialog();
		// Running the main looper for 100 ms lets the view finish laying out before its texts and
		// visibilities are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return share;
	}

	/** Share, then the provider chosen from the list (0 Facebook, 1 Twitter, 2 Google+). */
	private static void choose(ShareView share, int provider) {
		share.findViewById(R.id.share_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(provider);
		idle();
	}

	@Test
	public void aShareOnFacebookShowsTheResultAndAddsALifeAndASecondOnTwitterWithinTwoHoursMustWait() throws Exception {
		ResultPage page = ResultPageTest.open(20, 4);
		ShareView share = share(page);
		assertEquals("CONGRATULATION!!|Wow! just finished playing QuizOholic trivia game- it's awesome!||Share|WhatsApp|", ResultPageTest.texts(share.getWindow().getDecorView()));
		// The congratulation, converted-score and opponent views stay hidden for a single-player
		// result.
		for (int id : new int[] { R.id.congo, R.id.score_to_convert, R.id.Opponentt })
			assertEquals(View.GONE, share.findViewById(id).getVisibility());
		choose(share, 0);
		assertEquals("Image Post  on facebook", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !share.isShowing());
		// The life goes from 3 to 4 on the server and in the local store.
		assertEquals(4, server.byName("alice").getInt("life"));
		assertEquals("4", new LocalDatabase(page).ReadLife("life"));
		ShareView again = share(page);
		choose(again, 1);
		waitFor(() -> !again.isShowing());
		// A second share within the wait adds nothing, so the life stays at 4.
		assertEquals("You Have Already Share,Please Wait for 2Hours", ShadowToast.getTextOfLatestToast());
		assertEquals(4, server.byName("alice").getInt("life"));
	}

	@Test
	public void googlePlusGetsThePictureOnceTheServicesAreAvailable() throws Exception {
		ResultPage page = ResultPageTest.open(20, 4);
		ShareView share = share(page);
		choose(share, 2);
		// Without a Google account the services report error 1 in a dialog, and nothing is
		// started.
		assertEquals("No Google account on this device (error 1)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(page).getNextStartedActivityForResult());
		// Adding an account of type com.google makes the same pick start the share intent.
		shadowOf(AccountManager.get(page)).addAccount(new Account("a@gmail.com", "com.google"));
		choose(share, 2);
		Intent plus = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.apps.plus", plus.getPackage());
		assertEquals("image/png", plus.getType());
		// The stream extra points at a file written for the share, which must hold data.
		assertTrue(new File(plus.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).length() > 0);
		// the view closes at once; the life comes from the server after
		waitFor(() -> "4".equals(new LocalDatabase(page).ReadLife("life")));
		assertEquals(4, server.byName("alice").getInt("life"));
	}

	@Test
	public void whatsAppSaysItIsNotInstalledAndOnceInstalledGetsThePicture() {
		ResultPage page = ResultPageTest.open(20, 4);
		ShareView share = share(page);
		share.findViewById(R.id.share_on_whatsapp).performClick();
		assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		// Installing a package under that name is enough for the check to pass and the share to
		// start.
		shadowOf(page.getPackageManager()).installPackage(whatsApp);
		share.findViewById(R.id.share_on_whatsapp).performClick();
		Uri picture = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", picture.getScheme());
		assertTrue(new File(picture.getPath()).length() > 0);
	}
}
