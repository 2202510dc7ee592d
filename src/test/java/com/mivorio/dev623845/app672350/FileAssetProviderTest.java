/*
 * Reads app assets through the content provider under BASE, using the content resolver to open a
 * descriptor, query a row and ask for the type, both for a present asset and for a missing one.
 */
package com.mivorio.dev623845.app672350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String BASE = "content://com.mivorio.dev623845.app672350.assets/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesAssetRowFileAndType() throws Exception {
        Uri uri = Uri.parse(BASE + "Gallery104569/gallery_0/dragon_2.png");
        long size;
        // try-with-resources closes the descriptor; its length becomes the size the row must
        // report.
        try (AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r")) {
            size = afd.getLength();
        }
        assertTrue(size > 0);

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("dragon_2.png", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(size, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            // The provider reports image/jpeg for this .png path, both in the row and from
            // getType.
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    @Test
    public void missingAssetHasNoSizeAndFailsToOpen() {
        Uri uri = Uri.parse(BASE + "missing.png");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A missing asset still yields a cursor, but one with no SIZE column, so
            // getColumnIndex returns -1.
            assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception message carries the full requested URI.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
