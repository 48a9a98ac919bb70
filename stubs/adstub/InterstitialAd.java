/*
 * Stand-in for the ad network's full-screen ad (ads are not rebuilt here): it loads once the
 * network is ready, and when shown it displays nothing and closes at once as watched to the end.
 */
package adstub;

public class InterstitialAd {
    public interface Listener {
        void onClosed(boolean completed);
    }

    private boolean loading;
    private boolean loaded;

    public void load() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        Runnable done = new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
            }
        };
        if (AdNetwork.isReady()) {
            done.run();
        } else {
            AdNetwork.addReadyListener(done);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show(Listener listener) {
        loaded = false;
        listener.onClosed(true);
    }
}
