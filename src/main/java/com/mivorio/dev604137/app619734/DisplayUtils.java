/*
 * Answers two display questions from the context's resources: whether the smallest screen width
 * reaches 600dp, and the current width in pixels.
 */
package com.mivorio.dev604137.app619734;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static boolean isTablet(Context context) {
        // Smallest width ignores rotation, so a phone stays below 600 in landscape too.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The screen's width in pixels. */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
