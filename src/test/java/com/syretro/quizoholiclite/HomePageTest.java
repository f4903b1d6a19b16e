/*
 * Checks two things reached from Home after StartApp.launch signs alice in. The lives label
 * follows the server through a timer, and the timer is gone once the user leaves Home. A question
 * whose text and four options are all pictures can be contributed. pick() puts a PNG of one colour
 * into the MediaStore, clicks a chooser and answers the chooser's request with that picture's uri.
 * picture() decodes a Base64 PNG from the request the server received and describes it by size and
 * top-left pixel. The submitted JSON is then checked field by field.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.StartApp;

public class HomePageTest extends AppTestBase {

	static String lives(Activity home) {
		return ((TextView) home.findViewById(R.id.lives)).getText().toString();
	}

	@Test
	public void theLivesFollowTheServerWhileHomeShowsAndAreNoLongerFetchedOnceTheUserLeaves() throws Exception {
		Activity home = StartApp.launch(server, "alice");
		assertEquals("Lives : 3", lives(home));
		// Only the server's value changes; the label must catch up on the timer's next read.
		server.byName("alice").put("life", 8);
		// the timer's next read comes 30 seconds after the first
		long end = System.currentTimeMillis() + 35000;
		// Real time passes in 200 ms steps, and the main looper is idled each time, for up to 35
		// seconds.
		while (!lives(home).equals("Lives : 8") && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			idle();
		}
		assertEquals("Lives : 8", lives(home));
		home.findViewById(R.id.contribute).performClick();
		idle();
		// Leaving Home for contribute clears the static timer, so lives are no longer read.
		assertNull(HomePage.timer);
	}

	/** Picks a picture of that colour in the gallery with the chooser button. */
	private static void pick(Activity home, int chooser, int colour) throws Exception {
		ContentValues row = new ContentValues();
		// The name comes from the colour, so each pick gets its own row.
		row.put(MediaStore.Images.Media.DISPLAY_NAME, colour + ".png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		// A 40x30 bitmap filled with the colour; option pictures are expected back at this size.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		// The DATA column gives the file path of the new row. The PNG is written there so that
		// reading the uri finds this picture.
		Cursor c = home.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		c.close();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		home.findViewById(chooser).performClick();
		// The chooser's request is answered with RESULT_OK and the uri, as a gallery would.
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static String picture(JSONObject sent, String key) throws Exception {
		byte[] png = Base64.decode(sent.getString(key), Base64.DEFAULT);
		Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
		// For example, a 40x30 picture of 0xFF102031 gives "40x30 ff102031".
		return b.getWidth() + "x" + b.getHeight() + " " + Integer.toHexString(b.getPixel(0, 0));
	}

	@Test
	public void aQuestionWithPicturesContributedFromHomeReachesTheServer() throws Exception {
		Activity home = StartApp.launch(server, "alice");
		home.findViewById(R.id.contribute).performClick();
		// Waits for the category spinner to hold 4 entries and the loader to close, so the
		// selections below stick.
		waitFor(() -> ((Spinner) home.findViewById(R.id.category)).getCount() == 4 && !ShadowDialog.getLatestDialog().isShowing());
		((Spinner) home.findViewById(R.id.category)).setSelection(1);
		idle();
		((Spinner) home.findViewById(R.id.level)).setSelection(3);
		idle();
		int[] radios = { R.id.question_img, R.id.option_a_img, R.id.option_b_img, R.id.option_c_img, R.id.option_d_img };
		int[] choosers = { R.id.question_choose, R.id.option_a_choose, R.id.option_b_choose, R.id.option_c_choose, R.id.option_d_choose };
		// Each of the five parts is switched to a picture and given the colour 0xFF102030 + i: the
		// question ff102030, option A ff102031, up to option D ff102034.
		for (int i = 0; i < 5; i++) {
			home.findViewById(radios[i]).performClick();
			pick(home, choosers[i], 0xFF102030 + i);
		}
		// Marking B correct is expected to arrive as isCorrect1..4 = "0100".
		home.findViewById(R.id.correct_b).performClick();
		home.findViewById(R.id.save11).performClick();
		waitFor(() -> "Your question has been submitted".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject sent = server.contributed.get(0);
		// userId 1 is alice; quizType and the four answer types are all "img".
		assertEquals("22 221 3 1 img img img img img 0100", sent.get("categoryId") + " " + sent.get("subCategoryId") + " " + sent.get("levelId") + " "
				+ sent.get("userId") + " " + sent.get("quizType") + " " + sent.get("ansAType") + " " + sent.get("ansBType") + " "
				+ sent.get("ansCType") + " " + sent.get("ansDType") + " " + sent.get("isCorrect1") + sent.get("isCorrect2")
				+ sent.get("isCorrect3") + sent.get("isCorrect4"));
		// The question picture was picked at 40x30 but must arrive as 360x200 with its colour
		// kept.
		assertEquals("360x200 ff102030", picture(sent, "quizFileStr1"));
		// Options keep their 40x30 size; ansFileStr i carries colour ff10203i.
		for (int i = 1; i <= 4; i++)
			assertEquals("40x30 ff10203" + i, picture(sent, "ansFileStr" + i));
	}
}
