/*
 * Records on the main screen and checks the movie made from the recording, its playback, and
 * saving and sharing it. Setup taps record, waits for the progress bar, plays the punch clip from
 * the actions menu, moves the main looper clock on one second and taps stop, so each test begins
 * after one recording. Share targets stay absent until register adds a resolve entry to the shadow
 * package manager. That lets a test see both the toast for a missing app and the intent sent to
 * one that is found. videoSeconds measures a movie by its video track, and PickUpLinesTest uses it
 * too.
 */
package com.zennelin.ted;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.zennelin.ted.activities.MainActivity;
import com.zennelin.ted.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 8 to 12: record, play, save and share. The app's own clock reads are Robolectric's clock
 * here, so the recording's offsets are known.
 */
@Config(instrumentedPackages = "com.zennelin.ted")
public class RecordTest extends AppTestCase {

    private MainActivity activity;
    private View screen;
    private VideoView videoView;
    private File recorded;

    @Before
    public void recordAnAction() {
        activity = startApp();
        screen = activity.getWindow().getDecorView();
        videoView = activity.findViewById(R.id.videoView);
        // The path is read once, but the file is written again each time a movie is made, so later
        // reads see the newest movie.
        recorded = new File(Utils.getRecordedVideoFilePath(activity));

        // The idle clip started at second 0; recording starts within it.
        tap(screen, R.id.recordButton);
        ProgressBar progress = activity.findViewById(R.id.progressBarRecord);
        // Polling until the progress bar moves shows that the recording has started before the
        // action is chosen.
        waitFor(() -> progress.getProgress() > 0);
        tap(screen, R.id.actionsButton);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.punch);
        // Moving the looper clock one second makes the recording last one second.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        tap(screen, R.id.stopButton);
    }

    @Test
    public void recordingJoinsPlayedClipsCutToItsOffsetsAndPlaysBack() throws IOException {
        // idle clip then the punch clip: recording began 0.03 s into the idle clip and ran 1 s, so
        // the movie keeps the clip's start up to the first frame at or after 1.03 s
        assertEquals(1.1, videoSeconds(recorded), 0.001);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.footerBar).getVisibility());

        tap(screen, R.id.playButton);
        // Playback must use the recorded file's own path.
        assertEquals(Uri.fromFile(recorded).getPath(), playing(videoView));
        // The player reports the movie as 1000 ms, which becomes the progress bar's maximum.
        MediaPlayer mp = prepare(videoView, recorded, 1000);
        ProgressBar progress = activity.findViewById(R.id.progressBarRecord);
        assertEquals(1000, progress.getMax());
        waitFor(() -> progress.getProgress() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Completion must bring the play button back so the movie can be played again.
        shadowOf(mp).invokeCompletionListener();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
        // the movie made again when playback ends keeps the recording's own end
        assertEquals(1.1, videoSeconds(recorded), 0.001);

        tap(screen, R.id.cancelRecordButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shareBar).getVisibility());
        // Cancel leaves the share bar and returns the video view to the idle clip ted1.
        assertTrue(playing(videoView).endsWith("/ted1.mp4"));
    }

    @Test
    public void recordingUnderASecondMakesNoMovie() {
        // The earlier movie is deleted first. File.length gives 0 for a missing file, so the final
        // assert passes only if the short take wrote nothing or an empty file.
        recorded.delete();
        tap(screen, R.id.cancelRecordButton);
        tap(screen, R.id.recordButton);
        // Stop comes with no clock advance, so this recording is under a second.
        tap(screen, R.id.stopButton);
        assertEquals(0, recorded.length());
    }

    @Test
    public void saveToSdCopiesTheMovieAndScansIt() throws IOException {
        share(R.id.sdShareButton, R.id.sd_button);

        File copy = newestOtherMovie();
        // The copy must match the recorded movie byte for byte.
        assertArrayEquals(Files.readAllBytes(recorded.toPath()), Files.readAllBytes(copy.toPath()));
        // The copy's path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
        assertEquals("Recording saved on SD Card.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailAttachesTheMovieOrSaysGmailIsMissing() throws IOException {
        share(R.id.emailShareButton, R.id.share_email);
        // With no app registered, the share starts no activity and only shows the toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Sorry you do not have Gmail app installed.", ShadowToast.getTextOfLatestToast());

        // Registers a composer activity for a video/mp4 intent. The second share then starts it,
        // with the movie as EXTRA_STREAM.
        register(new Intent().setType("video/mp4"), "com.google.android.gm.ComposeActivityGmail");
        share(R.id.emailShareButton, R.id.share_email);
        Intent sent = startedActivity("com.google.android.gm.ComposeActivityGmail");
        File attached = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Compares bytes rather than paths, so the test also passes when the attachment is a copy.
        assertArrayEquals(Files.readAllBytes(recorded.toPath()), Files.readAllBytes(attached.toPath()));
    }

    @Test
    public void facebookGetsTheMovieOrSaysItIsMissing() throws IOException {
        share(R.id.facebookShareButton, R.id.share_facebook);
        assertEquals("Sorry you do not have Facebook app installed.", ShadowToast.getTextOfLatestToast());

        register(new Intent(Intent.ACTION_SEND).setType("video/mp4"), "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        share(R.id.facebookShareButton, R.id.share_facebook);
        Intent sent = startedActivity("com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        File attached = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(Files.readAllBytes(recorded.toPath()), Files.readAllBytes(attached.toPath()));
    }

    @Test
    public void twitterGetsTheTextOrSaysItIsMissing() {
        share(R.id.twitterShareButton, R.id.share_twitter);
        assertEquals("Sorry you do not have Twitter app installed.", ShadowToast.getTextOfLatestToast());

        register(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.twitter.android.composer.ComposerActivity");
        share(R.id.twitterShareButton, R.id.share_twitter);
        Intent sent = startedActivity("com.twitter.android.composer.ComposerActivity");
        // This target gets text, not the movie, so only the intent's EXTRA_TEXT is checked.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("I just made a video"));
    }

    /** Taps a share bar button, then the one button its dialog shows. */
    private void share(int barButton, int dialogButton) {
        tap(screen, barButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(dialogButton);
        // The dialog's button for this target must be visible, and clicking it must close the
        // dialog.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.performClick());
        assertFalse(dialog.isShowing());
    }

    private static void register(Intent intent, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = activityName;
        // The package is everything before the last dot of the class name, so "a.b.C" gives "a.b".
        info.activityInfo.packageName = activityName.substring(0, activityName.lastIndexOf('.'));
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static Intent startedActivity(String activityName) {
        // Takes the next intent from the started-activities queue and checks which class it
        // targets.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activityName, sent.getComponent().getClassName());
        return sent;
    }

    /**
     * Returns the file with the latest modification time among those named by the digits pattern.
     * Because of >=, a tie goes to the one listed later; the result is null when none match.
     */
    private File newestOtherMovie() {
        File newest = null;
        for (File file : media.listFiles()) {
            if (file.getName().matches("\\d{8}_\\d{6}.*\\.mp4")
                    && (newest == null || file.lastModified() >= newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }

    /**
     * Sums the video track's sample durations and divides by its timescale. For example, durations
     * summing to 660 at timescale 600 give 1.1 s. Throws if the file has no video track.
     */
    static double videoSeconds(File movie) throws IOException {
        for (Track track : MovieCreator.build(movie.getAbsolutePath()).getTracks()) {
            if ("vide".equals(track.getHandler())) {
                long units = 0;
                for (long duration : track.getSampleDurations()) {
                    units += duration;
                }
                return (double) units / track.getTrackMetaData().getTimescale();
            }
        }
        throw new AssertionError("no video track in " + movie);
    }
}
