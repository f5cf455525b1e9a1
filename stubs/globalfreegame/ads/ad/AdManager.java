/* Stand-in for the outside ad service (globalfreegame.ads), which no registry serves: no ad network, no ads. */
package globalfreegame.ads.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import globalfreegame.ads.listener.AdListener;

public class AdManager {
    /** Set only by tests: loadAd then reports onAdFailed (no fill). */
    public static boolean noFill;
    private static AdManager instance;
    private AdListener listener;

    /** The one shared interstitial manager. */
    public static AdManager getInstance(Context context, String adUnitId) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static AdManager create(Context context, String adUnitId) {
        return new AdManager();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answers the listener, when one is set, on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (noFill) {
                    listener.onAdFailed();
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Shows nothing: there is no ad network. The log line shows that the app asked for an ad. */
    public void showAd() {
        Log.i("AdManager", "ad shown");
    }
}
