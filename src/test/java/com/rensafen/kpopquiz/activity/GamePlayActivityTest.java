/*
 * Robolectric tests for the quiz screen, each starting from a stored level and coin count. open
 * writes both through PrefManager, builds the activity and runs pending main-looper work; tap
 * clicks and then idles, so posted steps such as the result dialog have run before the next check.
 * Helpers read the answer slots in vg_answer and the twelve letter cards in vg_suggest, whose tags
 * hold their letters. Dialog helpers act on the latest dialog, and adsShown counts "AdManager" log
 * lines. The expected answers (PSY at level 1, BLACKPINK at 2, BIGBANG at 5) come from the bundled
 * level data.
 */
package com.rensafen.kpopquiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rensafen.kpopquiz.R;
import com.rensafen.kpopquiz.model.UserInfo;
import com.rensafen.kpopquiz.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {
    private PrefManager prefs;
    private GamePlayActivity activity;

    @Before
    public void setUp() {
        prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // A load still running when the last test ended lost its result with that test's looper,
        // and Glide would wait on it again, so each test starts with a fresh Glide.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
    }

    private void open(int level, int coins) {
        prefs.setLevels(level);
        prefs.setCoins(coins);
        // open may be called several times in one test; each call replaces the activity with a new
        // one that reads the values just stored.
        activity = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // idleFor moves the looper clock 50 ms ahead, so tasks posted with a short delay run as
        // well, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private ViewGroup group(int id) {
        return activity.findViewById(id);
    }

    /** The first visible letter card with the given letter, or else with any other letter. */
    private View card(String letter, boolean other) {
        ViewGroup cards = group(R.id.vg_suggest);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            // "!= other" picks a card whose tag equals the letter when other is false, and one
            // whose tag differs when other is true; card("Y", true) thus gives a wrong last letter
            // for PSY. A card without a tag would throw a NullPointerException here.
            if (card.getVisibility() == View.VISIBLE && card.getTag().equals(letter) != other) {
                return card;
            }
        }
        throw new AssertionError("no card for " + letter);
    }

    private void tapCards(String letters) {
        for (char letter : letters.toCharArray()) {
            // Each letter is tapped and idled in turn, so filling the last slot raises the result
            // dialog before this returns.
            tap(card("" + letter, false));
        }
    }

    /** The answer slots' letters, "_" for an empty slot. */
    private String slots() {
        StringBuilder result = new StringBuilder();
        ViewGroup slots = group(R.id.vg_answer);
        for (int i = 0; i < slots.getChildCount(); i++) {
            String letter = ((TextView) slots.getChildAt(i).findViewById(R.id.tv_content)).getText().toString();
            // An empty slot shows as "_", so P and S in a three-slot answer read "PS_".
            result.append(letter.isEmpty() ? "_" : letter);
        }
        return result.toString();
    }

    private int visibleCards() {
        int count = 0;
        // Counts only the first twelve cards, the number that showsTheStoredLevelsQuestion
        // asserts.
        for (int i = 0; i < 12; i++) {
            count += group(R.id.vg_suggest).getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // ShadowDialog.getLatestDialog is the most recently created dialog, so this reads
        // whichever dialog the last step opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void press(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static int adsShown() {
        // ShadowLog keeps every line logged during the test, so the count grows with each ad that
        // is shown.
        return ShadowLog.getLogsForTag("AdManager").size();
    }

    @Test
    public void showsTheStoredLevelsQuestion() throws Exception {
        open(2, 10);
        ImageView image = activity.findViewById(R.id.img_text_file);
        // The question image is loaded asynchronously, so this polls for up to 400 × 50 ms = 20 s.
        for (int i = 0; i < 400 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, image.getVisibility());
        // On an image question the text field is invisible but still takes up its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_text_file).getVisibility());
        assertEquals("Which group is this?", text(R.id.tv_ribbon));
        assertEquals("2", text(R.id.tv_level));
        assertEquals("10", text(R.id.tv_coins));
        // Nine slots, one for each letter of BLACKPINK.
        assertEquals("_________", slots());
        assertEquals(12, group(R.id.vg_suggest).getChildCount());
        tapCards("BLACKPINK");
        assertEquals("+15", dialogText(R.id.tv_coins));

        // A second open in the same test switches to level 5, a text question.
        open(5, 10);
        assertEquals("Fantastic Baby (2012)", text(R.id.tv_text_file));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_text_file).getVisibility());
        // The skip button is hidden on the last level, since there is no next level to skip to.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_next_quest).getVisibility());
        assertEquals("_______", slots());

        // The private field levels is read by reflection to check the bundled data itself.
        List<UserInfo> levels = ReflectionHelpers.getField(activity, "levels");
        assertEquals(5, levels.size());
        for (UserInfo level : levels) {
            // Every title is 1 to 12 capital letters, so it always fits on the twelve cards.
            assertTrue(level.getTitle(), level.getTitle().matches("[A-Z]{1,12}"));
            if (!level.getSubtitle().equals("text")) {
                // Every non-text level must have its image under image/; a missing asset throws
                // IOException and fails the test.
                activity.getAssets().open("image/" + level.getImageUrl()).close();
            }
        }
    }

    @Test
    public void cardsFillSlotsLeftToRightAndSlotsGiveThemBack() {
        open(1, 10);
        assertEquals("Gangnam Style (2012)", text(R.id.tv_text_file));
        // The P card is kept so that its hiding and return can be checked after it moves.
        View p = card("P", false);
        tapCards("PS");
        assertEquals("PS_", slots());
        assertEquals(View.GONE, p.getVisibility());
        // Tapping the first slot gives P back to its card and leaves a gap, "_S_"; tapping P again
        // refills the leftmost empty slot.
        tap(group(R.id.vg_answer).getChildAt(0));
        assertEquals("_S_", slots());
        assertEquals(View.VISIBLE, p.getVisibility());
        tap(p);
        assertEquals("PS_", slots());
    }

    @Test
    public void rightAnswerSavesTheNextLevel() {
        open(1, 10);
        tapCards("PSY");
        assertEquals("+15", dialogText(R.id.tv_coins));
        press(R.id.btn_continue);
        assertEquals(2, prefs.getLevels());
        // 10 coins plus 15 for the right answer gives 25.
        assertEquals(25, prefs.getCoins());
        assertEquals("2", text(R.id.tv_level));
        assertEquals("25", text(R.id.tv_coins));
        assertEquals("_________", slots());
    }

    @Test
    public void wrongAnswerCostsFiveCoinsAndEmptiesTheLastSlot() {
        open(1, 8);
        tapCards("PS");
        // Any visible card except Y, so the full answer is wrong.
        View wrong = card("Y", true);
        tap(wrong);
        assertEquals("-5", dialogText(R.id.tv_coins));
        press(R.id.btn_continue);
        assertEquals(3, prefs.getCoins());
        assertEquals("3", text(R.id.tv_coins));
        // After a wrong answer only the last slot empties, and its card shows again.
        assertEquals("PS_", slots());
        assertEquals(View.VISIBLE, wrong.getVisibility());
        tap(wrong);
        press(R.id.btn_continue);
        // 3 − 5 would be −2, but the stored coins stop at 0.
        assertEquals(0, prefs.getCoins());
        tapCards("Y");
        assertEquals("+15", dialogText(R.id.tv_coins));
    }

    @Test
    public void revealWritesTheRightLetterForFifteenCoins() {
        open(1, 10);
        tap(activity.findViewById(R.id.btn_show_one_word));
        assertEquals("You must have 15 coin", dialogText(R.id.tv_content));
        // With 10 coins the reveal costs 15, so accepting leaves the coins and slots unchanged.
        press(R.id.btn_accept);
        assertEquals("10", text(R.id.tv_coins));
        assertEquals("___", slots());

        // A revealed last letter in a wrong answer is emptied and refilled like any other.
        open(1, 20);
        tapCards("P");
        // The second slot gets a wrong letter, so revealing the third completes a wrong answer.
        tap(card("S", true));
        tap(activity.findViewById(R.id.btn_show_one_word));
        press(R.id.btn_accept);
        // 20 − 15 for the reveal leaves 5.
        assertEquals(5, prefs.getCoins());
        assertEquals("Y", slots().substring(2));
        assertEquals("-5", dialogText(R.id.tv_coins));
        press(R.id.btn_continue);
        assertEquals("_", slots().substring(2));
        // Gives back the wrong letter in the second slot so that S and Y can refill the answer.
        tap(group(R.id.vg_answer).getChildAt(1));
        tapCards("SY");
        assertEquals("PSY", slots());
        assertEquals("+15", dialogText(R.id.tv_coins));
    }

    @Test
    public void hideThreeHidesFillerCardsForTwentyFiveCoins() {
        open(1, 10);
        tap(activity.findViewById(R.id.btn_hide_three_word));
        assertEquals("You must have 25 coin", dialogText(R.id.tv_content));
        press(R.id.btn_accept);
        // 10 coins are below the 25 it costs, so no card is hidden.
        assertEquals(12, visibleCards());

        open(1, 30);
        tap(activity.findViewById(R.id.btn_hide_three_word));
        press(R.id.btn_accept);
        assertEquals(5, prefs.getCoins());
        assertEquals("5", text(R.id.tv_coins));
        // 30 − 25 = 5 coins, and three of the twelve cards are hidden, leaving 9.
        assertEquals(9, visibleCards());

        // Filler letters already in slots are taken out of them, and the slots can be filled again.
        open(2, 25);
        // The twelve card letters, minus the nine letters of BLACKPINK, leave the three filler
        // letters.
        List<String> fillers = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            fillers.add((String) group(R.id.vg_suggest).getChildAt(i).getTag());
        }
        for (char letter : "BLACKPINK".toCharArray()) {
            // List.remove drops only one occurrence, so the two K's in BLACKPINK remove two K
            // cards rather than every K.
            fillers.remove("" + letter);
        }
        for (int i = 0; i < 12; i++) {
            View card = group(R.id.vg_suggest).getChildAt(i);
            // Puts each filler letter into a slot before the cards are hidden.
            if (fillers.contains(card.getTag())) {
                tap(card);
            }
        }
        tap(activity.findViewById(R.id.btn_hide_three_word));
        press(R.id.btn_accept);
        assertEquals("_________", slots());
        assertEquals(12, visibleCards());
        // With an empty letter and other set to true this picks the first visible card that has a
        // non-empty tag.
        View card = card("", true);
        tap(card);
        assertEquals(card.getTag(), slots().substring(0, 1));
    }

    @Test
    public void skipGoesToTheNextLevelForThirtyFiveCoins() {
        open(1, 10);
        tap(activity.findViewById(R.id.btn_next_quest));
        assertEquals("You must have 35 coin", dialogText(R.id.tv_content));
        press(R.id.btn_accept);
        // 10 coins are below the 35 it costs, so the level stays at 1.
        assertEquals(1, prefs.getLevels());

        open(1, 40);
        tap(activity.findViewById(R.id.btn_next_quest));
        press(R.id.btn_accept);
        assertEquals(2, prefs.getLevels());
        // 40 − 35 leaves 5.
        assertEquals(5, prefs.getCoins());
        assertEquals("2", text(R.id.tv_level));
        assertEquals("Which group is this?", text(R.id.tv_ribbon));
        assertEquals("_________", slots());
    }

    @Test
    public void shareAsksForStorageThenSharesTheScreenshot() throws Exception {
        open(1, 10);
        tap(activity.findViewById(R.id.btn_share));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The share button asks for storage permission with request code 100, and the result below
        // must use the same code.
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Robolectric shows no permission prompt, so the grant is recorded on the application and
        // the result is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent chooser = null;
        // The permission request may be logged as a started activity too; only the chooser counts.
        for (int i = 0; i < 400 && (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())); i++) {
            Thread.sleep(50);
            idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        File file = new File(Environment.getExternalStorageDirectory(), "KPOP/KPOPSTAMP.png");
        assertTrue(file.length() > 0);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is the file URI of the saved screenshot.
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pastTheLastLevelOffersARestart() {
        open(5, 10);
        tapCards("BIGBANG");
        press(R.id.btn_continue);
        // Level 5 is the last level, so a right answer sets the last flag and opens the restart
        // dialog.
        assertTrue(prefs.isLast());
        assertEquals("Please restart to play again!", dialogText(R.id.tv_content));
        press(R.id.btn_cancel);
        assertTrue(activity.isFinishing());
        // Cancelling finishes the screen and shows one ad.
        assertEquals(1, adsShown());

        open(5, 10);
        tapCards("BIGBANG");
        press(R.id.btn_continue);
        press(R.id.btn_accept);
        // Accepting the restart resets progress to level 1 with 10 coins.
        assertEquals(1, prefs.getLevels());
        assertEquals(10, prefs.getCoins());
        assertFalse(prefs.isLast());
        assertEquals("1", text(R.id.tv_level));
        assertEquals("Gangnam Style (2012)", text(R.id.tv_text_file));
        assertEquals("___", slots());

        // Opened again with the stored level past the last one, the screen offers the restart.
        open(6, 10);
        assertEquals("Please restart to play again!", dialogText(R.id.tv_content));
    }

    @Test
    public void leavingFinishesAndAsksForAnAd() {
        // Both the back button and the system back press finish the screen and show an ad; the log
        // count carries over, so it reads 1 and then 2.
        open(1, 10);
        tap(activity.findViewById(R.id.btn_back));
        assertTrue(activity.isFinishing());
        assertEquals(1, adsShown());

        open(1, 10);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(2, adsShown());
    }

    @Test
    public void soundsPlayOnceLoadedUnlessTurnedOff() {
        open(1, 10);
        // The private soundPool field is read so that Robolectric's shadow can report which sounds
        // were played.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
        tapCards("P");
        // The click sound has not been reported as loaded yet, so it does not play.
        assertFalse(pool.wasResourcePlayed(R.raw.click2));
        pool.notifyResourceLoaded(R.raw.click2, true);
        tap(group(R.id.vg_answer).getChildAt(0));
        assertTrue(pool.wasResourcePlayed(R.raw.click2));
        tapCards("PS");
        tap(card("Y", true));
        assertTrue(pool.wasResourcePlayed(R.raw.failure));
        press(R.id.btn_continue);
        tapCards("Y");
        assertTrue(pool.wasResourcePlayed(R.raw.win));

        // With sound turned off, neither the click nor the win sound plays, even after loading.
        prefs.setSound(false);
        open(1, 10);
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
        pool.notifyResourceLoaded(R.raw.click2, true);
        tapCards("PSY");
        assertFalse(pool.wasResourcePlayed(R.raw.click2));
        assertFalse(pool.wasResourcePlayed(R.raw.win));
    }
}
