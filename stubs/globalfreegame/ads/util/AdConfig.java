/* Stand-in for the outside ad service (globalfreegame.ads), which no registry serves: no ad network, no ads. */
package globalfreegame.ads.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import globalfreegame.ads.callback.ConfigListener;

public class AdConfig {
    /** There is no ad server to fetch a config from: the listener hears onFailed on the main thread. */
    public static void load(Context context, final ConfigListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed();
            }
        });
    }

    /** There is no config to keep. */
    public static void apply(Context context) {
    }
}
