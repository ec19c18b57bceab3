/*
 * Checks the main screen after the launcher has opened it: the buy banner and how-to dialog, the
 * idle clip loop, the menus that play clips, and the buy dialog. Each test gets a fresh app from
 * startApp. It then taps views in the activity or in the latest dialog Robolectric recorded, and
 * reads which clip URI the shadow video view holds. Clip endings are simulated with finishClip, so
 * the order of finishClip calls drives the clip sequence the assertions expect.
 */
package com.zennelin.ted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zennelin.ted.activities.MainActivity;
import com.zennelin.ted.dialogs.ActionsDialog;
import com.zennelin.ted.dialogs.BuyDialog;
import com.zennelin.ted.dialogs.DialogsDialog;
import com.zennelin.ted.dialogs.DrinkDialog;
import com.zennelin.ted.dialogs.HowToDialog;
import com.zennelin.ted.dialogs.PickUpLinesDialog;
import com.zennelin.ted.dialogs.SmokeDialog;
import com.zennelin.ted.dialogs.VideosNamesDialog;
import com.zennelin.ted.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 7 and 13: the main screen, its idle loop, its menus and the buy banner. */
public class MainScreenTest extends AppTestCase {

    private MainActivity activity;
    private VideoView videoView;

    /**
     * Runs before every test, so each test starts from a newly launched activity with its how-to
     * dialog already shown.
     */
    @Before
    public void start() {
        activity = startApp();
        videoView = activity.findViewById(R.id.videoView);
    }

    @Test
    public void liteScreenShowsBuyBannerPickUpButtonAndHowTo() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buyFrameLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pickUpButton).getVisibility());
        // The how-to dialog is showing right after launch, before any tap; the info button must
        // bring it back after cancel.
        Dialog howTo = ShadowDialog.getLatestDialog();
        assertTrue(howTo instanceof HowToDialog);
        assertTrue(howTo.isShowing());

        tap(howTo.getWindow().getDecorView(), R.id.cancelButton);
        assertFalse(howTo.isShowing());

        tap(activity.getWindow().getDecorView(), R.id.infoButton);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HowToDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void idleClipRepeatsThenBoredClipPlays() {
        assertTrue(playing(videoView).endsWith("/TED/Media/ted1.mp4"));
        // Three completions keep ted1 playing and the fourth switches to ted0, so the idle clip
        // plays four times in all before the bored clip.
        for (int i = 0; i < 3; i++) {
            finishClip(videoView);
            assertTrue(playing(videoView).endsWith("/ted1.mp4"));
        }
        finishClip(videoView);
        assertTrue(playing(videoView).endsWith("/ted0.mp4"));
    }

    @Test
    public void actionsMenuPlaysTappedClipAndIgnoresTapsWhileItPlays() {
        Dialog menu = openMenu(R.id.actionsButton, ActionsDialog.class);
        tap(menu.getWindow().getDecorView(), R.id.punch);
        assertFalse(menu.isShowing());
        assertTrue(playing(videoView).endsWith("/ted3.mp4"));

        // This tap comes while ted3 plays, so the hug choice is dropped and ted3 stays; only
        // ted3's completion returns the view to the idle clip ted1.
        tap(openMenu(R.id.actionsButton, ActionsDialog.class).getWindow().getDecorView(), R.id.hug);
        assertTrue(playing(videoView).endsWith("/ted3.mp4"));

        finishClip(videoView);
        assertTrue(playing(videoView).endsWith("/ted1.mp4"));
    }

    @Test
    public void dialogsMenuPlaysTappedClip() {
        Dialog menu = openMenu(R.id.dialogsButton, DialogsDialog.class);
        tap(menu.getWindow().getDecorView(), R.id.song);
        assertFalse(menu.isShowing());
        assertTrue(playing(videoView).endsWith("/ted8.mp4"));
    }

    @Test
    public void smokeAndDrinkPlayTheirClipInLiteAndOpenTheirMenusInFull() {
        tap(activity.getWindow().getDecorView(), R.id.smokeButton);
        assertTrue(playing(videoView).endsWith("/ted12.mp4"));
        // Each clip is finished before the next button, so a new tap is not dropped while a clip
        // plays, as the actions test shows it would be.
        finishClip(videoView);
        tap(activity.getWindow().getDecorView(), R.id.drinkButton);
        assertTrue(playing(videoView).endsWith("/ted13.mp4"));
        finishClip(videoView);

        // In this build a tap on the smoke button plays one clip, so the menu handler is called
        // directly to reach the full menu.
        activity.showSmokeDialog(activity.findViewById(R.id.smokeButton));
        Dialog smoke = ShadowDialog.getLatestDialog();
        assertTrue(smoke instanceof SmokeDialog);
        tap(smoke.getWindow().getDecorView(), R.id.smokeFour);
        assertFalse(smoke.isShowing());
        assertTrue(playing(videoView).endsWith("/ted17.mp4"));
        finishClip(videoView);

        activity.showDrinkDialog(activity.findViewById(R.id.drinkButton));
        Dialog drink = ShadowDialog.getLatestDialog();
        assertTrue(drink instanceof DrinkDialog);
        tap(drink.getWindow().getDecorView(), R.id.drinkTwo);
        assertTrue(playing(videoView).endsWith("/ted19.mp4"));
    }

    @Test
    public void menusBuiltFromCoordinatesOnlyCloseOnTap() {
        // Each menu is built from fixed coordinates 10, 20 rather than from a tap on its button;
        // buttons[i] is the choice tapped in menus[i].
        Dialog[] menus = {new SmokeDialog(activity, 10, 20), new DrinkDialog(activity, 10, 20), new PickUpLinesDialog(activity, 10, 20)};
        int[] buttons = {R.id.smokeOne, R.id.drinkOne, R.id.pickUpLines};
        for (int i = 0; i < menus.length; i++) {
            menus[i].show();
            tap(menus[i].getWindow().getDecorView(), buttons[i]);
            assertFalse(menus[i].isShowing());
        }
        // None of the three choices started a clip, so the idle clip ted1 is still the one set.
        assertTrue(playing(videoView).endsWith("/ted1.mp4"));

        Dialog names = new VideosNamesDialog(activity, 10, 20);
        names.show();
        // Built this way, the names dialog has no rows in its list.
        assertEquals(0, ((ViewGroup) names.findViewById(R.id.mainLinearLayout)).getChildCount());
    }

    @Test
    public void buyOpensFullAppStorePageAndCancelOnlyCloses() {
        Dialog buy = openMenu(R.id.buyBanner, BuyDialog.class);
        tap(buy.getWindow().getDecorView(), R.id.cancelButton);
        assertFalse(buy.isShowing());
        // Cancel starts nothing: the queue of started activities is still empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        buy = openMenu(R.id.buyBanner, BuyDialog.class);
        tap(buy.getWindow().getDecorView(), R.id.buyButton);
        assertFalse(buy.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The buy button must send an ACTION_VIEW intent whose data is the full app's store URL.
        assertEquals(Uri.parse(Constants.APP_URL_FULL), store.getData());
    }

    /**
     * Taps a main-screen button and returns the newest dialog, after checking its type and that it
     * is showing.
     */
    private Dialog openMenu(int buttonId, Class<? extends Dialog> type) {
        tap(activity.getWindow().getDecorView(), buttonId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog));
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
