/*
 * Serves files bundled in the app's assets through a content URI and reports every file as a JPEG
 * image. The URI path, minus its leading slash, names the asset. Both open methods and query
 * derive that name the same way. Query opens a descriptor and closes it again only to learn the
 * file's length. Insert, update and delete change nothing.
 */
package com.mivorio.dev604137.app619734;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate, which runs before any other call, and shared by the open and query methods.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the same type for any URI, which matches the MIME column that query writes.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns null for every URI, so content is read through the asset-descriptor methods
        // below.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws
            FileNotFoundException {
        // Drops the leading slash, so a path such as /images/a.jpg becomes the asset name
        // images/a.jpg. An empty or null path leaves file null.
        String file = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (file == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }

        try {
            // An IOException from a missing asset is rethrown as FileNotFoundException, the only
            // checked exception this signature allows.
            return assetManager.openFd(file);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Resolves the asset exactly as openTypedAssetFile does and ignores mode.
        String file = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (file == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }

        try {
            return assetManager.openFd(file);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        // Stays zero when the path is empty, the asset can't be opened or its length is zero; in
        // all three cases the SIZE column is dropped.
        long fileSize = 0;
        String file = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (file != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(file);

                if (afd != null) {
                    fileSize = afd.getLength();

                    try {
                        afd.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            } catch (IOException e) {
                // Ignore
            }
        }

        String[] providerProjection;

        // Projection, selection and sort order are ignored; the cursor always has one row with
        // these fixed columns.
        if (fileSize == 0) {
            providerProjection = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            providerProjection = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }

        MatrixCursor fileCursor = new MatrixCursor(providerProjection);

        // Values follow the column order above. The display name and the data column both hold the
        // last path segment, for example a.jpg for /images/a.jpg.
        Object[] row = (fileSize == 0) ? new Object[]{
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
        } : new Object[]{
                uri.getLastPathSegment(),
                fileSize,
                "image/jpeg",
                uri.getLastPathSegment()
        };

        fileCursor.addRow(row);

        return fileCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String getOpenErrorMessage(Uri uri) {
        // Formats a string resource with the URI to build the exception message.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
