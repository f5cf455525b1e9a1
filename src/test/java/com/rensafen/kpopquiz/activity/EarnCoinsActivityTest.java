/*
 * Robolectric tests for the earn-coins screen. Each test seeds coins through PrefManager, builds
 * the activity, then taps views and checks the coins text, the stored values and which layouts are
 * visible. AdManager.noFill decides whether an ad load reports a failure, and each "AdManager" log
 * line counts one ad that was shown. setUp and tearDown reset the shared statics, so no test
 * depends on another's state.
 */
package com.rensafen.kpopquiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.rensafen.kpopquiz.R;
import com.rensafen.kpopquiz.utils.PrefManager;
import com.rensafen.kpopquiz.utils.ToastHelper;

import globalfreegame.ads.ad.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EarnCoinsActivityTest {
    /**
     * The activity reads the same application preferences, so values set here before open() are
     * what the screen shows.
     */
    private PrefManager prefs;
    private EarnCoinsActivity activity;

    @Before
    public void setUp() {
        prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // Clears ToastHelper's shared instance so that a helper built in an earlier test is not
        // reused.
        ReflectionHelpers.setStaticField(ToastHelper.class, "instance", null);
        // A load still running when the last test ended lost its result with that test's looper,
        // and Glide would wait on it again, so each test starts with a fresh Glide.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
    }

    @After
    public void tearDown() {
        // noFill is static, so a test that left it true would make every later ad load fail.
        AdManager.noFill = false;
    }

    private void open() {
        activity = Robolectric.buildActivity(EarnCoinsActivity.class).setup().get();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void tapAd() {
        activity.findViewById(R.id.myLayoutAd).performClick();
    }

    private String coins() {
        return ((TextView) activity.findViewById(R.id.tv_coins)).getText().toString();
    }

    @Test
    public void aLoadedAdEarnsTwentyFiveCoinsOnceEverySixHours() throws Exception {
        prefs.setCoins(10);
        open();
        assertEquals("10", coins());
        assertEquals(View.VISIBLE, visibility(R.id.myLayoutAd));
        assertEquals(View.GONE, visibility(R.id.loadingLayout));
        ImageView gift = activity.findViewById(R.id.gift);
        // Glide decodes the GIF off the main thread, so the loop sleeps and drains the main
        // looper, waiting at most 400 × 50 ms = 20 s.
        for (int i = 0; i < 400 && !(gift.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(gift.getDrawable() instanceof GifDrawable);

        // The time is taken before the tap, so the stored earning time must be at or after it.
        long now = System.currentTimeMillis();
        tapAd();
        // One log line means showAd was called exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("AdManager").size());
        // 10 stored coins plus 25 for the ad gives 35.
        assertEquals("35", coins());
        assertEquals(35, prefs.getCoins());
        assertTrue(prefs.getLastEarningCoinTime() >= now);

        // A second tap within six hours adds nothing and only shows the try-again toast.
        tapAd();
        assertEquals("35", coins());
        assertTrue(ShadowToast.showedCustomToast("You've earned 25 coins, Please try again next time.",
                R.id.myTextViewMessage));

        // Moving the last earning time six hours back opens the window again: 35 + 25 = 60.
        prefs.setLastEarningCoinTime(System.currentTimeMillis() - 6 * 60 * 60 * 1000);
        tapAd();
        assertEquals("60", coins());
        assertEquals(60, prefs.getCoins());
    }

    @Test
    public void aFailedAdOffersARetry() {
        // Set before open() so that the screen's first load already fails.
        AdManager.noFill = true;
        open();
        assertEquals(View.GONE, visibility(R.id.myLayoutAd));
        assertEquals(View.VISIBLE, visibility(R.id.loadingLayout));
        assertEquals(View.VISIBLE, visibility(R.id.ll_connection_lost));
        assertEquals("Please try again",
                ((TextView) activity.findViewById(R.id.tv_error_message)).getText().toString());

        AdManager.noFill = false;
        // The retry shows progress and reloads; loadAd posts its answer to the main looper, so the
        // ad layout stays gone until the looper is idled.
        activity.findViewById(R.id.myViewTap).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.progress_view));
        assertEquals(View.GONE, visibility(R.id.myLayoutAd));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(R.id.myLayoutAd));
        assertEquals(View.GONE, visibility(R.id.loadingLayout));
    }

    @Test
    public void backFinishes() {
        open();
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
