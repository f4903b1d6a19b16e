package com.syretro.quizoholiclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.alsario.httpUtil.LocalDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import quizserver.QuizServer;

/** What the host does for the app under test: media info for its sounds, the quiz server's stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected QuizServer server;

	@Before
	public void hostSetUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
		server = QuizServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// background music off: a looping player makes every move of the clock slow; tests of the music turn it on
		new LocalDatabase(RuntimeEnvironment.getApplication()).writeData("Media", false);
	}

	@After
	public void hostTearDown() throws Exception {
		HomePage.killingTimer();
		settle();
		server.stop();
	}

	/**
	 * The app's requests still out end against this test's server and their answers are taken, so that none
	 * reaches the next test: its timers go with the main looper's reset, a request answered then would start
	 * them again there.
	 */
	protected static void settle() throws InterruptedException {
		do {
			idle();
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(30, TimeUnit.SECONDS);
		} while (!shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The server's services under this path answer 503, as a server that fails. */
	protected void failing(String path) {
		server.http.createContext(path, exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
	}

	/** The gallery: content://media/.../1 is a red 64x64 PNG, any other pick a provider's answer with no row. */
	protected static void redPictureInTheGallery() throws Exception {
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
		Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
				MatrixCursor cursor = new MatrixCursor(columns);
				if (uri.getLastPathSegment().equals("1"))
					cursor.addRow(new Object[] { png.getPath() });
				return cursor;
			}
			public String getType(Uri uri) { return "image/png"; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
	}

	/** The screen paused and resumed with its music on: the player it paused is released, and a new one plays. */
	protected static void theMusicIsReleasedOnPauseAndPlaysAgain(Activity screen, Supplier<MediaPlayer> music) {
		MediaPlayer before = music.get();
		new Instrumentation().callActivityOnPause(screen);
		new Instrumentation().callActivityOnResume(screen);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music.get()).getState());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the app's requests run in the background. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}
}
