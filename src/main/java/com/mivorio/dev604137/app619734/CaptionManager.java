package com.mivorio.dev604137.app619734;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the gallery's asset images through Glide and keeps the loaded ones in memory.
 */
public final class CaptionManager {
    private static CaptionManager instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap().getByteCount();
        }
    };

    private CaptionManager(Context context) {
        this.context = context;
    }

    /** One per app. */
    public static CaptionManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CaptionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image of the asset at once, or null after starting its load; the loaded
     * image goes to the callback.
     */
    public BitmapDrawable load(final String assetPath, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                cache.put(assetPath, drawable);
                callback.onLoaded(drawable);
            }
        });
        return null;
    }
}
