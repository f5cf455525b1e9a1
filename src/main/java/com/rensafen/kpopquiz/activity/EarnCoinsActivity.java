/*
 * Screen where the player earns coins by opening an ad. initViews wires the views, reads the
 * stored coin total from PrefManager, starts a gift animation, and begins loading an ad while the
 * loading layout is shown. The AdListener shows either the ad container or an error on the loading
 * layout, and tapping that error retries the load. Tapping the visible container awards 25 coins
 * at most once every six hours, saving both the new total and the time of the award.
 */
package com.rensafen.kpopquiz.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rensafen.kpopquiz.R;
import com.rensafen.kpopquiz.utils.PrefManager;
import com.rensafen.kpopquiz.utils.ToastHelper;
import com.rensafen.kpopquiz.widget.LoadingLayout;

import globalfreegame.ads.ad.AdManager;
import globalfreegame.ads.listener.AdListener;

import java.util.Date;

public class EarnCoinsActivity extends BaseActivity implements View.OnClickListener {
    private AdManager adLoader;
    /**
     * Set only by the AdListener callbacks; a tap on the ad container adds coins only while this
     * is true.
     */
    private boolean adLoaded;

    /**
     * In-memory copy of the stored total; each award updates it and writes it back, so the
     * on-screen text and the preference stay equal.
     */
    private int coins;
    private PrefManager coinManager;
    private LoadingLayout loadingLayout;
    private LinearLayout adContainer;
    private ImageView giftImage;
    TextView coinsText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_earn_coins;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        adContainer = (LinearLayout) findViewById(R.id.myLayoutAd);
        giftImage = (ImageView) findViewById(R.id.gift);
        coinsText = (TextView) findViewById(R.id.tv_coins);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        // Retry path for the error shown by onAdFailed; it reuses the AdManager that loadAd built,
        // which exists before any tap can reach this handler.
        loadingLayout.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setLoading(true);
                loadingLayout.setVisibility(View.VISIBLE);
                adLoader.loadAd();
            }
        });

        coinManager = PrefManager.getInstance(this);
        coins = coinManager.getCoins();
        updateCoinsText();

        // Kept hidden until onAdLoaded makes it visible, so the reward tap cannot be made before
        // an ad has loaded.
        adContainer.setVisibility(View.GONE);
        adContainer.setOnClickListener(this);

        Glide.with(this)
                .load(R.drawable.gift_gif)
                .asGif()
                .crossFade()
                .into(giftImage);

        loadingLayout.setLoading(true);
        loadingLayout.setVisibility(View.VISIBLE);
        loadAd();
    }

    private void updateCoinsText() {
        coinsText.setText(coins + "");
    }

    private void loadAd() {
        adLoader = AdManager.create(this, "");
        adLoader.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                adLoaded = true;
                loadingLayout.setLoading(false);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed() {
                adContainer.setVisibility(View.GONE);
                adLoaded = false;
                loadingLayout.showLoadingOrError("Please try again", false);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
        adLoader.loadAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.myLayoutAd:
                long lastEarnCoinsTime = coinManager.getLastEarningCoinTime();
                long now = new Date().getTime();
                // The elapsed milliseconds since the last award must reach 6 × 60 × 60 × 1000 =
                // 21,600,000. A tap five hours after the last award takes the else branch and only
                // shows the toast, and the stored time is left unchanged.
                if (now - lastEarnCoinsTime >= 6 * 60 * 60 * 1000) {    // 6 hours
                    adLoader.showAd();
                    if (adLoaded) {
                        coins = coins + 25;
                        coinManager.setCoins(coins);
                        coinManager.setLastEarningCoinTime(now);
                        updateCoinsText();
                    }
                } else {
                    ToastHelper.getInstance(this).showMessage("You've earned 25 coins, Please try again next time.");
                }
                break;
        }
    }
}
