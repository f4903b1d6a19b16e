package com.syretro.quizoholiclite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the host does for the app under test: media info for its sounds. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void hostSetUp() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
