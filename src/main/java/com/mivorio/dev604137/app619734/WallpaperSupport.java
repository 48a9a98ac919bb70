/*
 * Checks through the application's package manager whether any app takes images or offers the
 * wallpaper picker, and opens that picker.
 */
package com.mivorio.dev604137.app619734;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    private static boolean isHandled(Intent intent) {
        // Flags 0 lists every matching activity; the check needs MivorioApplication to have run
        // onCreate, since getInstance is null before that.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether an app takes images through ACTION_ATTACH_DATA. */
    public static boolean isAttachDataSupported() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether an app offers the wallpaper picker. */
    public static boolean hasWallpaperFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showWallpaperFallback(Activity activity) {
        // Starts without a handler check, so callers test hasWallpaperFallback first; otherwise
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
