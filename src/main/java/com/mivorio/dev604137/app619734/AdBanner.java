/*
 * Places a banner in a screen's ad layout and keeps weak references to the placed banners, so
 * refresh can reload the ones still alive and on screen without holding them in memory.
 */
package com.mivorio.dev604137.app619734;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev604137.app619734.ads.AdConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import adstub.BannerView;

/**
 * Puts the ad network's banner in a screen's ad layout.
 */
public final class AdBanner {
    /**
     * Weak references let collected banners and their screens be freed; refresh prunes the cleared
     * entries.
     */
    private static final List<WeakReference<BannerView>> banners = new ArrayList<>();

    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout layout, AdConfig config) {
        // A screen without an ad layout gets no banner, and nothing is recorded.
        if (layout == null) {
            return;
        }
        BannerView banner = new BannerView(activity);
        // Clearing the layout first makes a second load replace the earlier banner instead of
        // stacking beside it.
        layout.removeAllViews();
        layout.addView(banner);
        banner.loadAd();
        banners.add(new WeakReference<>(banner));
    }

    /**
     * Reloads the banners that are on screen and forgets those that were collected.
     */
    public static void refresh() {
        // Removing through the iterator avoids a ConcurrentModificationException while pruning.
        for (Iterator<WeakReference<BannerView>> it = banners.iterator(); it.hasNext(); ) {
            BannerView banner = it.next().get();
            if (banner == null) {
                it.remove();
            } else if (banner.isShown()) {
                banner.loadAd();
            }
        }
    }
}
