/*
 * Main menu screen. It reads settings from PrefManager, sends the play, earn-coins, restart, share
 * and sound controls to one click handler, and prepares an interstitial ad. Play starts
 * GamePlayActivity, but first asks to reset progress when the stored last flag is set. Back
 * presses go through a timed check: it either shows a rating-and-exit dialog or needs a second
 * press within two seconds to leave. The handlers share the exit dialog, the ad manager and the
 * sound flag as fields.
 */
package com.rensafen.kpopquiz.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rensafen.kpopquiz.R;
import com.rensafen.kpopquiz.listener.ActionListener;
import com.rensafen.kpopquiz.utils.PrefManager;
import com.rensafen.kpopquiz.utils.ToastHelper;
import com.rensafen.kpopquiz.dialog.MyAlertDialog;
import com.rensafen.kpopquiz.dialog.RatingExitDialog;

import globalfreegame.ads.ad.AdManager;
import globalfreegame.ads.callback.ConfigListener;
import globalfreegame.ads.util.AdConfig;
import globalfreegame.ads.util.AdPreloader;

import java.util.Date;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    PrefManager prefs;
    private Button btnPlay;
    private Button btnEarnCoins;
    private Button btnRestart;
    private ImageView imgShare;
    private ImageView imgSound;
    private boolean soundOn;
    RatingExitDialog exitDialog;
    private AdManager adManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        setupViews();
    }


    private void setupViews() {
        // soundOn is read once here; after that the sound toggle keeps it in step with prefs.
        prefs = PrefManager.getInstance(this);
        soundOn = prefs.isSound();
        btnPlay = (Button) findViewById(R.id.btn_play);
        btnEarnCoins = (Button) findViewById(R.id.btn_earn_coins);
        btnRestart = (Button) findViewById(R.id.btn_restart);
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgSound = (ImageView) findViewById(R.id.img_sound);
        btnPlay.setOnClickListener(this);
        btnEarnCoins.setOnClickListener(this);
        btnRestart.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgSound.setOnClickListener(this);
        // Sets the icon from the stored flag before any click can change it.
        updateSoundIcon();

        // Each choice in the exit dialog arrives as a view id. Cancel shows an ad and exit closes
        // this activity. rateMe opens the store page and records that the user rated, which
        // lengthens the back-press rating interval to twelve hours.
        exitDialog = new RatingExitDialog(MainActivity.this, new ActionListener() {
            @Override
            public void onAction(int id) {
                switch (id){
                    case R.id.cancel:
                        adManager.showAd();
                        break;
                    case R.id.exit:
                        MainActivity.this.finish();
                        break;
                    case R.id.rateMe:
                        rateApp();
                        prefs.setRated(true);
                        break;
                }
            }
        });
        // adManager must exist before loadAds, because both config callbacks call
        // adManager.loadAd().
        loadInterstitial();
        loadAds();
    }

    private void loadAds() {
        // Success and failure run the same steps, so ads are set up and a load is requested
        // whatever the config outcome.
        AdConfig.load(this, new ConfigListener() {
            @Override
            public void onLoaded() {
                AdConfig.apply(MainActivity.this);
                AdPreloader.init(MainActivity.this);
                AdPreloader.start(MainActivity.this);

                adManager.loadAd();
            }

            @Override
            public void onFailed() {
                AdConfig.apply(MainActivity.this);
                AdPreloader.init(MainActivity.this);
                AdPreloader.start(MainActivity.this);
                adManager.loadAd();
            }
        });
    }


    private void loadInterstitial() {
        adManager = AdManager.getInstance(MainActivity.this, "");
        adManager.loadAd();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_share:
                // The shared text is the application_url string with this package name appended.
                shareApp(getString(R.string.share),getString(R.string.application_url)+getPackageName());
                break;
            case R.id.img_sound:
                // Flips the flag, updates the icon, then saves it so the next launch starts with
                // the same setting.
                soundOn = !soundOn;
                updateSoundIcon();
                prefs.setSound(soundOn);
                break;
            case R.id.btn_play:
                // When the stored last flag is true, play only goes ahead after the user accepts a
                // reset of levels, coins and that flag.
                if (prefs.isLast()){
                    // restart
                    MyAlertDialog dialog = new MyAlertDialog(MainActivity.this, getResources().getString(R.string.title_restart),
                            "Game is end of data, restart to play again!",
                            getResources().getString(R.string.str_no),
                            getResources().getString(R.string.str_yes));

                    dialog.setAcceptListener(new MyAlertDialog.AcceptListener() {
                        @Override
                        public void onAccept() {
                            // The reset runs before GamePlayActivity starts, so the game begins at
                            // level 1 with 10 coins.
                            prefs.reset();
                            Intent intent = new Intent(MainActivity.this,GamePlayActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();

                }else {
                    startActivity(new Intent(this,GamePlayActivity.class));
                }
                break;
            case R.id.btn_earn_coins:
                startActivity(new Intent(this,EarnCoinsActivity.class));
                break;
            case R.id.btn_restart:
                MyAlertDialog dialog = new MyAlertDialog(MainActivity.this, getResources().getString(R.string.title_restart),
                        getResources().getString(R.string.content_restart),
                        getResources().getString(R.string.str_no),
                        getResources().getString(R.string.str_yes));

                dialog.setAcceptListener(new MyAlertDialog.AcceptListener() {
                    @Override
                    public void onAccept() {
                        // Restart only resets stored progress; it stays on this screen and starts
                        // no game.
                        prefs.reset();
                    }
                });
                dialog.show();
                break;
        }
    }


    private void updateSoundIcon(){
        if (soundOn){
            imgSound.setImageResource(R.drawable.ic_volume_up_white_48dp);
        }else {
            imgSound.setImageResource(R.drawable.ic_volume_off_white_48dp);
        }
    }


    //share app
    public void shareApp(String title ,String content){
        // A plain-text send intent is wrapped in a chooser so the user picks the target app.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,  content);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    public void rateApp(){
        try {
            // Tries the store app through a market: URI first; if no activity handles it, the
            // catch opens the store's web page instead.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
    }

    /**
     * Set by a first back press outside the rating check; a second press while it is true leaves
     * the activity.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A rating prompt is due when the stored time is 0 or the interval since the last prompt
        // has passed. The interval is one hour (3,600,000 ms), or twelve hours (43,200,000 ms)
        // once rated.
        long time = prefs.getLastRateTime();
        long currentTime =  (new Date()).getTime();
        int duration = 1*60*60*1000; // 1 hours
        if (prefs.isRated())
            duration = 12*60*60*1000; // 12 hours

        // Example: not rated, last prompt 30 minutes ago. 1,800,000 is not over 3,600,000, so the
        // first press shows the toast and a second press within two seconds exits. Saving
        // currentTime before showing the dialog restarts the interval.
        if (time == 0 || (currentTime - time > duration)){
            // need rate
            prefs.setLastRateTime(currentTime);
            exitDialog.show();
        }else if (backPressedOnce) {
            super.onBackPressed();
        }else {
            backPressedOnce = true;
            //do not need rate
            ToastHelper.getInstance(this).showMessage(getString(R.string.msg_press_back_press_again));
            // Clears the flag after 2000 ms, so a press later than that shows the toast again
            // instead of exiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            },2000);
        }
    }

}
