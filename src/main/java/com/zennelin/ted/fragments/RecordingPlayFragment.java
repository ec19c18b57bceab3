/*
 * Joins a list of recorded clips into one movie, then lets the user replay it or share it. When
 * the view is created, a StartProcessing task shows a dialog that cannot be cancelled and joins
 * the paths given to setUp through MovieMaker off the UI thread. If the join succeeds, the task
 * shows the share bar and play button; if it fails, the fragment is popped. The hasRecorded flag
 * is set from the join result and by the play button. It decides whether a prepared video drives
 * the progress timer and whether finishing playback runs stopRecord. Each share action that
 * attaches the movie first copies it to a new public file.
 */
package com.zennelin.ted.fragments;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.zennelin.ted.R;
import com.zennelin.ted.dialogs.SaveToSDDialog;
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

public class RecordingPlayFragment extends Fragment implements View.OnClickListener {

	private LinearLayout recordBar, sharedBar;
	private ProgressBar progressBarRecord;
	private Button stopButton, cancelButton, playButton;
	/**
	 * Progress in milliseconds, advanced by 50 on each timer tick. Only stopRecord and
	 * onPostExecute reset it, so otherwise it carries over from one prepare to the next.
	 */
	private int playRecordedProgress = 0;
	private VideoView videoView;
	private boolean hasRecorded = false;
	private double startingOffset, endingOffset;
	/**
	 * setUp replaces this list and must run before onCreateView for the task to see the clips;
	 * otherwise the task joins this empty list.
	 */
	private ArrayList<String> arrayRecordedVideos = new ArrayList<String>();
	private TimerTask recordingTimerTask = null;
	/**
	 * A cancelled java.util.Timer cannot schedule again, so onPrepared cancels it and builds a new
	 * one each time.
	 */
	private Timer recordTimer = new Timer();
	private TimerTask playingTimerTask = null;
	/**
	 * TimerTask bodies run on the timer's own thread, so progress changes are posted through this
	 * handler rather than applied there.
	 */
	private Handler handler = new Handler();
	private ProgressDialog pDialog;





	/**
	 * Keeps the caller's list object itself, so later changes the caller makes are visible to the
	 * join.
	 */
	public void setUp(ArrayList<String> videos){
		this.arrayRecordedVideos = videos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recording_play_fragment, container, false);
		this.videoView = (VideoView) view.findViewById(R.id.videoViewFrag);
		this.recordBar = (LinearLayout) view.findViewById(R.id.recordBar);
		this.sharedBar = (LinearLayout) view.findViewById(R.id.shareBar);
		this.stopButton = (Button) view.findViewById(R.id.stopButton);
		this.cancelButton = (Button) view.findViewById(R.id.cancelRecordButton);
		this.playButton = (Button) view.findViewById(R.id.playButton);
		this.progressBarRecord = (ProgressBar) view.findViewById(R.id.progressBarRecord);

		this.videoView.setVisibility(View.VISIBLE);
		this.videoView.setDrawingCacheEnabled(true);
		this.videoView.setActivated(true);
		this.videoView.setEnabled(true);

		stopButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

		// execute runs onPreExecute right away on the UI thread, so the dialog is up before
		// onResume starts playing tag "1" behind it.
		StartProcessing processing = new StartProcessing();
		processing.execute();

