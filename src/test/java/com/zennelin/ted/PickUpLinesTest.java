/*
 * Drives the pick-up lines feature from the main screen's pick-up button. It opens each of the
 * three screens as fragments, fills a line's blanks through clickable spans and a choices dialog,
 * and joins the chosen clips into a movie that is played and saved. The helpers read the fragment
 * now in android.R.id.content and its view, so each step sees whichever screen is on top after the
 * last transaction. flush and waitFor run the main looper, which fragment transactions and the
 * background joining need before their results show.
 */
package com.zennelin.ted;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zennelin.ted.activities.MainActivity;
import com.zennelin.ted.dialogs.PickUpLinesDialog;
import com.zennelin.ted.dialogs.VideosNamesDialog;
import com.zennelin.ted.fragments.HappyHolidaysFragment;
import com.zennelin.ted.fragments.PickUpLinesFragment;
import com.zennelin.ted.fragments.RecordingPlayFragment;
import com.zennelin.ted.fragments.TedHumorFragment;
import com.zennelin.ted.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/** Jobs 14 to 17: the pick-up lines screens, filling a line, and its movie. */
public class PickUpLinesTest extends AppTestCase {

    private MainActivity activity;

    @Before
    public void start() {
        activity = startApp();
    }

    @Test
    public void menuOpensEachOfTheThreeScreens() {
        assertEquals("Pick Up Lines", open(R.id.pickUpLines, PickUpLinesFragment.class));
        tap(screen(), R.id.backBtn);
        assertEquals("Happy Holidays", open(R.id.happyHolidays, HappyHolidaysFragment.class));
        // A newly opened screen shows its first line's text unchanged, with its blanks unfilled.
        assertEquals(activity.getString(R.string.C2L1), lineText().toString());
        tap(screen(), R.id.backBtn);
        assertEquals("Ted Humor", open(R.id.tedHumor, TedHumorFragment.class));
        assertEquals(activity.getString(R.string.C3L1), lineText().toString());
        tap(screen(), R.id.backBtn);
        // Back from the last screen leaves no fragment in the content frame.
        assertNull(shown());
    }

    @Test
    public void eachBlankOffersItsChoicesAndDoneWaitsForTheLast() {
        open(R.id.pickUpLines, PickUpLinesFragment.class);
        // Done stays disabled until every blank of the shown line has a choice.
        View done = screen().findViewById(R.id.playVideoBtn);
        assertEquals(activity.getString(R.string.C1L1), lineText().toString());

        // Blank 2 is filled first: its choices are the rows of R.array.C1L1B, row 1 puts "beer" in
        // the line, and blank 1 stays as underscores.
        String[] second = choose(2, 1);
        assertArrayEquals(activity.getResources().getStringArray(R.array.C1L1B), second);
        assertEquals("Are you a ______? Because you just stole my beer.", lineText().toString());
        assertFalse(done.isEnabled());
        // Row 1 of blank 1 puts "magician" in the line; with both blanks filled, Done becomes
        // enabled.
        choose(1, 1);
        assertEquals("Are you a magician? Because you just stole my beer.", lineText().toString());
        assertTrue(done.isEnabled());

        // Switching to the third line shows its text with the blank open, and Done is disabled
        // again.
        tap(screen(), R.id.pickUpLine3Layout);
        assertEquals(activity.getString(R.string.C1L3), lineText().toString());
        assertFalse(done.isEnabled());
        choose(1, 0);
        // After row 0 is chosen, tapping the same layout again shows "snowflake" in place and Done
        // enabled.
        tap(screen(), R.id.pickUpLine3Layout);
        assertEquals("I must be a snowflake, because I am falling for you.", lineText().toString());
        assertTrue(done.isEnabled());
    }

    @Test
    public void aChosenWordThatStandsEarlierInTheLineKeepsItsPlace() {
        open(R.id.pickUpLines, PickUpLinesFragment.class);
        ((PickUpLinesFragment) shown()).populateTextAgain("you", 1);
        choose(2, 0);
        assertEquals("Are you a ______? Because you just stole my heart.", lineText().toString());
    }

