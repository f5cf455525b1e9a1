/*
 * Application class that turns off the ad library's test mode at startup and installs MultiDex
 * support as soon as the base context is attached.
 */
package com.rensafen.kpopquiz;

import android.content.Context;
import android.support.multidex.MultiDex;

import globalfreegame.ads.config.AdConfig;
import globalfreegame.ads.view.AdsApplication;

public class MainApplication extends AdsApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AdConfig.testMode = false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
