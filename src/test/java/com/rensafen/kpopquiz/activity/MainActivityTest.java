/*
 * Robolectric tests for the home screen. setUp clears the ToastHelper and PrefManager singletons
 * and builds a fresh MainActivity; each test then clicks views or presses back and checks started
 * intents, the latest dialog, toasts and stored preferences. started takes the next intent the
 * activity launched and turns its component into a class, or gives null if there is none; each
 * call uses up one intent. Each "AdManager" log line counts one ad that was shown.
 */
package com.rensafen.kpopquiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.kpopquiz.MainApplication;
import com.rensafen.kpopquiz.R;
import com.rensafen.kpopquiz.utils.PrefManager;
import com.rensafen.kpopquiz.utils.ToastHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private PrefManager prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        prefs = new PrefManager(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ToastHelper.class, "instance", null);
        // Clearing PrefManager's shared instance makes the new activity build its own instead of
        // reusing an earlier test's.
        ReflectionHelpers.setStaticField(PrefManager.class, "instance", null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static void press(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private Class<?> started() throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void startsThroughTheAppsApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(activity.findViewById(R.id.btn_play).isShown());
        assertTrue(activity.findViewById(R.id.btn_earn_coins).isShown());
        assertTrue(activity.findViewById(R.id.btn_restart).isShown());
    }

    @Test
    public void soundIconFlipsAndTheSettingFollows() {
        ImageView sound = activity.findViewById(R.id.img_sound);
        // getCreatedFromResId tells which drawable resource the icon was inflated from.
        assertEquals(R.drawable.ic_volume_up_white_48dp, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.ic_volume_off_white_48dp, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertFalse(prefs.isSound());
        sound.performClick();
        assertEquals(R.drawable.ic_volume_up_white_48dp, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertTrue(prefs.isSound());
    }

    @Test
    public void shareSendsTheStoreAddress() {
        click(R.id.img_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.rensafen.kpopquiz",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void playOpensTheGameAfterARestartAtTheEnd() throws Exception {
        click(R.id.btn_play);
        assertEquals(GamePlayActivity.class, started());

        prefs.setLast(true);
        // With the last flag set and level 6, Play opens the end-of-data dialog instead of the
        // game.
        prefs.setLevels(6);
        click(R.id.btn_play);
        assertEquals("Game is end of data, restart to play again!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        press(R.id.btn_cancel);
        // Cancelling starts nothing and keeps the stored level.
        assertNull(started());
        assertEquals(6, prefs.getLevels());

        click(R.id.btn_play);
        press(R.id.btn_accept);
        assertEquals(GamePlayActivity.class, started());
        // Accepting resets progress to level 1 with 10 coins, clears the last flag and opens the
        // game.
        assertEquals(1, prefs.getLevels());
        assertEquals(10, prefs.getCoins());
        assertFalse(prefs.isLast());
    }

    @Test
    public void earnCoinsOpensItsScreen() throws Exception {
        click(R.id.btn_earn_coins);
        assertEquals(EarnCoinsActivity.class, started());
    }

    @Test
    public void restartResetsProgressOnYes() {
        prefs.setLevels(3);
        prefs.setCoins(50);
        click(R.id.btn_restart);
        // Cancel leaves the stored level and coins alone; only accept resets them.
        press(R.id.btn_cancel);
        assertEquals(3, prefs.getLevels());
        assertEquals(50, prefs.getCoins());
        click(R.id.btn_restart);
        press(R.id.btn_accept);
        assertEquals(1, prefs.getLevels());
        assertEquals(10, prefs.getCoins());
    }

    @Test
    public void backShowsTheRatingDialogOncePerHourElseNeedsADoublePress() {
        long now = System.currentTimeMillis();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no rating time stored, the first back press shows the rating dialog and stores the
        // current time.
        assertTrue(prefs.getLastRateTime() >= now);
        press(R.id.cancel);
        assertFalse(dialog.isShowing());
        // Cancelling the rating dialog shows one ad.
        assertEquals(1, ShadowLog.getLogsForTag("AdManager").size());

        // Within the hour the dialog does not return, and back instead asks for a second press.
        activity.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.showedCustomToast("Press back again to exit", R.id.myTextViewMessage));
        // The shared toast and preferences outlive this screen, so they hold the application.
        assertSame(RuntimeEnvironment.getApplication(), ShadowToast.getLatestToast().getView().getContext());
        assertSame(RuntimeEnvironment.getApplication(), ReflectionHelpers.getField(PrefManager.getInstance(activity), "context"));
        // Three seconds pass, so the earlier press no longer counts; the next press only arms exit
        // again, and the one after that finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAndLengthensTheInterval() {
        // Two hours is past the one-hour interval, so the dialog shows.
        prefs.setLastRateTime(System.currentTimeMillis() - 2 * HOUR);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(R.id.rateMe);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.rensafen.kpopquiz", rate.getDataString());
        // Rating opens the store page and sets the rated flag.
        assertTrue(prefs.isRated());

        prefs.setLastRateTime(System.currentTimeMillis() - 2 * HOUR);
        activity.onBackPressed();
        // Once the app is rated, two hours is no longer enough for the dialog to return.
        assertFalse(dialog.isShowing());

        // Thirteen hours is enough, so after rating the interval is more than 2 hours and at most
        // 13.
        prefs.setLastRateTime(System.currentTimeMillis() - 13 * HOUR);
        activity.onBackPressed();
        assertTrue(dialog.isShowing());
        press(R.id.exit);
        // Exit in the rating dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
