/* Stand-in for the outside ad service (globalfreegame.ads), which no registry serves: no ad network, no ads. */
package globalfreegame.ads.util;

import android.content.Context;

public class AdPreloader {
    public static void init(Context context) {
    }

    public static void start(Context context) {
    }
}
