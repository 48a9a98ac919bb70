package com.mivorio.dev604137.app619734;

import android.net.Uri;

public final class UriIntentFactory {
    private UriIntentFactory() {
    }

    /**
     * The URI an intent of the given kind starts with: the link itself.
     */
    public static Uri createIntent(Uri uri, int kind) {
        return uri;
    }

    /**
     * The URI opened outside the app for an external link, with its scheme in lower case.
     */
    public static Uri resolveFallbackUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
