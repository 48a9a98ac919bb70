/*
 * Reads the current theme's primary colour for code that needs it as a plain int.
 */
package com.mivorio.dev604137.app619734;

import android.content.Context;
import android.util.TypedValue;

public final class PhotoIndexConfig {
    private PhotoIndexConfig() {
    }

    /** The theme's primary colour. */
    public static int resolveThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference to a colour resource is followed to its value.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // If the theme lacks the attribute, the call returns false and data stays at its default
        // 0.
        return value.data;
    }
}
