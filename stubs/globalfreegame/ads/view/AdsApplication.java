/* Stand-in for the outside ad service (globalfreegame.ads), which no registry serves: no ad network, no ads. */
package globalfreegame.ads.view;

import android.app.Application;

public class AdsApplication extends Application {
}
