package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContributeTest extends AppTestBase {

	private Activity open() {
		new LocalDatabase(RuntimeEnvironment.getApplication()).WriteUserId("userID", "1");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, new Contribute()).commitNow();
		loaded();
		return activity;
	}

	private static void loaded() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static List<String> items(Activity activity, int spinner) {
		Spinner s = activity.findViewById(spinner);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++)
			items.add(s.getItemAtPosition(i).toString());
		return items;
	}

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
		assertEquals("Please select a level", save(activity));
		choose(activity, R.id.level, 1);
		assertEquals("Please write question or select image", save(activity));
		type(activity, R.id.question, "Which metal rusts?");
		int[] options = { R.id.Option_A, R.id.Option_B, R.id.Option_C, R.id.Option_D };
		for (int i = 0; i < 4; i++) {
			assertEquals("Please write option" + "ABCD".charAt(i) + " or select image", save(activity));
			type(activity, options[i], "Metal " + i);
		}
		assertEquals("Please select which answer is correct", save(activity));
		assertEquals(0, server.contributed.size());
	}

	@Test
	public void aCompleteTextQuestionIsStoredByTheServer() throws Exception {
		Activity activity = open();
		choose(activity, R.id.category, 1);
		choose(activity, R.id.subcategory, 1);
		choose(activity, R.id.level, 2);
		type(activity, R.id.question, "What is NaCl?");
		type(activity, R.id.Option_A, "Sugar");
		type(activity, R.id.Option_B, "Water");
		type(activity, R.id.Option_C, "Salt");
		type(activity, R.id.Option_D, "Sand");
		activity.findViewById(R.id.correct_cc).performClick();
		save(activity);
		loaded();
		assertEquals("Your question has been submitted", ShadowToast.getTextOfLatestToast());
		JSONObject q = server.contributed.get(0);
		assertEquals("22 222 2 1 What is NaCl? text Salt 0010", q.get("categoryId") + " " + q.get("subCategoryId") + " " + q.get("levelId") + " "
				+ q.get("userId") + " " + q.get("quiz") + " " + q.get("quizType") + " " + q.get("answer3") + " "
				+ q.get("isCorrect1") + q.get("isCorrect2") + q.get("isCorrect3") + q.get("isCorrect4"));
	}

	@Test
	public void withNoAnswerTheCategoryListStaysEmpty() {
		server.stop();
		assertEquals(0, items(open(), R.id.category).size());
	}
}
