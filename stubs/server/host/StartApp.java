package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;
import com.syretro.quizoholiclite.QuizSplash;

import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import quizserver.QuizServer;

/**
 * The host's part of starting the app, in Robolectric, the stand-in for the phone: starts the quiz server's
 * stand-in on this machine, points the app's HTTP at it, gives the sounds their media info, launches QuizSplash
 * as the launcher does and lets the splash time pass. Run by the README's start command; -Duser=NAME starts
 * with that user of the server stored on the phone. Prints the screen reached with its visible texts and saves
 * it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** The screen the app reaches from its launcher; with a user name, that user is stored first. */
	public static Activity launch(QuizServer server, String user) throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
		if (user != null) {
			// every key Login_main stores after a login, from the same answer
			JSONObject login = server.profile(server.byName(user));
			LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
			db.WriteName("firstName", login.isNull("firstName") ? login.getString("username") : login.getString("firstName"));
			String[] keys = { "userId", "userID", "flagImageData", "flag", "imgData", "image", "lastName", "lastName", "gender", "gender",
					"country", "country", "dateOfBirth", "dateOfBirth", "state", "state", "city", "city", "profession", "profession",
					"email", "email", "mobile", "mobile", "totalScore", "score", "life", "life", "countryCode", "countryCode" };
			for (int i = 0; i < keys.length; i += 2)
				if (!login.isNull(keys[i]))
					db.WriteName(keys[i + 1], login.getString(keys[i]));
		}
		Activity splash = Robolectric.buildActivity(QuizSplash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return screen;
	}

	@Test
	public void start() throws Exception {
		QuizServer server = QuizServer.start(0);
		try {
			Activity screen = launch(server, System.getProperty("user"));
			View root = screen.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collect(root, texts);
			System.out.println("Screen: " + screen.getClass().getSimpleName() + texts);
			Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved target/screen.png");
		} finally {
			server.stop();
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
