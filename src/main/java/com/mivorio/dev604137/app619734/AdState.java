package com.mivorio.dev604137.app619734;

/**
 * When an interstitial's pending action runs: before the ad shows, at once, when the ad is watched
 * to the end, or when it is closed either way.
 */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_IMMEDIATELY = 1;
    public static final int RUN_ON_COMPLETE = 2;
    public static final int RUN_ON_SKIP = 3;

    private AdState() {
    }
}