    @Test
    public void doneJoinsTheChosenClipsPlaysAndSavesTheMovie() throws Exception {
        open(R.id.pickUpLines, PickUpLinesFragment.class);
        choose(1, 0);
        choose(2, 1);
        tap(screen(), R.id.playVideoBtn);
        // The clips are joined off the main thread, so this polls until the recording-play
        // fragment shows its share bar.
        View bar = waitForShareBar();
        VideoView videoView = screen().findViewById(R.id.videoViewFrag);
        // resuming with the movie joined starts no clip that would be taken for the movie
        main.pause().resume();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());

        File movie = new File(Utils.getRecordedVideoFilePath(activity));
        // The joined movie lasts 2.0 s, measured by summing its video sample durations.
        assertEquals(2.0, RecordTest.videoSeconds(movie), 0.001);
        tap(bar, R.id.playButton);
        assertEquals(movie.getPath(), playing(videoView));
        ProgressBar progress = screen().findViewById(R.id.progressBarRecord);
        // The player reports the movie as 2000 ms long, which becomes the progress bar's maximum.
        prepare(videoView, movie, 2000);
        assertEquals(2000, progress.getMax());
        waitFor(() -> progress.getProgress() > 0);

        tap(bar, R.id.sdShareButton);
        // The save dialog's SD button is clicked directly. The toast and exactly one mp4 in
        // TED/Media named by the digits pattern show that the copy was made.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sd_button).performClick());
        assertEquals("Recording saved on SD Card.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, media.list((dir, name) -> name.matches("\\d{8}_\\d{6}.*\\.mp4")).length);

        tap(screen(), R.id.cancelRecordButton);
        // Cancel's fragment change is committed on the looper, so it is flushed before the top
        // fragment is read.
        flush();
        assertTrue(shown() instanceof PickUpLinesFragment);
    }

    @Test
    public void missingClipSaysCannotPlayAndLeaves() {
        open(R.id.pickUpLines, PickUpLinesFragment.class);
        choose(1, 0);
        choose(2, 0);
        // Deleting one chosen clip file before Done makes the join fail: the test waits for the
        // toast and expects the pick-up screen to stay on top.
        new File(media, "tedC1L1B1.mp4").delete();
        tap(screen(), R.id.playVideoBtn);
        waitFor(() -> "Cannot Play the video".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof PickUpLinesFragment);
    }

    /** Opens the pick-up menu, taps a choice, and gives the new screen's header. */
    private String open(int choice, Class<? extends Fragment> screenType) {
        tap(activity.getWindow().getDecorView(), R.id.pickUpButton);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof PickUpLinesDialog);
        tap(menu.getWindow().getDecorView(), choice);
        assertFalse(menu.isShowing());
        // The dialog's choice commits a fragment transaction, so the looper is run before shown()
        // looks it up.
        flush();
        assertEquals(screenType, shown().getClass());
        return ((TextView) screen().findViewById(R.id.headerTxt)).getText().toString();
    }

    /** Taps blank number n of the line and the given row of its choices; gives all the rows. */
    private String[] choose(int n, int row) {
        TextView line = screen().findViewById(R.id.pickUpLines);
        // Spans are read in text order, so spans[n - 1] is blank n. The text is read again on
        // every call because each choice replaces it.
        ClickableSpan[] spans = lineText().getSpans(0, lineText().length(), ClickableSpan.class);
        spans[n - 1].onClick(line);
        Dialog names = ShadowDialog.getLatestDialog();
        assertTrue(names instanceof VideosNamesDialog);
        ViewGroup rows = names.findViewById(R.id.mainLinearLayout);
        String[] texts = new String[rows.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) rows.getChildAt(i)).getText().toString();
        }
        // performClick returns true only if the row has a click listener, so this also checks that
        // the row can be tapped.
        assertTrue(rows.getChildAt(row).performClick());
        assertFalse(names.isShowing());
        return texts;
    }

    private View waitForShareBar() {
        // The fragment can change before its share bar is visible, so both must hold before the
        // view is returned.
        waitFor(() -> shown() instanceof RecordingPlayFragment
                && screen().findViewById(R.id.shareBar).getVisibility() == View.VISIBLE);
        return screen();
    }

    private Spanned lineText() {
        return (Spanned) ((TextView) screen().findViewById(R.id.pickUpLines)).getText();
    }

    private Fragment shown() {
        // The screens are placed in android.R.id.content, so looking up that id gives the one on
        // top, or null when none is there.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private View screen() {
        return shown().getView();
    }

    private void flush() {
        // The condition is already true, so this runs the looper until idle once and returns.
        waitFor(() -> true);
    }
}
