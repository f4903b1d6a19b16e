/*
 * Tests the Contribute fragment against this test's server. It covers categories and their
 * subcategories, validation messages in order, a full text question, a picture option, and a
 * server that is down. Each test hosts the fragment in a plain Activity with user id "1" stored,
 * then waits for the latest dialog to close. It then drives spinners and text fields directly and
 * reads results from the latest toast, an alert, or server.contributed.
 */
package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContributeTest extends AppTestBase {

	/**
	 * The user id is stored before the fragment is added; it comes back as userId "1" in the sent
	 * question. commitNow makes the views exist before the lookups below.
	 */
	private Activity open() {
		new LocalDatabase(RuntimeEnvironment.getApplication()).WriteUserId("userID", "1");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, new Contribute()).commitNow();
		loaded();
		return activity;
	}

	/**
	 * Waits for the latest dialog to close, both after opening and after a save.
	 */
	private static void loaded() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Reads every spinner entry as text through toString, in order.
	 */
	private static List<String> items(Activity activity, int spinner) {
		Spinner s = activity.findViewById(spinner);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++)
			items.add(s.getItemAtPosition(i).toString());
		return items;
	}

	/**
	 * Running the main looper lets the selection callback happen, which is what fills the
	 * subcategories after a category is chosen.
	 */
	private static void choose(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		idle();
	}

	private static void type(Activity activity, int field, String text) {
		((TextView) activity.findViewById(field)).setText(text);
	}

	private static String save(Activity activity) {
		activity.findViewById(R.id.save11).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theCategoriesComeFromTheServerAndEachFillsItsSubcategories() {
		Activity activity = open();
		assertEquals(List.of("History", "Science", "Geography", "Spot The Difference"), items(activity, R.id.category));
		choose(activity, R.id.category, 1);
		assertEquals(List.of("Physics", "Chemistry", "Biology"), items(activity, R.id.subcategory));
	}

	@Test
	public void eachMissingFieldHasItsMessage() {
		Activity activity = open();
		// Each save reports only the first gap, in this order: level, question, options A to D,
		// then the correct answer.
		assertEquals("Please select a level", save(activity));
		choose(activity, R.id.level, 1);
		assertEquals("Please write question or select image", save(activity));
		type(activity, R.id.question, "Which metal rusts?");
		int[] options = { R.id.Option_A, R.id.Option_B, R.id.Option_C, R.id.Option_D };
		for (int i = 0; i < 4; i++) {
			// The letter comes from "ABCD", so i = 2 expects "Please write optionC or select
			// image" before "Metal 2" is typed into option C.
			assertEquals("Please write option" + "ABCD".charAt(i) + " or select image", save(activity));
			type(activity, options[i], "Metal " + i);
		}
		assertEquals("Please select which answer is correct", save(activity));
		// None of the refused saves reached the server.
		assertEquals(0, server.contributed.size());
	}

	/** Science, its first subcategory, level 2: "What is NaCl?" with Salt, option C, right. */
	private static void fill(Activity activity) {
		choose(activity, R.id.category, 1);
		choose(activity, R.id.subcategory, 1);
		choose(activity, R.id.level, 2);
		type(activity, R.id.question, "What is NaCl?");
		type(activity, R.id.Option_A, "Sugar");
		type(activity, R.id.Option_B, "Water");
		type(activity, R.id.Option_C, "Salt");
		type(activity, R.id.Option_D, "Sand");
		activity.findViewById(R.id.correct_cc).performClick();
	}

	@Test
	public void aCompleteTextQuestionIsStoredByTheServer() throws Exception {
		Activity activity = open();
		fill(activity);
		save(activity);
		// Waits for the dialog shown by the save to close before reading the server.
		loaded();
		assertEquals("Your question has been submitted", ShadowToast.getTextOfLatestToast());
		JSONObject q = server.contributed.get(0);
		// Fields are joined with spaces and the four flags run together. Category 22, subcategory
		// 222, level 2 and user 1 are sent, and 0010 marks only option C, Salt, as correct.
		assertEquals("22 222 2 1 What is NaCl? text Salt 0010", q.get("categoryId") + " " + q.get("subCategoryId") + " " + q.get("levelId") + " "
				+ q.get("userId") + " " + q.get("quiz") + " " + q.get("quizType") + " " + q.get("answer3") + " "
				+ q.get("isCorrect1") + q.get("isCorrect2") + q.get("isCorrect3") + q.get("isCorrect4"));
	}

	@Test
	public void aQuestionTheServerDoesNotTakeStaysOnTheFormAndTheServerIsBusy() {
		Activity activity = open();
		fill(activity);
		// Stopped after loading, so the spinners are filled but the submission fails. The typed
		// question must still be on the form.
		server.stop();
		save(activity);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Server busy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("What is NaCl?", ((TextView) activity.findViewById(R.id.question)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOptionsPictureIsSentAndAPickWithNoImageChoosesNothing() throws Exception {
		redPictureInTheGallery();
		Activity activity = open();
		fill(activity);
		activity.findViewById(R.id.option_a_img).performClick();
		TextView chosen = activity.findViewById(R.id.option_a_texview);
		// Picking "2" gets a row-less answer and leaves "No File Choosen!!". Picking "1" then gets
		// the red PNG and shows "image_selected".
		for (String picked : new String[] { "2", "1" }) {
			activity.findViewById(R.id.option_a_choose).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
			shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + picked)));
			assertEquals(picked.equals("1") ? "image_selected" : "No File Choosen!!", chosen.getText().toString());
		}
		save(activity);
		loaded();
		JSONObject q = server.contributed.get(0);
		assertEquals("img", q.getString("ansAType"));
		byte[] sent = Base64.decode(q.getString("ansFileStr1"), Base64.DEFAULT);
		// The centre pixel of the 64x64 picture, decoded from the Base64 sent, must still be red.
		assertEquals(Color.RED, BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(32, 32));
	}

	@Test
	public void withNoAnswerTheCategoryListStaysEmpty() {
		// With the server stopped before opening, the category request gets no answer and the
		// spinner stays at zero items.
		server.stop();
		assertEquals(0, items(open(), R.id.category).size());
	}
}
