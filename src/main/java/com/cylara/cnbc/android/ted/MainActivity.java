/*
 * Plays short raw video clips in a VideoView and picks the next clip from on-screen buttons or
 * from where the video is touched; when a clip finishes, the completion listener returns to the
 * idle clip. A recording mode stores the sequence of clip indices played over at most 30 seconds.
 * Later that list is replayed one clip per completion, or handed to VideoEditorActivity for
 * export. The sequence is kept in preferences across stop and start. The exported file can be
 * shared to Facebook, Twitter, YouTube or email; network calls run on background threads and
 * report back through socialHandler on the UI thread. When Utils.apiWithHardware() is false, a 41
 * ms timer keeps a help overlay visible at the start and end of each clip.
 */
package com.cylara.cnbc.android.ted;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.videoeditor.VideoEditorActivity;
import com.android.videoeditor.util.FileUtils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.nbcuni.universal.talkingted.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class MainActivity extends Activity implements View.OnTouchListener {
	/**
	 * Category tags compared with the clicked view's tag in showBottomBar. ANIM_SMOKE also marks
	 * active_anim as idle and ready for input, and because it equals 1 it indexes the idle clip in
	 * videoIds.
	 */
	private final int ANIM_SMOKE = 1;
	private final int ANIM_DRINK = 2;
	private final int ANIM_SPEAK = 3;
	private final int ANIM_ACTION = 4;

	/**
	 * Recording cap in milliseconds. It is also the progress bar maximum while recording. The
	 * record task stops when timeRecord equals it exactly, which works because 30000 is a multiple
	 * of the 500 ms step.
	 */
	private final int MAX_TIME_RECORD = 30000;
	/**
	 * Used in two ways: the soft path waits this many milliseconds before loading a clip, and
	 * timerTaskHelp keeps the overlay shown for this many milliseconds at each end of a clip.
	 */
	private final int TIME_STATIC_FRAME = 100;
	/**
	 * The activity is created on the main thread, so this Handler posts to the UI thread; timer
	 * and worker threads use it to touch views.
	 */
	private Handler handler = new Handler();
	private LinearLayout mainBottomShare;
	private LinearLayout mainBottomAnim;
	private LinearLayout topBarMain;
	private LinearLayout topBarRecord;
	private LinearLayout shareTwitterView;
	private LinearLayout shareFacebookView;

	private VideoView mVideoView;
	private FrameLayout bottomBarAnim;
	private Button btnStartRecord;
	private Button btnStop;
	private Button btnPlay;
	private Dialog loadingDialog;
	private ProgressBar progressBarRecord;

	/**
	 * Elapsed recording time in milliseconds, raised by 500 on each Timer tick; written on the
	 * Timer thread and read in a posted runnable.
	 */
	private int timeRecord = 0;
	/**
	 * Holds whichever periodic task is current, either the record countdown or the replay progress
	 * updater, so stopRecord, cancelRecord and clickPlayAnim can cancel it.
	 */
	private TimerTask timerTaskRecord = null;
	/**
	 * One Timer shared by every record and replay task; onDestroy and finish cancel it.
	 */
	private Timer timer = new Timer();
	/**
	 * Ordered indices into videoIds, captured while isRecording is true. They are replayed by
	 * position in clickPlayAnim, saved in onStop, restored in onStart, and passed to the editor as
	 * "array".
	 */
	private ArrayList<Integer> arrayRecordedVideos = new ArrayList<Integer>();;
	/**
	 * isRecording is true from startRecord until stopRecord or cancelRecord. wasRecorded becomes
	 * true once a recording ends and makes clickPlayAnim replay the list. playRecordedCount is the
	 * next list position to play.
	 */
	private boolean isRecording = false;
	private boolean wasRecorded = false;
	private int playRecordedCount = 0;

	/**
	 * Counts idle clips played in a row; the fourth one is swapped for the bored clip and the
	 * count restarts.
	 */
	private int idle_count = 0;;
	/**
	 * Each flag flips on every tap in its touch zone, so repeated taps alternate between the
	 * zone's two clips.
	 */
	private boolean beat_head = false;
	private boolean beat_dick = false;

	/**
	 * Either ANIM_SMOKE (idle, accepting input) or a TED_* index of the clip now playing.
	 */
	private int active_anim = ANIM_SMOKE;
	private Button button1smoke;
	private Button button2drink;
	private Button button4actions;
	private Button button5more;

	private ImageButton btnSmoke1;
	private ImageButton btnSmoke2;
	private ImageButton btnSmoke3;
	private ImageButton btnSmoke4;

	private ImageButton btnDrink1;
	private ImageButton btnDrink2;
	private ImageButton btnDrink102;
	private ImageButton btnDrink3;
	private ImageButton btnDrink4;

	private ImageButton btnAction1;
	private ImageButton btnAction2;
	private ImageButton btnAction102;
	private ImageButton btnAction3;
	private ImageButton btnAction4;
	private ImageButton btnAction5;

	private ImageButton btnTalk1;
	private ImageButton btnTalk2;
	private ImageButton btnTalk101;
	private ImageButton btnTalk102;
	private ImageButton btnTalk3;
	private ImageButton btnTalk4;
	private ImageButton btnTalk5;
	private ImageButton btnTalk6;
	private ImageButton btnTalk7;
	private ImageButton btnTalk8;
	private ImageButton btnTalk9;
	private ImageButton btnTalk10;
	private ImageButton btnTalk11;
	private ImageButton btnTalk12;
	private ImageButton btnTalk13;
	private ImageButton btnTalk14;
	private ImageButton btnTalk15;
	private ImageButton btnTalk115;
	private ImageButton btnCloseAnim1;
	private ImageButton btnCloseAnim2;
	private ImageButton btnCloseAnim3;

	private Button btnShareText;

	private Button btnYouTubeChosen;
	private Button btnTweet;
	private Button btnShareFacebook;
	private EditText ytLogin;
	private EditText ytPassword;

	private FrameLayout bottomShareWithText;

	private LinearLayout chooseGoogleAccountView;
	private LinearLayout buyView;

	/**
	 * ANIM. RECORDS IDS
	 * */
	private static final int TED_IDLE_BORED = 0;
	/**
	 * Each TED_* value is a position in videoIds, so the array order must match these numbers.
	 * TED_IDLE has the same value, 1, as ANIM_SMOKE.
	 */
	private static final int TED_IDLE = 1;

	private static final int TED_HIT_HEAD_1 = 2;
	private static final int TED_HIT_HEAD_2 = 3;
	private static final int TED_HIT_DICK_1 = 4;
	private static final int TED_BEATDOWN = 5;
	private static final int TED_HUMPING = 6;

	private static final int TED_DRINKING_BEER = 7;
	private static final int TED_SMOKING_CIGARETTE = 8;
	private static final int TED_SMOKING_BOND = 9;

	private static final int TED_TALK_COME_HERE = 10;
	private static final int TED_TALK_DRAW = 11;
	private static final int TED_TALK_EMAIL = 12;
	private static final int TED_TALK_I_LOVE_YOU = 13;
	private static final int TED_TOKE_ONE_MORE_TIME = 14;
	private static final int TED_GLASS_PIPE = 15;
	private static final int TED_MARTINI = 16;
	private static final int TED_WHISKEY = 17;
	private static final int TED_SMOKING_JOINT = 18;
	private static final int TED_TALK_ACTING = 19;
	private static final int TED_TALK_FUZZY = 20;
	private static final int TED_TALK_FUCKING = 21;
	private static final int TED_TALK_THUNDER = 22;
	private static final int TED_TALK_VODKA = 23;
	private static final int TED_ACTION_CANDY = 24;
	private static final int TED_TALK_CREEPING = 25;
	private static final int TED_TALK_DRIVE = 26;
	private static final int TED_ACTION_HUG = 27;
	private static final int TED_ACTION_MIDDLE_FINGER = 28;
	private static final int TED_ACTION_PUNCH = 29;
	private static final int TED_TALK_RING = 30;
	private static final int TED_ACTION_SAYS_SHIT = 31;
	private static final int TED_TALK_SNUGGLE = 32;
	private static final int TED_TALK_TWEET = 33;

	/**
	 * Length of the clip in milliseconds, set in onPrepared. playNewAnim resets it to 0 before
	 * each new clip, so timerTaskHelp keeps the overlay shown until the new clip is prepared.
	 */
	private int videoDuration = 0;

	/**
	 * Output movie path chosen in startRecord. Export, YouTube upload and email all read it, so it
	 * must be set before any of them run.
	 */
	public static String videoToSDPath;

	/**
	 * Raw resource ids, 34 entries at positions 0 to 33, matching the TED_* constants; playNewAnim
	 * builds an android.resource URI from videoIds[active_anim].
	 */
	private int[] videoIds = new int[] { R.raw.ted_idlebored, R.raw.ted_idlenew, R.raw.ted_hit_head1, R.raw.ted_hit_head2, R.raw.ted_hit_dick1, R.raw.ted_beatdown, R.raw.ted_humping,
			R.raw.ted_drinking_beer, R.raw.ted_smoking_cigarette, R.raw.ted_smoking_bond, R.raw.ted_talk_comehere, R.raw.ted_talk_draw, R.raw.ted_talk_email, R.raw.ted_talk_iloveyou,
			R.raw.ted_talk_onemoretime, R.raw.ted_glass_pipe, R.raw.ted_martini, R.raw.ted_whiskey, R.raw.ted_smoking_joint, R.raw.ted_talk_acting, R.raw.ted_talk_dirtyfuzzy,
			R.raw.ted_talk_fucking, R.raw.ted_talk_thunder, R.raw.ted_talk_vodka, R.raw.ted_candy_bar,

			R.raw.ted_creeping, R.raw.ted_drive, R.raw.ted_hug, R.raw.ted_middle_finger, R.raw.ted_punch_job, R.raw.ted_ring, R.raw.ted_says_shit, R.raw.ted_snuggle, R.raw.ted_tweet

	};

	/**
	 * Public static, so other classes can reach the Facebook client created in onCreate.
	 */
	public static Facebook mFacebook;
	/**
	 * Registered with SessionEvents only when clickShare has to log in to Facebook; it saves or
	 * clears the stored session.
	 */
	private FacebookSessionListener mFacebookSessionListener = new FacebookSessionListener();
	/**
	 * Static, so a later instance of the activity that receives the OAuth callback intent in
	 * onCreate can still read the request token that askOAuth obtained.
	 */
	private static RequestToken requestToken;
	private Twitter twitter;

	/**
	 * Codes in Message.what for socialHandler. For the _ERROR codes, Message.obj carries the error
	 * text.
	 */
	private static final int FACEBOOK_STATUS_SUCCESS = 105;
	private static final int FACEBOOK_STATUS_ERROR = 106;
	private static final int TWITTER_STATUS_SUCCESS = 103;
	private static final int TWITTER_STATUS_ERROR = 104;
	private static final int YOUTUBE_STATUS_SUCCESS = 107;
	private static final int YOUTUBE_STATUS_ERROR = 108;

	/**
	 * Chosen share target: 1 SD card, 2 Facebook, 3 Twitter, 4 YouTube, 5 email. With the initial
	 * 0, clickShare matches no case and does nothing.
	 */
	private int shareBy = 0;
	/**
	 * Set by the Twitter callback thread after the access token is stored; reopenAfterTwitter
	 * reads it once and clears it.
	 */
	private boolean goToShareView = false;
	/**
	 * Empty until a YouTube upload succeeds; after that, Facebook, Twitter and email messages add
	 * a watch link built from it.
	 */
	public String youTubeVideoID = "";
	private ImageView imageHelpBg;
	/**
	 * Created only on the soft path, where it drives timerTaskHelp.
	 */
	private Timer timerHelp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Utils.logD("onCreate MainActivity");
		FlurryAgent.onPageView();
		bottomBarAnim = (FrameLayout) findViewById(R.id.bottomBarAnim);

		topBarMain = (LinearLayout) findViewById(R.id.topBarMain);
		topBarRecord = (LinearLayout) findViewById(R.id.topBarRecord);

		progressBarRecord = (ProgressBar) findViewById(R.id.progressBarRecord);
		// While recording, the bar counts milliseconds up to 30000; playRecordedVideo later
		// changes the maximum to the number of recorded clips.
		progressBarRecord.setMax(MAX_TIME_RECORD);
		progressBarRecord.setProgress(0);

		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnStop = (Button) findViewById(R.id.btnStop);
		btnStartRecord = (Button) findViewById(R.id.btnStartRecord);
		// Recording is hidden below API 14 (Ice Cream Sandwich).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			btnStartRecord.setVisibility(View.GONE);

		Typeface gothamBold = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.otf");

		// Find services buttons
		btnYouTubeChosen = (Button) findViewById(R.id.btnYouTubeChosen);
		btnTweet = (Button) findViewById(R.id.btnTweet);
		btnShareFacebook = (Button) findViewById(R.id.btnShareFacebook);
		ytLogin = (EditText) findViewById(R.id.ytLogin);
		ytPassword = (EditText) findViewById(R.id.ytPassword);
		TextView ytLoginTitle = (TextView) findViewById(R.id.ytLoginTitle);
		TextView ytPasswordTitle = (TextView) findViewById(R.id.ytPasswordTitle);

		// Custom Fonts
		btnYouTubeChosen.setTypeface(gothamBold);
		btnTweet.setTypeface(gothamBold);
		btnShareFacebook.setTypeface(gothamBold);
		ytLoginTitle.setTypeface(gothamBold);
		ytPasswordTitle.setTypeface(gothamBold);

		mainBottomAnim = (LinearLayout) findViewById(R.id.mainBottomAnim);
		mainBottomShare = (LinearLayout) findViewById(R.id.mainBottomShare);

		shareTwitterView = (LinearLayout) findViewById(R.id.shareTwitterView);
		shareFacebookView = (LinearLayout) findViewById(R.id.shareFacebookView);
		chooseGoogleAccountView = (LinearLayout) findViewById(R.id.chooseGoogleAccountView);

		buyView = (LinearLayout) findViewById(R.id.buyView);

		bottomShareWithText = (FrameLayout) findViewById(R.id.bottomBarShare);
		btnShareText = (Button) findViewById(R.id.btnShareText);

		btnSmoke1 = (ImageButton) findViewById(R.id.btnSmoke1);
		btnSmoke2 = (ImageButton) findViewById(R.id.btnSmoke2);
		btnSmoke3 = (ImageButton) findViewById(R.id.btnSmoke3);
		btnSmoke4 = (ImageButton) findViewById(R.id.btnSmoke4);

		button1smoke = (Button) findViewById(R.id.button1smoke);
		button2drink = (Button) findViewById(R.id.button2drink);
		button5more = (Button) findViewById(R.id.button5more);
		button4actions = (Button) findViewById(R.id.button4actions);

		btnDrink1 = (ImageButton) findViewById(R.id.btnDrink1);
		btnDrink2 = (ImageButton) findViewById(R.id.btnDrink2);
		btnDrink102 = (ImageButton) findViewById(R.id.btnDrink102);
		btnDrink3 = (ImageButton) findViewById(R.id.btnDrink3);
		btnDrink4 = (ImageButton) findViewById(R.id.btnDrink4);

		btnTalk1 = (ImageButton) findViewById(R.id.btnTalk1);
		btnTalk2 = (ImageButton) findViewById(R.id.btnTalk2);
		btnTalk101 = (ImageButton) findViewById(R.id.btnTalk101);
		btnTalk102 = (ImageButton) findViewById(R.id.btnTalk102);
		btnTalk3 = (ImageButton) findViewById(R.id.btnTalk3);
		btnTalk4 = (ImageButton) findViewById(R.id.btnTalk4);
		btnTalk5 = (ImageButton) findViewById(R.id.btnTalk5);
		btnTalk6 = (ImageButton) findViewById(R.id.btnTalk6);
		btnTalk7 = (ImageButton) findViewById(R.id.btnTalk7);
		btnTalk8 = (ImageButton) findViewById(R.id.btnTalk8);
		btnTalk9 = (ImageButton) findViewById(R.id.btnTalk9);
		btnTalk10 = (ImageButton) findViewById(R.id.btnTalk10);
		btnTalk11 = (ImageButton) findViewById(R.id.btnTalk11);
		btnTalk12 = (ImageButton) findViewById(R.id.btnTalk12);
		btnTalk13 = (ImageButton) findViewById(R.id.btnTalk13);
		btnTalk14 = (ImageButton) findViewById(R.id.btnTalk14);
		btnTalk15 = (ImageButton) findViewById(R.id.btnTalk15);
		btnTalk115 = (ImageButton) findViewById(R.id.btnTalk115);

		btnAction1 = (ImageButton) findViewById(R.id.btnAction1);
		btnAction2 = (ImageButton) findViewById(R.id.btnAction2);
		btnAction102 = (ImageButton) findViewById(R.id.btnAction102);
		btnAction3 = (ImageButton) findViewById(R.id.btnAction3);
		btnAction4 = (ImageButton) findViewById(R.id.btnAction4);
		btnAction5 = (ImageButton) findViewById(R.id.btnAction5);

		btnCloseAnim1 = (ImageButton) findViewById(R.id.btnCloseAnim1);
		btnCloseAnim2 = (ImageButton) findViewById(R.id.btnCloseAnim2);
		btnCloseAnim3 = (ImageButton) findViewById(R.id.btnCloseAnim3);

		// The "more" (buy) button is shown only when Utils.VERSION equals Utils.LITE.
		if (Utils.VERSION.compareTo(Utils.LITE) == 0)
			button5more.setVisibility(View.VISIBLE);
		else
			button5more.setVisibility(View.GONE);

		// Facebook client from the app id resource; the shared async runner wraps it.
		// SessionStore.restore reloads a saved session, and the two listeners only show toasts.
		mFacebook = new Facebook(getString(R.string.facebook_app_id));
		Utils.mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(new FacebookAuthListener());
		SessionEvents.addLogoutListener(new FacebookLogoutListener());

		// Clears "youtube_account" on each launch; the login and password keys used by clickShare
		// are separate and stay stored.
		SharedPreferences settings = Utils.getPrefs(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("youtube_account", null);
		editor.commit();

		// Utils.setRunned marks the first run as done, so in the lite build the redeem request is
		// sent only once per install.
		if (Utils.getFirstRun(this)) {
			// Redeem app on appredeem on first run
			Utils.setRunned(this);
			if (Utils.VERSION.compareTo(Utils.LITE) == 0) {
				getOneTimeAppRedeem();
			}
		}

		// onTouch returns true for these two views, so touches on them are consumed there.
		mainBottomAnim.setOnTouchListener(this);

		topBarMain.setOnTouchListener(this);

		mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoView.setOnTouchListener(this);
		imageHelpBg = (ImageView) findViewById(R.id.imageHelpBg);

		// Hardware path: the help images are hidden and the video gets a fixed 1280 px wide,
		// full-height layout, centered.
		if (Utils.apiWithHardware()) {
			((ImageView) findViewById(R.id.imageHelp)).setVisibility(View.GONE);
			imageHelpBg.setVisibility(View.GONE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1280, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			mVideoView.setLayoutParams(params);

		} else {
			// SOFT
			// Hide img for talk
			timerHelp = new Timer();
			// Soft path: timerTaskHelp starts right away and runs every 41 ms on the timer's own
			// thread.
			timerHelp.schedule(timerTaskHelp, 0, 41);
		}
		// Listeners must be in place before the first clip starts so that its duration and
		// completion are caught.
		setVideoListeners();
		// active_anim starts as ANIM_SMOKE, so this null call passes the guard and starts the idle
		// loop.
		clickPlayAnim(null);

		/*
		 * TWITTER AUTH CALLBACK
		 */
		Uri uri = this.getIntent().getData();
		// The activity is relaunched with a data URI that starts with the Twitter callback URL;
		// the verifier is read from the query parameter named in resources.
		if (uri != null && uri.toString().startsWith(getString(R.string.twitter_callback_url))) {

			Utils.logD("Handle OAuth Callback: " + uri.toString());
			final String verifier = uri.getQueryParameter(getString(R.string.twitter_iextra_oauth_verifier));
			Utils.logD("verifier: " + verifier);

			// A freshly created instance has no client yet, so a consumer-only one is built to
			// trade the request token for an access token.
			if (twitter == null) {
				twitter = createTwitterObject();
			}

			// The token exchange is a network call, so it runs off the UI thread. If it fails the
			// thread just returns; if it works, token and secret are committed, goToShareView is
			// set, and reopenAfterTwitter is posted to the UI thread.
			Thread loadAccessToken = new Thread() {
				@Override
				public void run() {
					AccessToken accessToken = null;
					try {
						accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					} catch (TwitterException e1) {
						Utils.logE("Twitter getOAuthAccessToken error: " + e1.getMessage());
					}
					if (accessToken == null)
						return;
					goToShareView = true;
					SharedPreferences.Editor e = Utils.getPrefs(MainActivity.this).edit();
					e.putString("oauth_token", accessToken.getToken());
					e.putString("oauth_token_secret", accessToken.getTokenSecret());
					e.commit();

					handler.post(new Runnable() {

						@Override
						public void run() {
							reopenAfterTwitter();
						}
					});
					super.run();
				}
			};
			loadAccessToken.start();
		} else {
			// On every launch that is not a Twitter callback, the info screen opens over this
			// activity.
			showMenuInfo();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timers stops their tasks from posting to views of a destroyed activity.
		if (timerHelp != null)
			timerHelp.cancel();
		if (timer != null)
			timer.cancel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Utils.logD("onStart MainActivity");
		// A saved list replaces the in-memory one only when it is non-empty. The preference is
		// then cleared, so a saved list is restored at most once.
		ArrayList<Integer> localArrayRecordedVideos = new ArrayList<Integer>();
		localArrayRecordedVideos = Utils.getIntegerArrayPref(this, "recorded_videos");
		if (localArrayRecordedVideos.size() > 0)
			arrayRecordedVideos = localArrayRecordedVideos;
		Utils.clearIntegerArrayPref(this, "recorded_videos");
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		Utils.logD("onStop MainActivity");
		// Saves only a finished, non-empty recording; a cancelled or active recording is not kept.
		if (wasRecorded && arrayRecordedVideos.size() > 0) {
			Utils.setIntegerArrayPref(this, "recorded_videos", arrayRecordedVideos);
		}
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause() {
		Utils.logD("onPause MainActivity");
		// The clip pauses with the activity and resumes in onResume.
		mVideoView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.logD("onResume MainActivity");
		Utils.logD("onResume Utils.VERSION " + Utils.VERSION);
		mVideoView.start();
	}

	public void finish() {
		Utils.logD("finish");
		// Same cancels as onDestroy; Timer.cancel has no effect when called a second time.
		if (timerHelp != null)
			timerHelp.cancel();
		if (timer != null)
			timer.cancel();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the Facebook client so it can finish a login started by
		// authorize; request code 100 only shows an upload toast.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			Utils.toster("Movie uploaded", MainActivity.this);
			break;
		}
	}

	private void getOneTimeAppRedeem() {
		// Reads the telephony device id. A null or empty id is only logged and reported to Flurry;
		// otherwise a GET carrying the id is handed to AppRedeemRequestTask, whose response is not
		// used.
		final TelephonyManager tm = (TelephonyManager) getSystemService(MainActivity.TELEPHONY_SERVICE);
		if (tm != null) {
			final String device_id = tm.getDeviceId();
			if (null == device_id || 0 == device_id.length()) {
				Utils.logD("IMEI is null, probably tablet device.");
				FlurryAgent.onError("appredeem", "IMEI is null, probably tablet device.", "MainActivity");

			} else {
				try {
					String uri = "http://d1.appredeem.com/redeem_android.php?uuid=" + device_id + "&appid=YOUR_APPREDEEM_APP_ID&ssk=YOUR_APPREDEEM_SSK";
					Utils.logD("AppRedeemRequestTask sending request");
					new AppRedeemRequestTask().execute(uri);
				} catch (Exception e) {
					Utils.logE("AppRedeemRequestTask error: " + e.getMessage());
					FlurryAgent.onError("appredeem", e.getMessage(), "Exception");
					e.printStackTrace();
				}

			}
		}
	}

	// Helpers
	private void setVideoListeners() {
		// onPrepared stores the clip length for the overlay timer and installs a completion
		// listener. On completion the state resets to idle and clickPlayAnim(null) runs, which
		// starts the next idle clip or, while replaying, the next recorded clip.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoDuration = mp.getDuration();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						active_anim = ANIM_SMOKE;
						clickPlayAnim(null);
					}
				});
			}
		});
	}

	/**
	 * Public handler for XML onClick, also called with null from completion and internal paths.
	 * While a chosen clip is playing (not idle) and nothing has been recorded, taps are ignored
	 * until the clip ends.
	 */
	public void clickPlayAnim(View v) {
		if (active_anim != ANIM_SMOKE && !wasRecorded) {
			return;
		}
		videoDuration = 0;
		active_anim = ANIM_SMOKE;
		String playedAnim = "";
		// Maps the clicked view to a clip. For example btnSmoke2 or button1smoke gives 8,
		// TED_SMOKING_CIGARETTE, which plays videoIds[8]. No match, including null, leaves the
		// idle value.
		if (v == btnSmoke1) {
			active_anim = TED_SMOKING_BOND;
			playedAnim = "TED_SMOKING_BOND";
		} else if (v == btnSmoke2 || v == button1smoke) {
			active_anim = TED_SMOKING_CIGARETTE;
			playedAnim = "TED_SMOKING_CIGARETTE";
		} else if (v == btnSmoke3) {
			active_anim = TED_SMOKING_JOINT;
			playedAnim = "TED_SMOKING_JOINT";
		} else if (v == btnSmoke4) {
			active_anim = TED_GLASS_PIPE;
			playedAnim = "TED_GLASS_PIPE";
		} else if (v == btnDrink1 || v == button2drink) {
			active_anim = TED_DRINKING_BEER;
			playedAnim = "TED_DRINKING_BEER";
		} else if (v == btnDrink2 || v == btnDrink102) {
			active_anim = TED_HUMPING;
			playedAnim = "TED_HUMPING";
		} else if (v == btnDrink3) {
			active_anim = TED_WHISKEY;
			playedAnim = "TED_WHISKEY";
		} else if (v == btnDrink4) {
			active_anim = TED_MARTINI;
			playedAnim = "TED_MARTINI";
		} else if (v == btnTalk1 || v == btnTalk101) {
			active_anim = TED_TALK_I_LOVE_YOU;
			playedAnim = "TED_TALK_I_LOVE_YOU";
		} else if (v == btnTalk2 || v == btnTalk102) {
			active_anim = TED_TALK_DRAW;
			playedAnim = "TED_TALK_DRAW";
		} else if (v == btnTalk3) {
			active_anim = TED_TOKE_ONE_MORE_TIME;
			playedAnim = "TED_TOKE_ONE_MORE_TIME";
		} else if (v == btnTalk4) {
			active_anim = TED_TALK_COME_HERE;
			playedAnim = "TED_TALK_COME_HERE";
		} else if (v == btnTalk5) {
			active_anim = TED_TALK_EMAIL;
			playedAnim = "TED_TALK_EMAIL";
		} else if (v == btnTalk6) {
			active_anim = TED_TALK_THUNDER;
			playedAnim = "TED_TALK_THUNDER";
		} else if (v == btnTalk7) {
			active_anim = TED_TALK_ACTING;
			playedAnim = "TED_TALK_ACTING";
		} else if (v == btnTalk8) {
			active_anim = TED_TALK_FUZZY;
			playedAnim = "TED_TALK_FUZZY";
		} else if (v == btnTalk9) {
			active_anim = TED_TALK_VODKA;
			playedAnim = "TED_TALK_VODKA";
		} else if (v == btnTalk10) {
			active_anim = TED_TALK_FUCKING;
			playedAnim = "TED_TALK_FUCKING";
		} else if (v == btnTalk11) {
			active_anim = TED_TALK_DRIVE;
			playedAnim = "TED_TALK_DRIVE";
		} else if (v == btnTalk12) {
			active_anim = TED_TALK_RING;
			playedAnim = "TED_TALK_RING";
		} else if (v == btnTalk13) {
			active_anim = TED_TALK_CREEPING;
			playedAnim = "TED_TALK_CREEPING";
		} else if (v == btnTalk14) {
			active_anim = TED_TALK_TWEET;
			playedAnim = "TED_TALK_TWEET";
		} else if (v == btnTalk15 || v == btnTalk115) {
			active_anim = TED_TALK_SNUGGLE;
			playedAnim = "TED_TALK_SNUGGLE";
		} else if (v == btnAction1) {
			active_anim = TED_ACTION_MIDDLE_FINGER;
			playedAnim = "TED_ACTION_MIDDLE_FINGER";
		} else if (v == btnAction2 || v == btnAction102) {
			active_anim = TED_ACTION_SAYS_SHIT;
			playedAnim = "TED_ACTION_SAYS_SHIT";
		} else if (v == btnAction3) {
			active_anim = TED_ACTION_PUNCH;
			playedAnim = "TED_ACTION_PUNCH";
		} else if (v == btnAction4) {
			active_anim = TED_ACTION_HUG;
			playedAnim = "TED_ACTION_HUG";
		} else if (v == btnAction5) {
			active_anim = TED_ACTION_CANDY;
			playedAnim = "TED_ACTION_CANDY";
		}
		// Internal null calls log nothing to Flurry.
		if (v != null)
			FlurryAgent.logEvent("Animation played: " + playedAnim);

		// With no clip chosen, idle plays are counted. Calls 1 to 3 play the idle clip, and the
		// fourth plays TED_IDLE_BORED (index 0) and resets the count. Any chosen clip resets it to
		// 0.
		if (active_anim == ANIM_SMOKE) {
			idle_count += 1;
			if (idle_count == 4) {
				idle_count = 0;
				active_anim = TED_IDLE_BORED;
			}
		} else {
			idle_count = 0;
		}

		// During recording every played index is appended, including idle and bored clips from the
		// null calls made on completion.
		if (isRecording) {
			arrayRecordedVideos.add(active_anim);
			Utils.logE("ADDED " + active_anim);
		}
		// In replay mode the recorded entry replaces whatever was picked above, and the position
		// advances. Once the list is used up, the progress task is cancelled and the Play button
		// comes back. The idle clip is still loaded below, and the posted runnable pauses it.
		if (wasRecorded) {
			if (playRecordedCount < arrayRecordedVideos.size()) {
				active_anim = arrayRecordedVideos.get(playRecordedCount++);
				Utils.logE("PLAY " + active_anim);
			} else {
				if (timerTaskRecord != null)
					timerTaskRecord.cancel();
				handler.post(new Runnable() {

					@Override
					public void run() {
						btnStop.setVisibility(View.GONE);
						btnPlay.setVisibility(View.VISIBLE);
						mVideoView.pause();
					}
				});
			}
		}

		playNewAnim(v);

		// Category buttons button1smoke and button2drink leave the bottom bar as it is; any other
		// clip button fades it out.
		if (v != null) {
			if (v != button1smoke && v != button2drink) {
				hideBottomBar(null);
			}
		}

	}

	private void playNewAnim(View v) {
		// Resetting the duration makes the overlay timer show the overlay until onPrepared sets
		// the new length.
		videoDuration = 0;
		if (!Utils.apiWithHardware()) {
			// SOFT
			handler.post(runnableShow);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Uri uri2 = Uri.parse("android.resource://" + MainActivity.this.getPackageName() + "/" + videoIds[active_anim]);
					mVideoView.setVideoURI(uri2);
					mVideoView.start();
				}
			}, TIME_STATIC_FRAME);

		} else {
			// HARDWARE
			Uri uri2 = Uri.parse("android.resource://" + getPackageName() + "/" + videoIds[active_anim]);
			mVideoView.setVideoURI(uri2);
			mVideoView.start();
		}
	}

	public void buyItems(View v) {
		Utils.logD("Bought items");
		FlurryAgent.logEvent("Bought ITEMS");
		// Opens the full version's store page, then closes the buy window without restarting the
		// video; only closeBuyWindow(View) restarts it.
		Utils.openWebURL("https://play.google.com/store/apps/details?id=com.nbcuni.universal.talkingted.full", this);
		closeBuyWindow();
	}

	public void showBuyWindow(View v) {
		// The video is paused while the buy window is shown; closeBuyWindow(View) starts it again.
		mVideoView.pause();
		buyView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
		buyView.startAnimation(anim);
	}

	public void closeBuyWindow(View v) {
		mVideoView.start();
		FlurryAgent.logEvent("Cancel Buy Lines");
		closeBuyWindow();
	}

	public void closeBuyWindow() {
		// The window stays visible during the fade-out and is set to GONE only when the animation
		// ends.
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		buyView.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				buyView.setVisibility(View.GONE);
			}
		});
	}

	public void showMenuInfo() {
		FlurryAgent.onPageView();
		Intent intent = new Intent(this, InfoActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void showMenuInfo(View v) {
		// Same as showMenuInfo() but with a View parameter so it can be an XML onClick handler.
		FlurryAgent.onPageView();
		Intent intent = new Intent(this, InfoActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void showBottomBar(View v) {
		// The clicked view's tag must be a numeric string matching an ANIM_* value; anything else
		// makes parseInt throw. Every item is hidden first, then the chosen category's subset is
		// shown.
		int tag = Integer.parseInt((String) v.getTag());
		btnDrink1.setVisibility(View.GONE);
		btnDrink2.setVisibility(View.GONE);
		btnDrink102.setVisibility(View.GONE);
		btnDrink3.setVisibility(View.GONE);
		btnDrink4.setVisibility(View.GONE);

		btnSmoke1.setVisibility(View.GONE);
		btnSmoke2.setVisibility(View.GONE);
		btnSmoke3.setVisibility(View.GONE);
		btnSmoke4.setVisibility(View.GONE);

		btnTalk1.setVisibility(View.GONE);
		btnTalk2.setVisibility(View.GONE);
		btnTalk101.setVisibility(View.GONE);
		btnTalk102.setVisibility(View.GONE);
		btnTalk3.setVisibility(View.GONE);
		btnTalk4.setVisibility(View.GONE);
		btnTalk5.setVisibility(View.GONE);
		btnTalk6.setVisibility(View.GONE);
		btnTalk7.setVisibility(View.GONE);
		btnTalk8.setVisibility(View.GONE);
		btnTalk9.setVisibility(View.GONE);
		btnTalk10.setVisibility(View.GONE);
		btnTalk11.setVisibility(View.GONE);
		btnTalk12.setVisibility(View.GONE);
		btnTalk13.setVisibility(View.GONE);
		btnTalk14.setVisibility(View.GONE);
		btnTalk15.setVisibility(View.GONE);
		btnTalk115.setVisibility(View.GONE);

		btnAction1.setVisibility(View.GONE);
		btnAction2.setVisibility(View.GONE);
		btnAction102.setVisibility(View.GONE);
		btnAction3.setVisibility(View.GONE);
		btnAction4.setVisibility(View.GONE);
		btnAction5.setVisibility(View.GONE);

		btnCloseAnim1.setVisibility(View.GONE);
		btnCloseAnim2.setVisibility(View.GONE);
		btnCloseAnim3.setVisibility(View.GONE);

		LinearLayout linearLayoutAnim = (LinearLayout) findViewById(R.id.linearLayoutAnim);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayoutAnim.getLayoutParams();

		// Lite build: the smoke and drink categories play a clip at once (cigarette or beer) and
		// hide the bar, while speak and action show small subsets of buttons.
		if (Utils.VERSION.compareTo(Utils.LITE) == 0) {
			switch (tag) {
			case ANIM_SMOKE:
				clickPlayAnim(button1smoke);
				bottomBarAnim.setVisibility(View.GONE);
				break;
			case ANIM_DRINK:
				clickPlayAnim(button2drink);
				bottomBarAnim.setVisibility(View.GONE);
				break;
			case ANIM_SPEAK: {
				Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
				bottomBarAnim.setVisibility(View.VISIBLE);
				bottomBarAnim.startAnimation(anim);
				linearLayoutAnim.setBackgroundResource(R.drawable.frame2_1);
				// Anim. Linear Layout Params
				btnTalk101.setVisibility(View.VISIBLE);
				btnTalk102.setVisibility(View.VISIBLE);
				btnTalk115.setVisibility(View.VISIBLE);
				btnTalk3.setVisibility(View.VISIBLE);
				btnTalk4.setVisibility(View.VISIBLE);
				btnTalk5.setVisibility(View.VISIBLE);
				btnCloseAnim1.setVisibility(View.INVISIBLE);
				btnCloseAnim2.setVisibility(View.VISIBLE);
				params.gravity = Gravity.RIGHT;
				linearLayoutAnim.setLayoutParams(params);
				// applyDimension multiplies by the screen density; 30 dp at density 2.0 gives 60
				// px of right padding.
				int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				bottomBarAnim.setPadding(0, 0, value, 0);
			}
				break;
			case ANIM_ACTION: {
				Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
				bottomBarAnim.setVisibility(View.VISIBLE);
				bottomBarAnim.startAnimation(anim);
				linearLayoutAnim.setBackgroundResource(R.drawable.frame4_1);
				// Anim. Linear Layout Params
				btnDrink102.setVisibility(View.VISIBLE);
				btnAction3.setVisibility(View.VISIBLE);
				btnAction4.setVisibility(View.VISIBLE);
				btnAction102.setVisibility(View.VISIBLE);
				btnCloseAnim1.setVisibility(View.VISIBLE);
				params.gravity = Gravity.RIGHT;
				linearLayoutAnim.setLayoutParams(params);
				int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				bottomBarAnim.setPadding(0, 0, value, 0);
			}
				break;
			}
		} else {
			// Full build: the bar always fades in, then the background, visible buttons, close
			// button, gravity and padding are set for the category.
			Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);

			bottomBarAnim.setVisibility(View.VISIBLE);
			bottomBarAnim.startAnimation(anim);

			switch (tag) {
			case ANIM_SMOKE:
				linearLayoutAnim.setBackgroundResource(R.drawable.frame1);
				// Anim. Linear Layout Params
				btnSmoke1.setVisibility(View.VISIBLE);
				btnSmoke2.setVisibility(View.VISIBLE);
				btnSmoke3.setVisibility(View.VISIBLE);
				btnSmoke4.setVisibility(View.VISIBLE);
				btnCloseAnim1.setVisibility(View.VISIBLE);

				params.gravity = Gravity.LEFT;
				linearLayoutAnim.setLayoutParams(params);
				bottomBarAnim.setPadding(0, 0, 0, 0);
				break;
			case ANIM_DRINK:
			{
				linearLayoutAnim.setBackgroundResource(R.drawable.frame2_1);
				// Anim. Linear Layout Params
				btnDrink1.setVisibility(View.VISIBLE);
				btnDrink3.setVisibility(View.VISIBLE);
				btnDrink4.setVisibility(View.VISIBLE);
				btnCloseAnim1.setVisibility(View.VISIBLE);

				params.gravity = Gravity.CENTER_HORIZONTAL;
				linearLayoutAnim.setLayoutParams(params);

				// 40 dp at density 1.5 gives 60 px of right padding, which shifts the centered
				// drink row.
				int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
				bottomBarAnim.setPadding(0, 0, value, 0);
			}
				break;
			case ANIM_SPEAK:
			{
				linearLayoutAnim.setBackgroundResource(R.drawable.frame4_1);
				// Anim. Linear Layout Params
				btnTalk1.setVisibility(View.VISIBLE);
				btnTalk2.setVisibility(View.VISIBLE);
				btnTalk3.setVisibility(View.VISIBLE);
				btnTalk4.setVisibility(View.VISIBLE);
				btnTalk5.setVisibility(View.VISIBLE);
				btnTalk6.setVisibility(View.VISIBLE);
				btnTalk7.setVisibility(View.VISIBLE);
				btnTalk8.setVisibility(View.VISIBLE);
				btnTalk9.setVisibility(View.VISIBLE);
				btnTalk10.setVisibility(View.VISIBLE);
				btnTalk11.setVisibility(View.VISIBLE);
				btnTalk12.setVisibility(View.VISIBLE);
				btnTalk13.setVisibility(View.VISIBLE);
				btnTalk14.setVisibility(View.VISIBLE);
				btnTalk15.setVisibility(View.VISIBLE);
				btnCloseAnim1.setVisibility(View.INVISIBLE);
				btnCloseAnim2.setVisibility(View.INVISIBLE);
				btnCloseAnim3.setVisibility(View.VISIBLE);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				linearLayoutAnim.setLayoutParams(params);
				int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				bottomBarAnim.setPadding(0, 0, value, 0);
			}
				break;
			case ANIM_ACTION:
			{
				linearLayoutAnim.setBackgroundResource(R.drawable.frame10);
				// Anim. Linear Layout Params
				btnDrink2.setVisibility(View.VISIBLE);
				btnAction1.setVisibility(View.VISIBLE);
				btnAction2.setVisibility(View.VISIBLE);
				btnAction3.setVisibility(View.VISIBLE);
				btnAction4.setVisibility(View.VISIBLE);
				btnAction5.setVisibility(View.VISIBLE);
				btnCloseAnim1.setVisibility(View.INVISIBLE);
				btnCloseAnim2.setVisibility(View.VISIBLE);
				params.gravity = Gravity.RIGHT;
				linearLayoutAnim.setLayoutParams(params);
				int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
				bottomBarAnim.setPadding(0, 0, value, 0);
			}
				break;
			}
		}
	}

	public void hideBottomBar(View v) {
		// Fades out the category bar and removes it from layout when the fade ends.
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		bottomBarAnim.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				bottomBarAnim.setVisibility(View.GONE);
			}
		});
	}

	/*
	 * Record TED
	 */
	private void showAnimBar() {
		// Cross-fade: the share bar fades out, and only when that ends is it removed and the
		// animation bar faded in, so the two are never shown together.
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mainBottomShare.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
				mainBottomAnim.setVisibility(View.VISIBLE);
				mainBottomAnim.startAnimation(anim);
			}
		});
		mainBottomShare.startAnimation(anim);
	}

	private void showRecordBar() {
		// Same cross-fade pattern, swapping the main top bar for the recording top bar.
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				topBarMain.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
				topBarRecord.setVisibility(View.VISIBLE);
				topBarRecord.startAnimation(anim);
			}
		});
		topBarMain.startAnimation(anim);
	}

	private void hideRecordBar() {
		// Reverse of showRecordBar: the recording top bar fades out and the main one fades back
		// in.
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				topBarRecord.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
				topBarMain.setVisibility(View.VISIBLE);
				topBarMain.startAnimation(anim);
			}
		});
		topBarRecord.startAnimation(anim);

	}

	public void startRecord(View v) {

		// FileUtils.createMovieName picks the output path before anything is recorded; later
		// export, upload and email all use it.
		videoToSDPath = FileUtils.createMovieName(1);
		FlurryAgent.logEvent("Start recording");
		btnStop.setVisibility(View.VISIBLE);
		btnPlay.setVisibility(View.GONE);

		// Setting the idle value lets clickPlayAnim pass its guard and restart the idle clip. That
		// happens before isRecording is set and the list is cleared, so the starting clip is not
		// part of the recording.
		idle_count = 0;
		active_anim = TED_IDLE;
		clickPlayAnim(null);
		isRecording = true;
		arrayRecordedVideos.clear();
		showRecordBar();

		timeRecord = 0;
		progressBarRecord.setProgress(0);
		progressBarRecord.setMax(MAX_TIME_RECORD);
		// Runs on the Timer thread every 500 ms, starting at once. The first run makes timeRecord
		// 500 and the 60th, about 29.5 s later, makes it 30000. The task then cancels itself and
		// posts stopRecord to the UI thread.
		timerTaskRecord = new TimerTask() {
			public void run() {
				timeRecord += 500;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressBarRecord.setProgress(timeRecord);
					}
				});
				if (timeRecord == MAX_TIME_RECORD) {
					cancel();
					handler.post(new Runnable() {
						@Override
						public void run() {
							stopRecord(null);
						}
					});
				}
			}
		};
		timer.schedule(timerTaskRecord, 0, 500);
	}

	/**
	 * Has two roles. If a recording already exists, it stops replay by pausing and cancelling the
	 * progress task. Otherwise it ends the recording: the flags are flipped, the countdown is
	 * cancelled and the video paused.
	 */
	public void stopRecord(View v) {
		FlurryAgent.logEvent("Stop recording");
		btnStop.setVisibility(View.GONE);
		btnPlay.setVisibility(View.VISIBLE);

		if (wasRecorded) {
			if (mVideoView != null)
				mVideoView.pause();
			if (timerTaskRecord != null)
				timerTaskRecord.cancel();
		} else {
			isRecording = false;
			wasRecorded = true;
			if (timerTaskRecord != null)
				timerTaskRecord.cancel();
			timerTaskRecord = null;
			if (mVideoView != null)
				mVideoView.pause();

			// Hardware path: the animation bar is swapped for the share bar. Soft path: the
			// animation bar only fades out, and the share bar is not shown here.
			if (Utils.apiWithHardware()) {
				showShareBar(false);
			} else {
				Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
				anim.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {

						mainBottomAnim.setVisibility(View.GONE);
					}
				});
				mainBottomAnim.startAnimation(anim);
			}
		}
	}

	public void cancelRecord(View v) {
		FlurryAgent.logEvent("Cancel recording");
		// Both flags are cleared before clickPlayAnim runs, so it plays the idle clip instead of
		// replaying. The list itself is cleared at the next startRecord.
		isRecording = false;
		wasRecorded = false;
		idle_count = 0;
		active_anim = TED_IDLE;
		clickPlayAnim(null);
		hideRecordBar();
		if (timerTaskRecord != null) {
			timerTaskRecord.cancel();
			timerTaskRecord = null;
		}
		// The animation bar is brought back if the share bar is showing or the animation bar was
		// hidden by stopRecord.
		if (mainBottomShare.getVisibility() == View.VISIBLE || mainBottomAnim.getVisibility() == View.GONE)
			showAnimBar();
	}

	public void playRecordedVideo(View v) {
		FlurryAgent.logEvent("Play recorded video");
		btnStop.setVisibility(View.VISIBLE);
		btnPlay.setVisibility(View.GONE);
		// Replay starts from position 0. clickPlayAnim(null) passes its guard because wasRecorded
		// is true, and plays entry 0. With an empty list it goes straight to the end-of-list
		// branch.
		playRecordedCount = 0;
		clickPlayAnim(null);
		progressBarRecord.setProgress(0);
		// Progress is counted in clips here, not milliseconds. With 5 entries, the count becomes 1
		// as entry 0 starts and reaches 5 as the last one starts.
		progressBarRecord.setMax(arrayRecordedVideos.size());

		Utils.logD("arrayRecordedVideos: " + arrayRecordedVideos.size());

		// Every 500 ms the replay position is posted to the progress bar; clickPlayAnim cancels
		// this task when the list runs out.
		timerTaskRecord = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressBarRecord.setProgress(playRecordedCount);
					}
				});
			}
		};
		timer.schedule(timerTaskRecord, 0, 500);
	}

	/**
	 * Cross-fades the animation bar into the share bar. If asked, the Twitter window opens only
	 * after the fade-in has started, so it appears above the share bar.
	 */
	private void showShareBar(final boolean showTwitterWindow) {
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mainBottomAnim.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
				mainBottomShare.setVisibility(View.VISIBLE);
				mainBottomShare.startAnimation(anim);
				if (showTwitterWindow) {
					showTwitterWindow();
				}
			}
		});
		mainBottomAnim.startAnimation(anim);
	}

	private void showShareBarWithText() {
		// Confirmation strip whose background frame (set by the click*Share handlers) shows which
		// target was picked.
		bottomShareWithText.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
		bottomShareWithText.startAnimation(anim);
	}

	private void hideShareBarWithText() {
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				bottomShareWithText.setVisibility(View.GONE);
			}
		});
		bottomShareWithText.startAnimation(anim);
	}

	public void clickSDCardShare(View v) {
		// Each click*Share handler only records the target in shareBy and shows the confirmation
		// strip; clickShare does the work.
		btnShareText.setBackgroundResource(R.drawable.frame_sd);
		showShareBarWithText();
		shareBy = 1;
	}

	public void clickFacebookShare(View v) {
		btnShareText.setBackgroundResource(R.drawable.frame_facebook);
		showShareBarWithText();
		shareBy = 2;
	}

	public void clickTwitterShare(View v) {
		btnShareText.setBackgroundResource(R.drawable.frame_twitter);
		showShareBarWithText();
		shareBy = 3;
	}

	public void clickYoutubeShare(View v) {
		btnShareText.setBackgroundResource(R.drawable.frame_youtube);
		showShareBarWithText();
		shareBy = 4;
	}

	public void clickEmailShare(View v) {
		btnShareText.setBackgroundResource(R.drawable.frame_email);
		showShareBarWithText();
		shareBy = 5;
	}

	/**
	 * Runs the target stored in shareBy after hiding the confirmation strip.
	 */
	public void clickShare(View v) {
		hideShareBarWithText();
		switch (shareBy) {
		case 1:
			FlurryAgent.logEvent("Save to SD card");
			// exportVideo returns true only when the output file already exists, and then only a
			// toast is shown. Otherwise the editor is launched to build the file.
			if (exportVideo("TED"))
				Utils.toster(getString(R.string.movie_exists), MainActivity.this);
			break;
		case 2:
			FlurryAgent.logEvent("Save via Facebook");
			// With a valid session the message window opens directly. Otherwise
			// FacebookSessionListener is registered to save the session, and login starts;
			// LoginDialogListener opens the window when login completes.
			if (mFacebook.isSessionValid()) {
				Utils.logI("Facebook session is valid");
				showFacebookWindow();
			} else {
				Utils.logI("Facebook session is not valid");
				SessionEvents.addAuthListener(mFacebookSessionListener);
				SessionEvents.addLogoutListener(mFacebookSessionListener);
				mFacebook.authorize(this, Utils.mFacebookPermissions, new LoginDialogListener());
			}
			break;
		case 3:
			FlurryAgent.logEvent("Save via Twitter");
			// A stored access token opens the tweet window. Otherwise askOAuth starts the browser
			// authorization, and the callback relaunch finishes it in onCreate.
			if (isConnected()) {
				showTwitterWindow();
			} else {
				askOAuth();
			}
			break;
		case 4:
			FlurryAgent.logEvent("Upload to YouTube");
			// Upload needs the exported file; the saved login and password are filled in from
			// preferences first.
			if (ifVideoExists()) {
				SharedPreferences settings = Utils.getPrefs(this);
				ytLogin.setText(settings.getString("youtube_account_login", null));
				ytPassword.setText(settings.getString("youtube_account_password", null));
				showYouTubeWindow();
			} else {
				Utils.toster(getString(R.string.save_movie_first), MainActivity.this);
			}
			break;
		case 5:
			FlurryAgent.logEvent("Save via Email");
			if (ifVideoExists()) {
				try {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					String message = getString(R.string.social_message) + " " + getString(R.string.social_caption);
					// The YouTube link is added only after a successful upload in this session.
					if (youTubeVideoID.length() > 0)
						message += " Check http://www.youtube.com/watch?v=" + youTubeVideoID;
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.social_name));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
					emailIntent.setType("video/mp4");
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(videoToSDPath)));
					// Prefer the Gmail app when it is installed
					List<ResolveInfo> matches = getPackageManager().queryIntentActivities(emailIntent, 0);
					ResolveInfo best = null;
					for (final ResolveInfo info : matches)
						if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
							best = info;
					if (best != null)
						emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
					// An exception from building or starting the intent, such as no app to handle
					// it, is only printed.
					startActivity(emailIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Utils.toster(getString(R.string.save_movie_first), MainActivity.this);
			}
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the animation bar and the main top bar are consumed; all other views get
		// false so their normal handling goes on.
		boolean consumed = false;
		if (v != mainBottomAnim && v != topBarMain) {

			// Only a press on the video counts, and only while idle and not replaying. The clip is
			// then chosen from the vertical touch position alone.
			if (event.getAction() == MotionEvent.ACTION_DOWN && v == mVideoView && active_anim == ANIM_SMOKE && !wasRecorded) {
				idle_count = 0;
				float x = event.getX();
				float y = event.getY();
				String playedAnim = "";
				// Bottom third, for example y > 600 on a 900 px view. The flag flips on each tap,
				// so the first tap plays TED_HIT_DICK_1 and the next plays TED_BEATDOWN.
				if (y > v.getHeight() - v.getHeight() / 3) {
					// Hit dick
					beat_dick = beat_dick ? false : true;
					if (beat_dick) {
						active_anim = TED_HIT_DICK_1;
						playedAnim = "TED_HIT_DICK_1";
					} else {
						active_anim = TED_BEATDOWN;
						playedAnim = "TED_BEATDOWN";
					}
				} else if (y > v.getHeight() / 3) {
					// Hit head
					beat_head = beat_head ? false : true;

					if (beat_head) {
						active_anim = TED_HIT_HEAD_1;
						playedAnim = "TED_HIT_HEAD_1";
					} else {
						active_anim = TED_HIT_HEAD_2;
						playedAnim = "TED_HIT_HEAD_2";
					}
				}
				if (v != null)
					FlurryAgent.logEvent("Animation played: " + playedAnim);
				// Touch-chosen clips are recorded the same way as button-chosen ones.
				if (isRecording) {
					arrayRecordedVideos.add(active_anim);
					Utils.logE("ADDED " + active_anim);
				}
				playNewAnim(v);
			}
			consumed = false;
		} else
			consumed = true;
		return consumed;
	}

	/*********************************************************/
	/*
	 * FACEBOOK
	 */
	/*********************************************************/

	public void clickFacebook(View v) {
		sendFacebookMessage();
	}

	public void sendFacebookMessage() {

		// The post runs on a worker thread because Facebook.request is a blocking network call;
		// the result is reported through socialHandler. Only IOException is caught here.
		Thread facebookThread = new Thread() {
			@Override
			public void run() {
				Utils.logI("sendFacebookMessage");

				EditText facebookMessage = (EditText) findViewById(R.id.facebookMessage);
				String message = facebookMessage.getText().toString();
				// The YouTube link is appended only after a successful upload.
				if (youTubeVideoID.length() > 0)
					message += " http://www.youtube.com/watch?v=" + youTubeVideoID;
				Bundle params = new Bundle();
				params.putString("caption", getString(R.string.social_caption));
				params.putString("description", getString(R.string.social_description));
				params.putString("picture", "http://www.promo-site.example/images/app_icon.png");
				params.putString("name", getString(R.string.social_name));
				params.putString("message", message);
				try {
					mFacebook.request("me/feed", params, "POST");
					socialHandler.sendEmptyMessage(FACEBOOK_STATUS_SUCCESS);
				} catch (IOException e) {
					socialHandler.sendMessage(Message.obtain(socialHandler, FACEBOOK_STATUS_ERROR, e.getMessage()));
				}
				super.run();
			}
		};
		facebookThread.start();
		// The window is closed right away, without waiting for the post to finish.
		closeAnimFacebookWindow();
	}

	/*********************************************************/
	/*
	 * FACEBOOK AUTH.
	 */
	/*********************************************************/

	public class FacebookAuthListener implements SessionEvents.AuthListener {

		/**
		 * Registered in onCreate; it only shows toasts for login outcomes sent through
		 * SessionEvents.
		 */
		public void onAuthSucceed() {
			Utils.toster("You have logged in! ", MainActivity.this);
		}

		public void onAuthFail(String error) {
			Utils.toster("Login Failed: " + error, MainActivity.this);
		}
	}

	public class FacebookLogoutListener implements SessionEvents.LogoutListener {
		/**
		 * Registered in onCreate; it only shows toasts around logout.
		 */
		public void onLogoutBegin() {
			Utils.toster("Logging out...", MainActivity.this);
		}

		public void onLogoutFinish() {
			Utils.toster("You have logged out! ", MainActivity.this);
		}
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// Passes the dialog outcome to SessionEvents so every registered auth listener runs.
			// On success the message window opens.
			SessionEvents.onLoginSuccess();
			Utils.logI("Facebook onComplete");
			showFacebookWindow();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			Utils.logE("onFacebookError: " + error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			Utils.logE("onError: " + error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
			Utils.logI("onCancel");
		}
	}

	/**
	 * Saves the Facebook session when login succeeds and clears it when logout ends, so
	 * SessionStore.restore in onCreate can reuse it.
	 */
	private class FacebookSessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		public void onAuthSucceed() {
			SessionStore.save(mFacebook, MainActivity.this);
		}

		public void onAuthFail(String error) {
			Utils.logE("onAuthFail: " + error);
		}

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
			SessionStore.clear(MainActivity.this);
		}
	}

	public class UpdateStatusListener extends BaseDialogListener {
		@Override
		public void onComplete(Bundle values) {
			// A returned post_id means the status update succeeded; without one a failure toast is
			// shown.
			final String postId = values.getString("post_id");
			if (postId != null) {
				Utils.toster("Your Facebook Status has been updated", MainActivity.this);
			} else {
				Utils.toster("Sorry, you Facebook Status hasn't been updated", MainActivity.this);
			}
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Utils.tosterLong("Facebook Error: " + e.getMessage(), MainActivity.this);
		}

		@Override
		public void onCancel() {
			// Shows two toasts for a cancel: one from the application context and one through
			// Utils.toster.
			Toast toast = Toast.makeText(getApplicationContext(), "Update status cancelled", Toast.LENGTH_SHORT);
			toast.show();
			Utils.toster("Facebook Status update cancelled", MainActivity.this);
		}
	}

	public void showFacebookWindow() {
		// The video is paused while the Facebook window is open; closeFacebookWindow starts it
		// again.
		mVideoView.pause();
		shareFacebookView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
		shareFacebookView.startAnimation(anim);
	}

	public void closeFacebookWindow(View v) {
		mVideoView.start();
		FlurryAgent.logEvent("Cancel Facebook sharing");
		closeAnimFacebookWindow();
	}

	/**
	 * Fades the window out and removes it from layout when the animation ends.
	 */
	public void closeAnimFacebookWindow() {
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		shareFacebookView.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				shareFacebookView.setVisibility(View.GONE);
			}
		});
	}

	/*********************************************************/
	/*
	 * TWITTER
	 */
	/*********************************************************/

	public void clickTweet(View v) {
		Utils.logI("sendTwitterMessage");
		// Builds the tweet from the user's text, the caption and, after an upload, the YouTube
		// link. The client is rebuilt from the stored token and secret, and the status is posted
		// on a worker thread. With no stored token nothing is sent and no message is posted.
		Thread twitterThread = new Thread() {
			@Override
			public void run() {
				EditText twitterMessage = (EditText) findViewById(R.id.twitterMessage);

				String twit = "";
				try {
					twit = twitterMessage.getText().toString() + " " + getString(R.string.social_caption);
					if (youTubeVideoID.length() > 0)
						twit += " http://www.youtube.com/watch?v=" + youTubeVideoID;
					if (isConnected()) {
						SharedPreferences prefs = Utils.getPrefs(MainActivity.this);
						String oauthAccessToken = prefs.getString("oauth_token", "");
						String oAuthAccessTokenSecret = prefs.getString("oauth_token_secret", "");
						ConfigurationBuilder confbuilder = new ConfigurationBuilder();

						Configuration conf = confbuilder.setOAuthConsumerKey(getString(R.string.twitter_consumer_key)).setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret))
								.setOAuthAccessToken(oauthAccessToken).setOAuthAccessTokenSecret(oAuthAccessTokenSecret).build();
						twitter = new TwitterFactory(conf).getInstance();

						twitter.updateStatus(twit);
						socialHandler.sendEmptyMessage(TWITTER_STATUS_SUCCESS);
					}
				} catch (TwitterException e1) {
					socialHandler.sendMessage(Message.obtain(socialHandler, TWITTER_STATUS_ERROR, e1.getMessage()));
					System.out.println(e1.getMessage());
				}
				// This log line runs whether or not the update succeeded or was attempted.
				Utils.logD("Successfully updated the Twitter status to [" + twit + "].");
				super.run();
			}
		};
		twitterThread.start();

		// The window closes right away; the result arrives later as a socialHandler toast.
		closeAnimTwitterWindow();
	}

	// Connected when an access token is stored in Shared prefs.
	private boolean isConnected() {
		// Only checks that a token is stored; the token is not checked with the server.
		SharedPreferences settings = Utils.getPrefs(this);
		String token = settings.getString("oauth_token", null);
		return token != null;
	}

	private void askOAuth() {
		// A consumer-only client fetches a request token for the callback URL on a worker thread
		// and opens its authentication URL in a browser. The token is kept static so the callback
		// instance can exchange it.
		twitter = createTwitterObject();
		Utils.tosterLong("Please authorize this app!", MainActivity.this);
		Thread getReqToken = new Thread() {
			@Override
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(getString(R.string.twitter_callback_url));
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				super.run();
			}
		};
		getReqToken.start();

	}

	// Twitter client with consumer key and secret only
	private Twitter createTwitterObject() {
		// Holds only the consumer key and secret from resources; access tokens are added later
		// where a signed-in client is needed.
		ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		configurationBuilder.setOAuthConsumerKey(getString(R.string.twitter_consumer_key));
		configurationBuilder.setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret));
		Configuration configuration = configurationBuilder.build();
		return new TwitterFactory(configuration).getInstance();
	}

	public void showTwitterWindow() {
		// The video is paused while the tweet window is open; closeTwitterWindow starts it again.
		mVideoView.pause();
		shareTwitterView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
		shareTwitterView.startAnimation(anim);
	}

	public void closeTwitterWindow(View v) {
		mVideoView.start();
		FlurryAgent.logEvent("Cancel Twitter sharing");
		closeAnimTwitterWindow();
	}

	/**
	 * Fades the tweet window out and removes it when the animation ends.
	 */
	public void closeAnimTwitterWindow() {
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		shareTwitterView.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				shareTwitterView.setVisibility(View.GONE);
			}
		});
	}

	private void reopenAfterTwitter() {
		// Runs on the UI thread after the callback thread has stored the token, so isConnected is
		// true. The client is rebuilt with the token.
		Log.e(">>>>>>>>>>>>>> Connected", isConnected() + "");
		if (isConnected()) {
			SharedPreferences prefs = Utils.getPrefs(this);
			String oauthAccessToken = prefs.getString("oauth_token", "");
			String oAuthAccessTokenSecret = prefs.getString("oauth_token_secret", "");
			ConfigurationBuilder confbuilder = new ConfigurationBuilder();
			Configuration conf = confbuilder.setOAuthConsumerKey(getString(R.string.twitter_consumer_key)).setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret))
					.setOAuthAccessToken(oauthAccessToken).setOAuthAccessTokenSecret(oAuthAccessTokenSecret).build();
			twitter = new TwitterFactory(conf).getInstance();

			// goToShareView is a one-shot flag. If nothing was recorded yet, recording state ends,
			// the top bar switches to the recording bar, and the share bar opens followed by the
			// tweet window. If a recording exists, the video is only paused.
			if (goToShareView) {
				goToShareView = false;
				btnStop.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
				if (wasRecorded) {
					mVideoView.pause();
				} else {
					isRecording = false;
					wasRecorded = true;
					mVideoView.pause();
					showRecordBar();
					showShareBar(true);
				}
			}
		}
	}

	/*********************************************************/
	/*
	 * YOUTUBE
	 */
	/*********************************************************/

	public void showYouTubeWindow() {
		// The video is paused while the account window is open.
		mVideoView.pause();
		chooseGoogleAccountView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
		chooseGoogleAccountView.startAnimation(anim);
	}

	public void closeYouTubeWindow(View v) {
		mVideoView.start();
		FlurryAgent.logEvent("Cancel YouTube sharing");
		closeAnimYouTubeWindow(false);
	}

	public void clickYouTube(View v) {
		// The progress dialog is created on the UI thread before the worker starts; socialHandler
		// dismisses it when the upload finishes either way.
		loadingDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.uploading_please_wait), true);

		Thread facebookThread = new Thread() {
			@Override
			public void run() {
				// The entered login and password are committed to preferences before the upload so
				// clickShare can fill them in next time.
				SharedPreferences settings = Utils.getPrefs(MainActivity.this);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("youtube_account_login", ytLogin.getText().toString());
				editor.putString("youtube_account_password", ytPassword.getText().toString());
				editor.commit();

				YoutubeService service = new YoutubeService();
				service.apiKey = "key=" + getString(R.string.youtube_dev_key);
				service.appName = "Talking-Ted/1.0";
				service.youtubeUser = ytLogin.getText().toString();
				service.youtubePassword = ytPassword.getText().toString();
				try {
					// Uploads the file at videoToSDPath with an escaped title and description, a
					// category and a fixed tag list. A missing file ends in the
					// FileNotFoundException branch.
					YoutubeService.Video video = service.uploadVideo(new FileInputStream(new File(videoToSDPath)), videoToSDPath, sanitize(getString(R.string.social_name)),
							sanitize(getString(R.string.social_description) + " " + getString(R.string.social_caption)), "Entertainment", new String[] { "Ted", "Ted movie", "Ted is real",
									"teddy bear", "Mark Wahlberg", "Mila Kunis", "Joel McHale", "Giovanni Ribisi", "Seth MacFarlane", "family guy", "american dad", "comedy", "r-rated",
									"r-rated comedy", "ted the movie", "trailer", "preview", "movie" });
					// The video id is the part after the last slash
					String videoId = video.id;
					if (videoId.length() > 0) {
						Utils.logI("youTubeVideoID raw: " + videoId);
						// Keeps the text after the last slash, so "abc/def" gives "def". A value
						// with no slash, or an empty id, is reported as an upload error.
						int start = videoId.lastIndexOf("/");
						if (start != -1) {
							try {
								youTubeVideoID = videoId.substring(start + 1);
								Utils.logI("youTubeVideoID clean: " + youTubeVideoID);
								socialHandler.sendEmptyMessage(YOUTUBE_STATUS_SUCCESS);
							} catch (IndexOutOfBoundsException e) {
								socialHandler.sendMessage(Message.obtain(socialHandler, YOUTUBE_STATUS_ERROR, e.getMessage()));
								e.printStackTrace();
							} catch (Exception e) {
								socialHandler.sendMessage(Message.obtain(socialHandler, YOUTUBE_STATUS_ERROR, e.getMessage()));
								e.printStackTrace();
							}
						} else {
							socialHandler.sendMessage(Message.obtain(socialHandler, YOUTUBE_STATUS_ERROR, "Uploading error."));
						}
					} else {
						socialHandler.sendMessage(Message.obtain(socialHandler, YOUTUBE_STATUS_ERROR, "Uploading error."));
					}
					System.out.println(video);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					socialHandler.sendMessage(Message.obtain(socialHandler, YOUTUBE_STATUS_ERROR, "Youtube upload Error: File not found."));
				} catch (Exception e) {
					e.printStackTrace();
					String error = e.getMessage();
					// An exception message containing "Forbidden" is replaced with a credentials
					// message; other messages, even null, are passed on as they are.
					if (error != null && error.indexOf("Forbidden") != -1)
						error = "Youtube upload Error: wrong login/email/password";
					socialHandler.sendMessage(Message.obtain(socialHandler, YOUTUBE_STATUS_ERROR, error));
				}
				super.run();
			}
		};
		facebookThread.start();

		// The account window fades out right away while the upload goes on under the progress
		// dialog.
		closeAnimYouTubeWindow(true);
	}

	public void closeAnimYouTubeWindow(boolean showInputText) {
		// Fades the account window out and removes it from layout when the animation ends.
		Animation anim = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
		chooseGoogleAccountView.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				chooseGoogleAccountView.setVisibility(View.GONE);
			}
		});
	}

	// XML Sanitizer
	private String sanitize(String text) {
		// Escapes ampersands for the upload's XML body; "A & B" becomes "A &amp; B".
		return text.replaceAll("&", "&amp;");
	}

	// *******************************************************
	// MESSAGES, ALERTS
	// ********************************************************

	private Handler socialHandler = new Handler() {
		// Runs on the UI thread, so worker threads reach toasts, Flurry events and the progress
		// dialog only through messages sent here.
		@Override
		public void handleMessage(Message ms) {
			switch (ms.what) {
			case TWITTER_STATUS_SUCCESS:
				Utils.toster("Successfully updated the Twitter status", MainActivity.this);
				FlurryAgent.logEvent("Successfully updated the Twitter status");
				break;
			case TWITTER_STATUS_ERROR:
				// Error toasts appear only when a message text is attached; a null exception
				// message shows nothing.
				if (ms.obj != null) {
					Utils.tosterLong("Twitter error: " + ms.obj.toString(), MainActivity.this);
				}
				break;
			case FACEBOOK_STATUS_SUCCESS:
				Utils.toster("Your Facebook Status has been updated", MainActivity.this);
				FlurryAgent.logEvent("Successfully updated the Facebook status");
				break;
			case FACEBOOK_STATUS_ERROR:
				if (ms.obj != null) {
					Utils.tosterLong("Facebook error: " + ms.obj.toString(), MainActivity.this);
				}
				break;
			case YOUTUBE_STATUS_SUCCESS:
				FlurryAgent.logEvent("Successfully uploaded to YouTube");
				try {
					// A dismiss failure is ignored so the success toast still shows.
					loadingDialog.dismiss();
				} catch (Exception e) {
				}
				Utils.toster("Your video has been uploaded to YouTube.", MainActivity.this);
				break;
			case YOUTUBE_STATUS_ERROR:
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					Utils.logE("YouTube loader dissmis Error: " + e.getMessage());
				}
				if (ms.obj != null)
					Utils.tosterLong("YouTube error: " + ms.obj.toString(), MainActivity.this);
				break;
			}
		}
	};

	class AppRedeemRequestTask extends AsyncTask<String, String, String> {

		/**
		 * Sends a GET to the first URL. On status 200 the body is copied into a string. Any other
		 * status closes the content stream and throws an IOException with the reason phrase, which
		 * the catch below logs and reports. The result is null on any failure.
		 */
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			try {
				response = httpclient.execute(new HttpGet(uri[0]));
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					responseString = out.toString();
				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
				Utils.logE("AppRedeemRequestTask error: " + e.getMessage());
				FlurryAgent.onError("appredeem", e.getMessage(), "ClientProtocolException");
			} catch (IOException e) {
				Utils.logE("AppRedeemRequestTask error: " + e.getMessage());
				FlurryAgent.onError("appredeem", e.getMessage(), "IOException");
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Nothing is done with the response beyond the default handling.
			super.onPostExecute(result);
		}
	}

	/**
	 * Checked exception that carries only a message.
	 */
	static class YouTubeAccountException extends Exception {
		private static final long serialVersionUID = 1L;

		public YouTubeAccountException(String msg) {
			super(msg);
		}
	}

	/**
	 * Hides the help overlay only when it is visible, so repeated posts from the 41 ms timer do
	 * not relayout the view every tick.
	 */
	private Runnable runnableHide = new Runnable() {
		@Override
		public void run() {
			if (imageHelpBg.getVisibility() == View.VISIBLE)
				imageHelpBg.setVisibility(View.GONE);
		}
	};

	/**
	 * Shows the help overlay only when it is hidden.
	 */
	private Runnable runnableShow = new Runnable() {
		@Override
		public void run() {
			if (imageHelpBg.getVisibility() == View.GONE)
				imageHelpBg.setVisibility(View.VISIBLE);
		}
	};

	/*
	 * SOFT FEAURE
	 */
	private TimerTask timerTaskHelp = new TimerTask() {
		// Runs on the Timer thread every 41 ms and only posts runnables to the UI thread. With a
		// 3000 ms clip the overlay is hidden from 101 to 2899 ms, and shown otherwise, while
		// paused, and until the duration is known.
		public void run() {

			try {
				if (mVideoView.isPlaying()) {
					if (videoDuration > 0 && mVideoView.getCurrentPosition() > TIME_STATIC_FRAME && mVideoView.getCurrentPosition() < videoDuration - TIME_STATIC_FRAME)
						handler.post(runnableHide);
					else
						handler.post(runnableShow);
				} else {
					handler.post(runnableShow);
				}
			} catch (Exception e) {
			}
		}
	};

	/*************************************************/
	private boolean exportVideo(String projectName) {
		// Returns true only when the output file already exists. Missing storage and launching the
		// editor both return false.
		boolean exists = false;
		if (!Utils.hasExternalStorage(true)) {
			Toast.makeText(this, getString(R.string.alert_sd_card), Toast.LENGTH_SHORT).show();
		} else {
			// Creates one level of Movies under external storage if it is missing.
			File dir = new File(Environment.getExternalStorageDirectory() + "/Movies/");
			if (!dir.exists()) {
				dir.mkdir();
			}
			if (ifVideoExists()) {
				exists = true;
			} else {
				try {
					// The editor receives the project name, a new project path, the recorded index
					// list and the output path as extras.
					Intent intent = new Intent(MainActivity.this, VideoEditorActivity.class);
					intent.setAction(Intent.ACTION_INSERT);
					intent.putExtra("name", projectName);
					String projectPath = FileUtils.createNewProjectPath(MainActivity.this);
					intent.putExtra("path", projectPath);
					intent.putExtra("array", arrayRecordedVideos);
					intent.putExtra("export_name", videoToSDPath);
					startActivity(intent);
				} catch (Exception ex) {
					// Unable to create project
					ex.printStackTrace();
				}
			}
		}
		return exists;
	}

	private boolean ifVideoExists() {
		// Precondition: videoToSDPath must already be set by startRecord, since File rejects a
		// null path with a NullPointerException.
		File f = new File(videoToSDPath);
		return f.exists();
	}
}
