package com.mivorio.dev604137.app619734;

import android.app.Activity;
import android.content.Intent;

/**
 * Every screen change goes through the app's interstitial helper, which starts the screen as its
 * AdState says.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(final Activity activity, final Intent intent) {
        MivorioApplication.getInstance().interstitialHelper.show(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
