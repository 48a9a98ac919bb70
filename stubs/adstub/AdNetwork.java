/*
 * Stand-in for the ad network SDK (ads are not rebuilt here): it becomes ready one main-loop turn
 * after initialize, as a real SDK does once its start-up finishes, and then tells its listeners.
 */
package adstub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AdNetwork {
    private static boolean ready;
    private static final List<Runnable> readyListeners = new ArrayList<>();

    private AdNetwork() {
    }

    public static void initialize(Context context) {
        ready = false;
        readyListeners.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                List<Runnable> listeners = new ArrayList<>(readyListeners);
                readyListeners.clear();
                for (Runnable listener : listeners) {
                    listener.run();
                }
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    /** The listener runs once, when the network becomes ready. */
    public static void addReadyListener(Runnable listener) {
        readyListeners.add(listener);
    }

    public static void removeReadyListener(Runnable listener) {
        readyListeners.remove(listener);
    }
}
