/* Stand-in for the outside ad service (globalfreegame.ads), which no registry serves: no ad network, no ads. */
package globalfreegame.ads.config;

public class AdConfig {
    public static boolean testMode;
}
