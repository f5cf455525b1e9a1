/*
 * Process-wide store for game settings and progress in the private "KPOP" SharedPreferences file:
 * level, coins, sound, the last flag, rating state and two timestamps. One Editor, made in the
 * constructor, is reused by every setter, and each setter commits synchronously before returning.
 * Getters supply defaults when a key is absent: level 1, coins 10, sound on, last and rated false,
 * and 1 for both timestamps.
 */
package com.rensafen.kpopquiz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefManager {
    private static PrefManager instance = null;
    private Context context;
    private SharedPreferences preferences;
    private Editor editor;

    /**
     * Keeps the first caller's application context for the life of the process; contexts passed
     * later are ignored.
     */
    public static PrefManager getInstance(Context context) {
        if (instance == null)
            instance = new PrefManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Also replaces the shared instance, so an object built directly becomes the one later
     * getInstance calls return.
     */
    public PrefManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(
                "KPOP", Activity.MODE_PRIVATE);
        editor = preferences.edit();
        instance = this;
    }

    public void setLastEarningCoinTime(long lastTime){
        editor.putLong("LastEarningCoinTime",lastTime);
        editor.commit();
    }

    public long getLastEarningCoinTime(){
        return preferences.getLong("LastEarningCoinTime",1L);
    }


    public void setRated(boolean rated){
        editor.putBoolean("ISRATE",rated);
        editor.commit();
    }

    public boolean isRated(){
        return preferences.getBoolean("ISRATE",false);
    }

    public void setLastRateTime(long lastRateTime){
        editor.putLong("LAST_RATE_TIME",lastRateTime);
        editor.commit();
    }

    public long getLastRateTime(){
        return preferences.getLong("LAST_RATE_TIME",1L);
    }

    public void setLevels(int level){
        editor.putInt("levels",level);
        editor.commit();
    }

    public int getLevels() {
        return preferences.getInt("levels",1);
    }

    public void setCoins(int coins){
        editor.putInt("coins",coins);
        editor.commit();
    }

    public int getCoins() {
        return preferences.getInt("coins",10);
    }

    /**
     * Writes level 1, coins 10, last false and earning time 0 in one commit; sound, rated and rate
     * time keep their values.
     */
    public void reset(){
        editor.putInt("levels",1);
        editor.putInt("coins",10);
        editor.putBoolean("islast",false);
        editor.putLong("LastEarningCoinTime",0L);
        editor.commit();
    }

    public void setSound(boolean sound){
        editor.putBoolean("sound",sound);
        editor.commit();
    }

    public boolean isSound(){
        return preferences.getBoolean("sound",true);
    }

    public void setLast(boolean isLast){
        editor.putBoolean("islast",isLast);
        editor.commit();
    }

    public boolean isLast(){
        return preferences.getBoolean("islast",false);
    }


}
