/* Stand-in for the outside ad service (globalfreegame.ads), which no registry serves: no ad network, no ads. */
package globalfreegame.ads.callback;

public interface ConfigListener {
    void onLoaded();

    void onFailed();
}
