package com.mivorio.dev604137.app619734;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric drops the main-looper messages of a test that ends before Glide delivers its loads,
 * and Glide would join those loads forever: tests that wait for photos start with a new Glide.
 */
final class FreshGlide {
    static void reset() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        manager.set(RequestManagerRetriever.get(), null);
    }
}
