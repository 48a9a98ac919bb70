/*
 * Stores the application object for static lookups and sets up ads once when the process starts.
 */
package com.mivorio.dev604137.app619734;

import android.app.Application;

import adstub.AdNetwork;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    InterstitialHelper interstitialHelper;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code calling getInstance during the rest of startup sees it; before
        // onCreate it is null.
        instance = this;
        AdNetwork.initialize(this);
        interstitialHelper = new InterstitialHelper(this);
    }
}
