/*
 * Content provider that serves files bundled in the app's assets, addressed by the URI path
 * without its leading slash. onCreate caches the AssetManager that openAssetFile,
 * openTypedAssetFile and query read through. Each failure to open becomes a FileNotFoundException
 * with a message built from the URI. Every URI is reported as image/jpeg, and insert, update and
 * delete change nothing.
 */
package com.mivorio.dev623845.app672350;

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
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; the open and query methods rely on onCreate having run.
     */
    private AssetManager assetManager;

    /**
     * Formats the unable_to_open_file string with the URI, through the application instance.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file,
                uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows deleted; nothing in the provider can be removed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Same type for every URI, matching the MIME column that query returns.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No row is created, so no URI comes back.
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        // "/image.png" to "image.png", or null when the path is empty or missing.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        // An empty path can't name an asset, so it fails the same way as an open error.
        if (path == null)
            throw new FileNotFoundException(buildErrorMessage(uri));

        try {
            // The descriptor goes to the caller, which is responsible for closing it.
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * The requested MIME type and options are not consulted; the asset is opened exactly as in
     * openAssetFile.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType,
            Bundle opts) throws FileNotFoundException {
        // "/image.png" to "image.png", or null when the path is empty or missing.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (path == null)
            throw new FileNotFoundException(buildErrorMessage(uri));

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Returns a single row describing the asset. The size column is left out
     * when the size is 0 or the asset can't be opened.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sort) {
        // "/image.png" to "image.png", or null when the path is empty or missing.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        long size = 0;

        // The descriptor is opened only to read its length and is closed at once; close errors are
        // ignored.
        if (path != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(path);

                if (afd != null) {
                    size = afd.getLength();

                    try {
                        afd.close();
                    } catch (IOException ex) {
                    }
                }
            } catch (IOException e) {
            }
        }

        // The caller's projection is replaced, so every column listed here is returned whatever
        // was asked for.
        if (size == 0) {
            projection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME,
                                        MediaStore.MediaColumns.MIME_TYPE,
                                        MediaStore.MediaColumns.DATA };
        } else {
            projection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME,
                                        MediaStore.MediaColumns.SIZE,
                                        MediaStore.MediaColumns.MIME_TYPE,
                                        MediaStore.MediaColumns.DATA };
        }

        MatrixCursor cursor = new MatrixCursor(projection);

        if (size == 0) {
            // Name and data both hold the last path segment: for path /images/a.jpg the row is
            // a.jpg, image/jpeg, a.jpg.
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    size,
                    "image/jpeg",
                    uri.getLastPathSegment() });
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
