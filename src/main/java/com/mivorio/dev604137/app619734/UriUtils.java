package com.mivorio.dev604137.app619734;

import android.net.Uri;

public final class UriUtils {
    private static final int MAX_DISPLAY_LENGTH = 40;

    private UriUtils() {
    }

    /** A link to one of this app's screens. */
    public static boolean isAppUri(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /** One of the app's own asset pages. */
    public static boolean isInternalUri(Uri uri) {
        return uri.toString().startsWith("file:///android_asset/");
    }

    /** The text a message shows for a URI. */
    public static String getDisplayText(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** The dial URI of a tel: link's number. */
    public static Uri getPhoneNumber(Uri uri) {
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }

    /** Shortens a long text for a message. */
    public static String formatForDisplay(String text) {
        return text.length() <= MAX_DISPLAY_LENGTH ? text : text.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
    }
}