		return view;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Plays tag "1" as soon as the screen resumes, unless a movie is already joined: then
		// hasRecorded would make the prepared listener take the clip for the recorded movie. The
		// recorded movie is only played from the play button.
		if (!hasRecorded)
			playAnim("1");
		setVideoListeners();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the timer thread so no task keeps posting progress to the destroyed view's bar.
		recordTimer.cancel();
	}

	/**
	 * Our basic method for playing the video.
	 * @param tag The tag of the video to play, resolved to a URI by Utils.
	 */
	private void playAnim(String tag) {
		// Get URI from the tag located within Utils
		Uri uri = Utils.getURIFromTag(getActivity(), tag);
		// Set the path
		this.videoView.setVideoURI(uri);
		this.videoView.start();
	}

	/**
	 * Simply plays a new animation the user just recorded
	 */
	public void playNewAnim(View view) {
		playRecordedAnim();
	}

	private void playRecordedAnim(){
		// Plays from the recorded-video path in Utils, which is the same file the share copies
		// read from.
		Uri uri = Utils.getURIFromPath(Utils.getRecordedVideoFilePath(getActivity()));
		this.videoView.setVideoURI(uri);
		this.videoView.start();
	}

	/**
	 * This sets all the animation listeners.
	 * It drives the progress bar while a recording plays and
	 * stops the recording when playback completes.
	 */
	private void setVideoListeners() {
		this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(final MediaPlayer mp) {
				// Only the recorded movie gets the progress timer; the tag clip played on resume
				// skips it.
				if(hasRecorded){
					// Timer that drives the progress bar; one left from an earlier prepare stops first
					recordTimer.cancel();
					recordTimer = new Timer();
					// Resets the progress bar
					progressBarRecord.setProgress(0);
					// Set the length of the progress bar to match the length of the animation
					progressBarRecord.setMax(mp.getDuration());
					// This is a count for all of the files create within this instance
					Log.v("Main Activity", "arrayRecordedVideos: " + arrayRecordedVideos.size());
					// Starts the progression of the progress bar
					recordingTimerTask = new TimerTask() {
						@Override
						public void run() {
							// Each 50 ms tick adds 50, so progress tracks elapsed milliseconds
							// against a max taken from getDuration in milliseconds. For example, a
							// 3000 ms movie fills the bar after 60 ticks.
							playRecordedProgress += 50;
							handler.post(new Runnable() {
								public void run() {
									progressBarRecord.setProgress(playRecordedProgress);
								}
							});
						}
					};
					recordTimer.schedule(recordingTimerTask, 0, 50);
				}
				// The listener is re-set on every prepare. Finishing the movie runs stopRecord
				// only while hasRecorded is true, so a tag clip ends without changing the buttons.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(hasRecorded){
							stopRecord(null);
						}
					}
				});
			}
		});
	}

	int recordingInterval = 0;

	// Shows the record bar and resets the progress bar
	public void startRecord1(View view) {
		recordBar.setVisibility(View.VISIBLE);
		progressBarRecord.setProgress(0);
		// Max record duration
		progressBarRecord.setMax(Constants.MAX_TIME_RECORD);
		recordingInterval = 0;
	}

	// When the user clicks the stop button this method is called
	public void stopRecord(View view){
		sharedBar.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
		if(playingTimerTask!=null){
			playingTimerTask.cancel();
		}
		playingTimerTask = null;
		// Stops progress updates; the timer stays cancelled until the next prepare replaces it.
		recordTimer.cancel();
		playRecordedProgress = 0;
		videoView.pause();
		progressBarRecord.setProgress(0);
		// Joins the clips again, here on the UI thread, and takes hasRecorded from the result. On
		// IOException the assignment is skipped and hasRecorded keeps its previous value.
		MovieMaker movieMaker = new MovieMaker(getActivity());
		try {
			hasRecorded = movieMaker.appendMoviesForFragment(arrayRecordedVideos);
		} catch (IOException exc) {
			exc.printStackTrace();
			Log.e("Main Activity", exc.getMessage());
		}
	}

	// When the user clicks the cancel button this method is called
	public void cancelRecord1(View view){
		recordBar.setVisibility(View.GONE);
		sharedBar.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.VISIBLE);
		if (recordingTimerTask != null) {
			recordingTimerTask.cancel();
		}
		recordingTimerTask = null;
		// With hasRecorded cleared, a later prepare will not start the timer. Popping the back
		// stack then removes this fragment.
		hasRecorded = false;
		recordingInterval = 50;
		getActivity().getSupportFragmentManager().popBackStack();
	}

	// When the user clicks the play button this method is called
	public void playRecordedVideo1(View view) {
		stopButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		recordingInterval = 50;
		// If the recordingInterval is > than ZERO
		if (recordingInterval > 0) {
			// Setting the flag before playback makes onPrepared start the progress timer and makes
			// completion call stopRecord, which brings back the share bar and play button.
			hasRecorded = true;
			playNewAnim(null);
		}
	}

	/**
	 * Copies the joined movie into a new public video file and returns it. Any exception while
	 * creating or copying returns null instead, and both streams are closed in finally if the copy
	 * throws.
	 */
	public File createTempFileToShare(){
		File dstVideoFile = null;
		try {
			dstVideoFile = Utils.createPublicVideoFile();
			InputStream inputStream = new FileInputStream(new File(Utils.getRecordedVideoFilePath(getActivity())));
			OutputStream outputStream = new FileOutputStream(dstVideoFile);
			try {
				Utils.copyFile(inputStream, outputStream);
				outputStream.flush();
			} finally {
				inputStream.close();
				outputStream.close();
			}

		} catch (Exception exc) {
			exc.printStackTrace();
			dstVideoFile = null;
		}
		return dstVideoFile;
	}

	/**
	 * Replays the joined movie without touching hasRecorded, so the progress timer runs only if
	 * the flag is already true.
	 */
	View.OnClickListener actionsOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v("Main Activity", "In OnClick id: "+v.getId());
			playNewAnim(v);
		}
	};

	/**
	 * Copies the movie as createTempFileToShare does, but reports the outcome with a toast. On
	 * IOException it deletes the partial file. On success it asks the media scanner to index the
	 * copy so media apps can list it.
	 */
	View.OnClickListener SDOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			File dstVideoFile = null;
			try {
				dstVideoFile = Utils.createPublicVideoFile();
				InputStream inputStream = new FileInputStream(new File(Utils.getRecordedVideoFilePath(getActivity())));
				OutputStream outputStream = new FileOutputStream(dstVideoFile);
				try {
					Utils.copyFile(inputStream, outputStream);
				} finally {
					inputStream.close();
					outputStream.close();
				}
				String[] paths = {dstVideoFile.getAbsolutePath()};
				MediaScannerConnection.scanFile(getActivity(), paths, null, null);
				Toast.makeText(getActivity(), "Recording saved on SD Card.", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				if (dstVideoFile != null)
					dstVideoFile.delete();
				Toast.makeText(getActivity(), "Recording could not be saved on SD Card.", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Uses a chooser over every app that takes an ACTION_SEND of video/mp4. With no readable copy
	 * it shows an error and goes back instead.
	 */
	View.OnClickListener EmailOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			File dstVideoFile = createTempFileToShare();
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("video/mp4");
			i.putExtra(Intent.EXTRA_SUBJECT, "Talking Ted2 Video");
			i.putExtra(Intent.EXTRA_TEXT,"I just made a video with Talking Ted!\nDigital Blu Ray Now December 15.\n Download the app here https://play.google.com/store/apps/details?id=com.example.videoapp.full");
			if (dstVideoFile != null && dstVideoFile.exists() && dstVideoFile.canRead()) {
				Uri uri = Uri.fromFile(dstVideoFile);
				i.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(i, "Send email..."));
			} else {
				Toast.makeText(getActivity(), "Attachment Error...", Toast.LENGTH_SHORT).show();
				getActivity().onBackPressed();
			}
		}
	};

	/**
	 * Shares text only, with no file attached. It launches the first plain-text send target whose
	 * activity class name contains the given string, and does nothing when none match.
	 */
	View.OnClickListener TwitterOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Talking TED2 Video");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "I just made a video with Talking Ted! \nDigital Blu Ray Now December 15.\nDownload the app here https://play.google.com/store/apps/details?id=com.example.videoapp.full");
				PackageManager pm = v.getContext().getPackageManager();
				List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
				for (ResolveInfo app : activityList) {
					if ((app.activityInfo.name).contains("com.twitter.android")) {
						ActivityInfo activity = app.activityInfo;
						ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						v.getContext().startActivity(shareIntent);
						break;
					}
				}
		}
	};

	/**
	 * Uses the same name-matched launch as the text share, but attaches the public movie copy, and
	 * only after that copy exists and can be read.
	 */
	View.OnClickListener FacebookOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				File dstVideoFile = createTempFileToShare();
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("video/mp4");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Talking TED2 Video");
				shareIntent.putExtra(Intent.EXTRA_TEXT,"I just made a video with Talking Ted!\nDigital Blu Ray Now December 15.\n");
				if (dstVideoFile != null && dstVideoFile.exists() && dstVideoFile.canRead()) {
					Uri uri = Uri.fromFile(dstVideoFile);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					PackageManager pm = v.getContext().getPackageManager();
					List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
					for (ResolveInfo app : activityList) {
						if ((app.activityInfo.name).contains("com.facebook.composer")) {
							ActivityInfo activity = app.activityInfo;
							ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
							shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							shareIntent.setComponent(name);
							v.getContext().startActivity(shareIntent);
							break;
						}
					}
				} else {
					Toast.makeText(getActivity(), "Attachment Error...", Toast.LENGTH_SHORT).show();
					getActivity().onBackPressed();
				}
		}
	};

	/**
	 * Any exception, including one from creating the copy or starting the activity, is caught and
	 * only printed, so the click fails silently.
	 */
	View.OnClickListener GmailOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			File dstVideoFile = null;
			try {
				// A public copy of the recorded movie; null when the copy failed.
				dstVideoFile = createTempFileToShare();
				Intent shareIntent = new Intent();
				shareIntent.setType("video/mp4");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Talking Ted2 Video");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "I just made a video with Talking Ted!\nDigital Blu Ray Now December 15.\n Download the app here https://play.google.com/store/apps/details?id=com.example.videoapp.full");
				if (dstVideoFile != null && dstVideoFile.exists() && dstVideoFile.canRead()) {
					Uri uri = Uri.fromFile(dstVideoFile);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					PackageManager pm = v.getContext().getPackageManager();
					List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
					for (ResolveInfo app : activityList) {
						if ((app.activityInfo.name).contains("android.gm")) {
							ActivityInfo activity = app.activityInfo;
							ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
							shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							shareIntent.setComponent(name);
							v.getContext().startActivity(shareIntent);
							break;
						}
					}
				} else {
					Toast.makeText(getActivity(), "Attachment Error...", Toast.LENGTH_SHORT).show();
					getActivity().onBackPressed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each share entry opens SaveToSDDialog with the clicked view and its own listener; this one
	 * saves a copy to storage.
	 */
	public void clickSDCardShare(View v){
		SaveToSDDialog actionsDialog = new SaveToSDDialog(getActivity(), v, SDOnClickListener);
		actionsDialog.show();
	}

	public void clickYoutubeShare(View v){

	}

	public void clickTwitterShare(View v){
		SaveToSDDialog actionsDialog = new SaveToSDDialog(getActivity(), v, TwitterOnClickListener);
		actionsDialog.show();
	}

	public void clickFacebookShare(View v){
		SaveToSDDialog actionsDialog = new SaveToSDDialog(getActivity(), v, FacebookOnClickListener);
		actionsDialog.show();
	}

	/**
	 * This entry passes the listener that matches activity names containing android.gm, not the
	 * chooser-based email listener.
	 */
	public void clickEmailShare(View v){
		SaveToSDDialog actionsDialog = new SaveToSDDialog(getActivity(), v, GmailOnClickListener);
		actionsDialog.show();
	}

	// If user clicks on one of the views, call this so it knows which view
	@Override
	public void onClick(View v) {
		// Handles only the three buttons wired in onCreateView; share entries reach their
		// listeners through the click methods above.
		switch (v.getId()) {
			case R.id.stopButton:
				// When the user is recording -> changes between record & stop
				// recording
				stopRecord(null);
				break;
			case R.id.playButton:
				// Only shows up when the user has RECORDED something
				// User clicks the PLAY button to watch their RECORDING
				playRecordedVideo1(null);
				break;
			case R.id.cancelRecordButton:
				// User clicks the CANCEL button to EXIT the Fragment
				cancelRecord1(null);
				break;

			default:
				break;
		}
	}

	/**
	 * Runs the join between the dialog and the UI update. hasRecorded is written on the background
	 * thread and read in onPostExecute on the UI thread.
	 */
	class StartProcessing extends AsyncTask<String, String, String> {

		boolean failure = false;

		/**
		 * Before starting background thread
		 * Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Processing...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			// Shows the record bar with its max set to MAX_TIME_RECORD; onPrepared later sets the
			// max to the movie's length.
			startRecord1(null);
		}

		/**
		 * Joins the recorded videos into one movie
		 * */
		protected String doInBackground(String... args) {
			MovieMaker movieMaker = new MovieMaker(getActivity());
			try {
				// On IOException the flag is left unchanged, which on the first run is false, so
				// onPostExecute pops the fragment.
				hasRecorded = movieMaker.appendMoviesForFragment(arrayRecordedVideos);
			} catch (IOException exc) {
				exc.printStackTrace();
				Log.e("Fragment", exc.getMessage());
			}
			return null;
		}

		/**
		 * After completing background task
		 * Dismiss the progress dialog
		 **/
		protected void onPostExecute(String file_url) {

			pDialog.dismiss();

			if(hasRecorded){
				sharedBar.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);

				if(playingTimerTask!=null){
					playingTimerTask.cancel();
				}
				playingTimerTask = null;
				// Puts the screen in the same stopped state stopRecord leaves, without joining
				// again, then registers the video listeners again.
				recordTimer.cancel();
				playRecordedProgress = 0;
				videoView.pause();
				progressBarRecord.setProgress(0);
				setVideoListeners();
			}

			else{
				// popBackStack is asynchronous, so getActivity is still usable for the toast that
				// follows.
				getActivity().getSupportFragmentManager().popBackStack();
				Toast.makeText(getActivity(), "Cannot Play the video", Toast.LENGTH_SHORT).show();

			}

		}
	}
}
