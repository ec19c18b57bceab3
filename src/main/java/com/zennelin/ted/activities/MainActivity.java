/*
 * Runs the main screen, where a VideoView plays short clips chosen by tag and the user can record
 * the sequence of clips for a while, then play, save or share the joined movie. Clip choice goes
 * through playNewAnim, which plays an idle or bored clip each time a clip completes and plays a
 * tapped action only while idle; while recording, each started tag is appended to
 * arrayRecordedVideos. startRecord, stopRecord and cancelRecord move the bars between the idle,
 * recording and recorded layouts and share recordTimer, whose background ticks post progress
 * updates to the main thread through handler. stopRecord hands the tag list and two time offsets
 * to MovieMaker, and the share listeners copy the recorded file to a new public file before
 * sending it.
 */
package com.zennelin.ted.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zennelin.ted.BuildConfig;
import com.zennelin.ted.R;
import com.zennelin.ted.dialogs.ActionsDialog;
import com.zennelin.ted.dialogs.BuyDialog;
import com.zennelin.ted.dialogs.DialogsDialog;
import com.zennelin.ted.dialogs.DrinkDialog;
import com.zennelin.ted.dialogs.HowToDialog;
import com.zennelin.ted.dialogs.PickUpLinesDialog;
import com.zennelin.ted.dialogs.SaveToSDDialog;
import com.zennelin.ted.dialogs.SmokeDialog;
import com.zennelin.ted.fragments.HappyHolidaysFragment;
import com.zennelin.ted.fragments.PickUpLinesFragment;
import com.zennelin.ted.fragments.TedHumorFragment;
import com.zennelin.ted.utils.Constants;
import com.zennelin.ted.utils.MovieMaker;
import com.zennelin.ted.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {

    @InjectView(R.id.videoView)
    VideoView videoView;
    @InjectView(R.id.headerBar)
    LinearLayout headerBar;
    @InjectView(R.id.recordBar)
    LinearLayout recordBar;
    @InjectView(R.id.shareBar)
    LinearLayout sharedBar;
    @InjectView(R.id.footerBar)
    LinearLayout footerBar;
    @InjectView(R.id.stopButton)
    Button stopButton;
    @InjectView(R.id.playButton)
    Button playButton;
    @InjectView(R.id.pickUpButton)
    Button pickUpButton;
    @InjectView(R.id.progressBarRecord)
    ProgressBar progressBarRecord;
    @InjectView(R.id.buyFrameLayout)
    FrameLayout buyFrameLayout;
    /**
     * Counts automatic idle clips since the last bored clip or tap; when it equals idle_limit, the
     * next automatic clip is the bored one.
     */
    private int idle_count = 0;
    /**
     * Starts at 4 and is redrawn from Utils.randInt(2,5) after each bored clip.
     */
    private int idle_limit = 4;
    /**
     * Milliseconds of recorded-movie playback shown on the progress bar; the playback tick adds 50
     * each time and only stopRecord's non-recording branch resets it.
     */
    private int playRecordedProgress = 0;
    /**
     * Tag of the clip last started; taps are honoured only while it equals the idle or bored tag.
     */
    private String currentAnim = "0";
    /**
     * True from startRecord until stopRecord or cancelRecord; while it is set, playNewAnim logs
     * every tag it starts.
     */
    private boolean isRecording      = false;
    /**
     * Set by playRecordedVideo and cleared by cancelRecord; while it is set, playNewAnim plays the
     * recorded movie instead of clips, and completion calls stopRecord.
     */
    private boolean hasRecorded      = false;
    /**
     * Ordered tags of the clips seen during a recording, with the clip already playing at
     * startRecord as the first entry; duplicates stay, one per play.
     */
    private ArrayList<String> arrayRecordedVideos = new  ArrayList<String>();
    /**
     * Holds whichever task was last scheduled on recordTimer, either the recording tick or the
     * playback progress tick.
     */
    private TimerTask recordingTimerTask = null;
    /**
     * A cancelled Timer rejects new tasks, so every place that schedules after a cancel first
     * creates a new Timer.
     */
    private Timer recordTimer = new Timer();
    private TimerTask       playingTimerTask = null;
    /**
     * Created while the activity is built on the main thread, so runnables posted to it update
     * views there rather than on the Timer thread.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds recorded so far, raised by 50 on the Timer thread; playRecordedVideo treats 0
     * as nothing recorded.
     */
    int             recordingInterval = 0;

    /**
     * Seconds, with their fraction, from the millisecond clock.
     */
    private double lastAnimStartedAt;
    /**
     * Wall-clock seconds at which startRecord and stopRecord ran.
     */
    private double lastRecordingStartedAt;
    private double lastRecordingEndedAt;

    /**
     * startingOffset is how far into the first clip the recording began, and endingOffset is where
     * it ended, measured from that clip's start: a clip started at 100.0, a recording at 101.5 and
     * a stop at 104.0 give 1.5 and 104.0 - 101.5 + 1.5 = 4.0.
     */
    private double startingOffset;
    private double endingOffset;


    /**
     * Shared by the action dialogs; playNewAnim reads the tapped view's tag as the clip to play.
     */
    View.OnClickListener actionsOnClickListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.v("Main Activity", "In OnClick id: " +v.getId());
            playNewAnim(v);
        }
    };
    /**
     * Opens the fragment that matches the tapped item's id; any other id does nothing.
     */
    View.OnClickListener pickUpOnClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.v("Main Activity", "In PickUpOnClick id: " +v.getId());

            switch(v.getId()) {
                case R.id.pickUpLines:
                    PickUpLinesFragment pickUpLinesFragment = new PickUpLinesFragment();
                    setFragment(pickUpLinesFragment);
                    break;
                case R.id.happyHolidays:
                    HappyHolidaysFragment happyHolidaysFragment = new HappyHolidaysFragment();
                    setFragment(happyHolidaysFragment);
                    break;
                case R.id.tedHumor:
                    TedHumorFragment tedHumorFragment = new TedHumorFragment();
                    setFragment(tedHumorFragment);
                    break;
                default:

            }
        }
    };
    /**
     * Copies the recorded movie to a new public video file. The file is then passed to the media
     * scanner so gallery apps can see it. On an IOException the partial copy is deleted and a
     * toast says so.
     */
    View.OnClickListener SDOnClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            File f = null;
            try {
                f = Utils.createPublicVideoFile();
                InputStream is = new FileInputStream(new File(Utils.getRecordedVideoFilePath(getApplicationContext())));
                OutputStream os = new FileOutputStream(f);
                // The inner finally closes both streams whether or not the copy throws, and a
                // throw still reaches the outer catch.
                try {
                    Utils.copyFile(is, os);
                } finally {
                    is.close();
                    os.close();
                }

                String[] paths = {f.getAbsolutePath()};
                // With null types and a null callback, the scanner works out the type from the
                // file itself and reports back to no one.
                MediaScannerConnection.scanFile(getApplicationContext(), paths, null, null);

                Toast.makeText(MainActivity.this, "Recording saved on SD Card.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                if (f != null)
                    f.delete();
                Toast.makeText(MainActivity.this, "Recording could not be saved on SD Card.", Toast.LENGTH_SHORT).show();
            }
        }
    };
    View.OnClickListener EmailOnClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Makes a fresh public copy on each tap; it is null when the copy failed.
            File f = createTempFileToShare();

            // Lets the user pick any app that accepts a video/mp4 send, with the copy attached as
            // EXTRA_STREAM.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            intent.setType("video/mp4");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Talking Ted2 Video");
            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                    "I just made a video with Talking Ted!\nDigital Blu Ray Now December 15.\n Download the app here https://play.google.com/store/apps/details?id=com.nbcuni.universal.talkingted.full");

            if(f != null && f.exists() && f.canRead()) {
                Uri uri = Uri.fromFile(f);
                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Send email..."));
            } else {
                Toast.makeText(MainActivity.this,"Attachment Error...", Toast.LENGTH_SHORT).show();
                // When the copy is missing or unreadable, the activity closes after the toast.
                finish();
            }
        }
    };
    /**
     * Sends text only, with no video, and only to an installed activity whose class name contains
     * com.twitter.android.
     */
    View.OnClickListener TwitterOnClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);


            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Talking TED2 Video");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    "I just made a video with Talking Ted!\nDigital Blu Ray Now December 15.\n Download the app here https://play.google.com/store/apps/details?id=com.nbcuni.universal.talkingted.full");

            boolean appInstalled = false;

            PackageManager pm = v.getContext().getPackageManager();

            // Lists the activities that accept a text/plain send; the first with a matching class
            // name is launched directly through its component, so no chooser appears.
            List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

            for (ResolveInfo app : activityList) {
                if ((app.activityInfo.name).contains("com.twitter.android")) {
                    appInstalled = true;
                    ActivityInfo activity = app.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(name);
                    v.getContext().startActivity(shareIntent);
                    break;
                }
            }
            // Still false when no listed activity matched, which includes an empty list.
            if (!appInstalled){
                Toast.makeText(MainActivity.this,"Sorry you do not have Twitter app installed.", Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Takes the same direct-launch path as the text share but attaches the video and matches
     * com.facebook.composer; the activity query runs only when the copy exists and can be read.
     */
    View.OnClickListener FacebookOnClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            File f = createTempFileToShare();

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);


            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Talking TED2 Video");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    "I just made a video with Talking Ted!\nDigital Blu Ray Now December 15.\n");

            if(f != null && f.exists() && f.canRead()) {
                Uri uri = Uri.fromFile(f);
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                boolean appInstalled = false;

                PackageManager pm = v.getContext().getPackageManager();

                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

                for (ResolveInfo app : activityList) {
                    if ((app.activityInfo.name).contains("com.facebook.composer")) {
                        appInstalled = true;
                        ActivityInfo activity = app.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(name);
                        v.getContext().startActivity(shareIntent);
                        break;
                    }
                }
                if (!appInstalled){
                    Toast.makeText(MainActivity.this,"Sorry you do not have Facebook app installed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MainActivity.this,"Attachment Error...", Toast.LENGTH_SHORT).show();
                finish();
            }
       }
    };
    /**
     * Matches activities whose class name contains android.gm; any exception, whether from the
     * copy or the launch, is printed and the tap has no further effect.
     */
    View.OnClickListener GmailOnClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                // A public copy of the recorded movie; null when the copy failed.
                File f = createTempFileToShare();

                Intent shareIntent = new Intent();

                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Talking Ted2 Video");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "I just made a video with Talking Ted!\nDigital Blu Ray Now December 15.\n Download the app here https://play.google.com/store/apps/details?id=com.nbcuni.universal.talkingted.full");


                if(f != null && f.exists() && f.canRead()) {
                    Uri uri = Uri.fromFile(f);
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    boolean appInstalled = false;

                    PackageManager pm = v.getContext().getPackageManager();

                    List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

                    for (ResolveInfo app : activityList) {
                        if ((app.activityInfo.name).contains("android.gm")) {
                            appInstalled = true;
                            ActivityInfo activity = app.activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(name);
                            v.getContext().startActivity(shareIntent);
                            break;
                        }
                    }
                    if (!appInstalled) {
                        Toast.makeText(MainActivity.this, "Sorry you do not have Gmail app installed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this,"Attachment Error...", Toast.LENGTH_SHORT).show();
                    finish();
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills the @InjectView fields from the layout set just above, so it must come after
        // setContentView; before it those fields are null.
        ButterKnife.inject(this);
            // full version hides the buy banner and the pick-up button
        if (BuildConfig.FLAVOR.equalsIgnoreCase(Constants.APP_FLAVOR_FULL)) {
            buyFrameLayout.setVisibility(View.GONE);
            pickUpButton.setVisibility(View.GONE);
        } else {
            buyFrameLayout.setVisibility(View.VISIBLE);
            pickUpButton.setVisibility(View.VISIBLE);
        }

        // Shown on every creation, which includes a re-creation after a configuration change.
        showHowToDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume restarts playback, or replays the recorded movie when one is ready, and
        // registers the listeners that keep clips chaining.
        playNewAnim(null);
        setVideoListeners();
    }

    /**
     * With a recording ready it plays the recorded movie and changes nothing else. A tap (non-null
     * v) starts v's tag only while the current clip is idle or bored and resets idle_count;
     * otherwise the tap is ignored. A null view, from completion or resume, plays the idle clip,
     * or the bored one when the count reaches the limit.
     */
    public void playNewAnim(View v) {
        if ( hasRecorded ){
            playRecordedAnim();
        }
        else
        {
            String tag = "";
            if (v != null){
                if ( currentAnim.equals(getString(R.string.TED_IDLE)) || currentAnim.equals(getString(R.string.TED_IDLE_BORED) ) ) {
                    tag = (String) v.getTag();
                    playAnim(tag);
                    idle_count = 0;
                }
                else {
                    return;
                }

            }
            else {
                // With the starting limit 4, calls with counts 0 to 3 play idle and raise the
                // count to 4, so the fifth call plays bored; the count then ends at 1, so a new
                // limit of 3 gives two idle clips before the next bored one.
                if ( idle_count == idle_limit ) {
                    tag = getString(R.string.TED_IDLE_BORED);
                    playAnim(tag);
                    idle_count = 0;
                    idle_limit = Utils.randInt(2,5);
                }
                else {
                    tag = getString(R.string.TED_IDLE);
                    playAnim(tag);
                }
                idle_count++;
            }
            // Reached only when a clip was started; the early return above leaves the previous tag
            // in place.
            currentAnim = tag;
            // Logs each started clip while recording so the movie keeps the order of play.
            if ( isRecording ) {
                arrayRecordedVideos.add(currentAnim);
                Log.v("Main Activity", "ADDED "+currentAnim);
            }
        }
    }

    /**
     * In the full flavour a tap opens a dialog of further choices; otherwise the tapped view's tag
     * plays at once, under playNewAnim's idle-only rule.
     */
    public void onSmoke( View v ){
        if (BuildConfig.FLAVOR.equalsIgnoreCase(Constants.APP_FLAVOR_FULL)) {
            showSmokeDialog(v);
        } else {
            playNewAnim(v);
        }
    }
    /**
     * Uses the same flavour split as onSmoke, with the drink dialog.
     */
    public void onDrink( View v ){
        if (BuildConfig.FLAVOR.equalsIgnoreCase(Constants.APP_FLAVOR_FULL)) {
            showDrinkDialog(v);
        } else {
            playNewAnim(v);
        }
    }

    /**
     * Stamps the start time that startRecord uses to find how far into this clip a recording
     * begins.
     */
    private void playAnim(String tag) {
        lastAnimStartedAt = System.currentTimeMillis() / 1000.0;
        videoView.setVideoURI(Utils.getURIFromTag(getApplicationContext(), tag));
        videoView.start();
    }

    /**
     * Plays the file at the recorded-video path; start leads to onPrepared, which starts the
     * progress timer.
     */
    private void playRecordedAnim() {
        videoView.setVideoURI(Utils.getURIFromPath(Utils.getRecordedVideoFilePath(getApplicationContext())));
        videoView.start();
    }

    /**
     * Each call replaces the prepared listener, so calling it again from onResume or
     * makeVideoViewVisible does not stack handlers; the completion listener is set afresh on each
     * prepare.
     */
    private void setVideoListeners() {

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if ( hasRecorded ) {
                    // Replaces recordTimer, stopping the old one first so that only one timer
                    // moves the progress.
                    recordTimer.cancel();
                    recordTimer = new Timer();
                    progressBarRecord.setProgress(0);
                    // Progress is counted in milliseconds against the movie's duration, with 50
                    // added every 50 ms.
                    progressBarRecord.setMax(mp.getDuration());
                    Log.v("Main Activity", "arrayRecordedVideos: "+arrayRecordedVideos.size());

                    // Stored in recordingTimerTask, and stopped when stopRecord or cancelRecord
                    // cancels recordTimer.
                    recordingTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            playRecordedProgress += 50;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBarRecord.setProgress(playRecordedProgress);
                                }
                            });
                        }
                    };
                    recordTimer.schedule(recordingTimerTask, 0, 50);
                }
                // For a plain clip, completion starts the next clip through playNewAnim; for the
                // recorded movie it calls stopRecord with isRecording false, which stops the
                // progress timer and resets playRecordedProgress.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if ( hasRecorded ){
                            stopRecord(null);
                        }
                        else {
                            playNewAnim(null);
                        }

                    }
                });
            }
        });
    }



    public void showActions( View v ) {
        ActionsDialog actionsDialog = new ActionsDialog(this, v, actionsOnClickListener);
        actionsDialog.show();
    }
    public void showDialogs( View v ) {
        DialogsDialog actionsDialog = new DialogsDialog(this, v, actionsOnClickListener);
        actionsDialog.show();
    }
    public void showPickUpDialog( View v ) {
        PickUpLinesDialog pickUpLinesDialog = new PickUpLinesDialog(this, v, pickUpOnClickListener);
        pickUpLinesDialog.show();
    }

    /**
     * Replaces the whole content root, so the fragment covers the video screen, and the back stack
     * entry lets Back remove it. The video is paused, but its listeners stay registered.
     */
    protected void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        videoView.pause();
    }



    public void showHowToDialog( ) {

        HowToDialog howToDialog = new HowToDialog(this, actionsOnClickListener );
        howToDialog.show();
    }
    public void showBuyDialog( View v ) {

        BuyDialog howToDialog = new BuyDialog(this, actionsOnClickListener );
        howToDialog.show();
    }
    public void showSmokeDialog( View v ) {
        SmokeDialog actionsDialog = new SmokeDialog(this, v, actionsOnClickListener);
        actionsDialog.show();
    }
    public void showDrinkDialog( View v ) {
        DrinkDialog actionsDialog = new DrinkDialog(this, v, actionsOnClickListener);
        actionsDialog.show();
    }

    /**
     * Starts recording from the clip already playing. The offset into that clip comes from
     * lastAnimStartedAt, so a clip started 2.0 s earlier gives startingOffset 2.0. The tag list
     * restarts with currentAnim, and a new Timer ticks every 50 ms, running its first tick at
     * once.
     */
    public void startRecord(View v) {
        lastRecordingStartedAt = System.currentTimeMillis() / 1000.0;
        startingOffset = lastRecordingStartedAt - lastAnimStartedAt;
        headerBar.setVisibility(View.GONE);
        recordBar.setVisibility(View.VISIBLE);
        progressBarRecord.setProgress(0);
        progressBarRecord.setMax(Constants.MAX_TIME_RECORD);
        recordingInterval = 0;
        // Clears the list and then seeds it with the playing clip, because that clip is the first
        // segment and playNewAnim logs only clips started later.
        arrayRecordedVideos.clear();
        arrayRecordedVideos.add(currentAnim);

        // A new Timer is needed because stopRecord and cancelRecord cancel the old one, and a
        // cancelled Timer rejects schedule.
        recordTimer = new Timer();

        isRecording = true;
        recordingTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; the progress update is posted to the main thread
                // through handler.
                recordingInterval+=50;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBarRecord.setProgress(recordingInterval);
                    }
                });
                // Exact equality holds because the counter steps by 50 from 0 and MAX_TIME_RECORD
                // is a multiple of 50. The cancel comes first so no later tick runs.
                if ( recordingInterval == Constants.MAX_TIME_RECORD ){
                    cancel();

                    // stopRecord changes views and the video, so it is posted to the main thread
                    // as well.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopRecord(null);
                        }
                    });

                }
            }
        };
        recordTimer.schedule(recordingTimerTask, 0, 50);
    }

    /**
     * Called by the stop button, by the 30 s limit, or when the recorded movie finishes playing.
     * It ends the current timer, pauses video and builds the movie from the logged tags and
     * offsets. The movie is built again on every call, including after playback, with the end
     * that the recording had when it stopped. When the join fails, a toast says so and the
     * recording is dropped as cancelRecord does.
     */
    public void stopRecord(View v) {
        sharedBar.setVisibility(View.VISIBLE);
        footerBar.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);


        // if stopping an active recording, mark its end and cancel timer
        if ( isRecording ) {
            lastRecordingEndedAt = System.currentTimeMillis() / 1000.0;
            // Adding startingOffset measures the end from the first clip's start rather than from
            // the moment recording began.
            endingOffset = lastRecordingEndedAt - lastRecordingStartedAt  + startingOffset;
            if ( recordingTimerTask != null ) {
                recordingTimerTask.cancel();
            }
            recordingTimerTask = null;
            recordTimer.cancel();
        }
        else {
            // Reached when the recorded movie finishes or stop is pressed during playback;
            // cancelling recordTimer ends the progress task, which is kept in recordingTimerTask.
            if ( playingTimerTask != null ) {
                playingTimerTask.cancel();
            }
            playingTimerTask = null;
            recordTimer.cancel();
            playRecordedProgress = 0;
        }

        videoView.pause();
        progressBarRecord.setProgress(0);
        // Cleared before the join so that clips started afterwards are not logged.
        isRecording = false;
        MovieMaker movieMaker = new MovieMaker(this);
        try {
            // Receives the same tags and offsets on every call until the next startRecord changes
            // them.
            movieMaker.appendMovies(arrayRecordedVideos, startingOffset, endingOffset);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Main Activity", e.getMessage());
            Toast.makeText(this, "Cannot Play the video", Toast.LENGTH_SHORT).show();
            cancelRecord(null);
        }
    }
    /**
     * Drops the recording and returns the bars to their idle layout. The recorded tag list is kept
     * until the next startRecord clears it.
     */
    public void cancelRecord(View v) {
        recordBar.setVisibility(View.GONE);
        headerBar.setVisibility(View.VISIBLE);
        sharedBar.setVisibility(View.GONE);
        footerBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);

        // Cancelling recordTimer stops both the recording tick and the playback progress tick.
        if( recordingTimerTask != null ){
            recordingTimerTask.cancel();
        }
        recordingTimerTask = null;
        recordTimer.cancel();
        isRecording = false;
        hasRecorded = false;
        recordingInterval = 0;
        // With hasRecorded now false, this goes through playNewAnim's idle path and restarts
        // normal clips.
        playNewAnim(null);

    }
    public void playRecordedVideo(View v) {
        // check if the video isn't empty, then trigger the timer and play recorded anim
        stopButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        // Only startRecord and cancelRecord reset recordingInterval, so it stays above 0 after a
        // stop; play therefore works after a stop but not after a cancel.
        if(recordingInterval > 0) {
            hasRecorded = true;
            // With hasRecorded set, playNewAnim plays the recorded movie instead of a clip.
            playNewAnim(null);
        }
    }

    public void showMenuInfo(View v) {
        showHowToDialog();
    }

    /**
     * Copies the recorded movie into a new public video file and returns it, or returns null when
     * creating, opening or copying throws any exception; callers check for null and readability
     * before they attach it.
     */
    public File createTempFileToShare( ) {
        File f = null;
        try {
            f=Utils.createPublicVideoFile();
            InputStream is = new FileInputStream(new File(Utils.getRecordedVideoFilePath(getApplicationContext())));
            OutputStream os = new FileOutputStream(f);
            try {
                Utils.copyFile(is, os);
                os.flush();
            } finally {
                is.close();
                os.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            f = null;
        }
        return f;
    }

    /**
     * Each share button first shows SaveToSDDialog and passes it the listener that carries out the
     * save or share.
     */
    public void clickSDCardShare( View v ) {
        SaveToSDDialog actionsDialog = new SaveToSDDialog(this, v, SDOnClickListener);
        actionsDialog.show();
    }
    public void clickFacebookShare( View v ) {
        SaveToSDDialog actionsDialog = new SaveToSDDialog(this, v, FacebookOnClickListener);
        actionsDialog.show();
    }
    public void clickTwitterShare( View v ) {
        SaveToSDDialog actionsDialog = new SaveToSDDialog(this, v, TwitterOnClickListener);
        actionsDialog.show();
    }
    public void clickYoutubeShare( View v ) {
        // Not available
    }
    public void clickEmailShare( View v ) {
        SaveToSDDialog actionsDialog = new SaveToSDDialog(this, v, GmailOnClickListener);
        actionsDialog.show();
    }
    /**
     * Shows the video again, registers the listeners and restarts playback, which replays the
     * recorded movie when one is ready.
     */
    public void makeVideoViewVisible() {
        videoView.setVisibility(View.VISIBLE);
        setVideoListeners();
        playNewAnim(null);
    }
    /**
     * Hides the video without pausing it.
     */
    public void makeVideoViewInVisible() {
        videoView.setVisibility(View.INVISIBLE);
    }
}
