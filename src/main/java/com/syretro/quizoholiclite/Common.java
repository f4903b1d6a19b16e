package com.syretro.quizoholiclite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * State shared between the screens of a game, and small bitmap and text helpers.
 */
public class Common {

	// the multiplayer game in play
	public static int gameid, game_current_userid, game_opp_userid, multi_profile_id, counterId;
	public static int quiznumber = 1, playagainstatus = 1, questionstatusreceived = 1;
	public static String multi_name = "", oppoImage, dummy_userid, opponent_user_type = "-1";
	public static int dummy_correct_answers, dummy_incorrect_answers;
	// status flags that a screen shows once and resets
	public static int multiexit, session_expired, internet_connection, connect_status, game_left_status;
	public static int playagain_chat_expired, stopCountDowntimer, poststatus, sound_change;
	// the game's questions and screen
	public static int questionSize, attemptQuestion, width, height;
	public static String themename;
	// the name of the last picture saveBitmap wrote
	public static String fname2;

	private static final int PROFILE_BACKGROUNDS = 4;
	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	/** The n of a drawable bg_n to show behind a profile that has no picture. */
	public static int randomProfileGenerator() {
		return new Random().nextInt(PROFILE_BACKGROUNDS) + 1;
	}

	public static boolean isValidEmailAddress(String email) {
		return EMAIL.matcher(email).matches();
	}

	public static Bitmap StringToBitMap(String encoded) {
		try {
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	public static String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** The bitmap with its corners rounded by the given radius. */
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
		if (bitmap == null)
			return null;
		return clip(bitmap, pixels);
	}

	/** The bitmap cut to a circle; pixels is the size it is scaled to. */
	public static Bitmap getRoundedRectBitmap1(Bitmap bitmap, int pixels) {
		if (bitmap == null)
			return null;
		return clip(Bitmap.createScaledBitmap(bitmap, pixels, pixels, true), pixels / 2);
	}

	private static Bitmap clip(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	public static Bitmap loadBitmapFromView(View view, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	/** Saves the picture in the folder that sharing reads, and leaves its name in fname2. */
	public static void saveBitmap(Bitmap bitmap) {
		File folder = new File(Environment.getExternalStorageDirectory(), "QuizOHolicApp");
		folder.mkdirs();
		String name = "score" + System.currentTimeMillis() + ".png";
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			fname2 = name;
		} catch (Exception e) {
			e.printStackTrace();
			fname2 = null;
		}
	}
}
