package com.zennelin.ted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.zennelin.ted.activities.MainActivity;
import com.zennelin.ted.activities.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does, and drives its video view and looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected File media;
    protected ActivityController<MainActivity> main;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = new File(Environment.getExternalStorageDirectory(), "TED/Media");
    }

    /** Launches SplashActivity, then the MainActivity that it opens. */
    protected MainActivity startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main.get();
    }

    protected static String playing(VideoView videoView) {
        return shadowOf(videoView).getVideoURIString();
    }

    /** Prepares the current clip and plays it to its end, as the media player reports it. */
    protected static void finishClip(VideoView videoView) {
        MediaPlayer mp = new MediaPlayer();
        shadowOf(videoView).getOnPreparedListener().onPrepared(mp);
        shadowOf(mp).invokeCompletionListener();
    }

    /** Prepares the movie in the video view, as a media player reports a movie of that length. */
    protected static MediaPlayer prepare(VideoView videoView, File movie, int milliseconds) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getPath()), new ShadowMediaPlayer.MediaInfo(milliseconds, 0));
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(movie.getPath());
            mp.prepare();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(videoView).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    protected static void tap(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
