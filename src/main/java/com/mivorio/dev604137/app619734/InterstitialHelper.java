/*
 * Adapts the ad network's interstitial to the base helper: the constructor registers a receiver on
 * the application context and starts the first load. show records the target activity and hands
 * the action to the base class's showAd; when that returns true the ad is shown, and on close it
 * reports completion or skip, then dismissal, and loads the next ad. The base class reads
 * readiness, eligibility and the AdState value through the overridden hooks.
 */
package com.mivorio.dev604137.app619734;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import adstub.InterstitialAd;

/**
 * The app's interstitial helper over the ad network's interstitial.
 */
final class InterstitialHelper extends InterstitialHelperBase {
    private final InterstitialAd interstitial = new InterstitialAd();
    /**
     * Starts as AdState.RUN_ON_SKIP and reaches the base class through getAdState;
     * package-private, so same-package code can set it.
     */
    int adState = AdState.RUN_ON_SKIP;
    /**
     * The activity of the latest show call; canShow checks it, so it is set before showAd runs.
     */
    private Activity activity;

    InterstitialHelper(Context context) {
        appContext = context.getApplicationContext();
        audioReceiver = new AudioServiceReceiver();
        appContext.registerReceiver(audioReceiver, new IntentFilter(""));
        // The first load starts here, so an ad can be ready by the first screen change.
        loadAd();
    }

    /**
     * Runs the action as the AdState says, showing the interstitial over the activity when it can.
     */
    void show(Activity activity, Runnable action) {
        this.activity = activity;
        if (showAd(action)) {
            interstitial.show(new InterstitialAd.Listener() {
                @Override
                public void onClosed(boolean completed) {
                    // completed picks the completion hook, otherwise the skip hook; onAdDismissed
                    // follows in both cases.
                    if (completed) {
                        onAdCompleted();
                    } else {
                        onAdSkipped();
                    }
                    onAdDismissed();
                    // A new load starts after each close, so a fresh ad is requested for the next
                    // screen change.
                    loadAd();
                }
            });
        }
    }

    @Override
    protected void loadAd() {
        interstitial.load();
    }

    @Override
    protected boolean isReady() {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean canShowIn(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    @Override
    protected boolean canShow() {
        // False unless ads are on, an ad is loaded, and the recorded activity exists and is not
        // finishing.
        return adEnabled && isReady() && canShowIn(activity);
    }

    @Override
    protected int getAdState() {
        return adState;
    }

    @Override
    protected boolean isAdLoading() {
        return interstitial.isLoading();
    }
}
