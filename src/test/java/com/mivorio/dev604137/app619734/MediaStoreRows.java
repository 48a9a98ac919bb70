package com.mivorio.dev604137.app619734;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The media store as a device offers it to an app targeting API 28 (Robolectric's refuses _data):
 * finds no row, and records each inserted row under the next id.
 */
final class MediaStoreRows {
    static List<ContentValues> register() {
        List<ContentValues> rows = new ArrayList<>();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public String getType(Uri u) { return null; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public Uri insert(Uri u, ContentValues v) { rows.add(v); return ContentUris.withAppendedId(u, rows.size()); }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        return rows;
    }
}
