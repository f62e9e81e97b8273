/*
 * Checks the app's asset content provider through a ContentResolver. A query for an asset path
 * must return one row with the display name, byte size, MIME type and data name. getType and the
 * typed open must agree on image/jpeg, and the opened stream must yield the same bytes as reading
 * the asset directly. A missing asset must still answer the query, but without a size column, and
 * opening it must throw FileNotFoundException.
 */
package com.mivorio.dev518376.app530813;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The provider authority plus a slash; the rest of each URI is the asset path that
     * AssetManager would open.
     */
    private static final String BASE = "content://com.mivorio.dev518376.app530813.provider.FileAssetProvider/";

    @Test
    public void servesAnAssetWithItsNameSizeAndType() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(BASE + "Gallery73166/gallery_0/blue.jpg");
        // The expected bytes come straight from AssetManager, so the provider must serve the asset
        // unchanged.
        byte[] asset = GalleryTest.assetBytes(RuntimeEnvironment.getApplication(), "Gallery73166/gallery_0/blue.jpg");

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The data column holds only the file name, not a full path.
            assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r");
             InputStream input = file.createInputStream()) {
            assertArrayEquals(asset, input.readAllBytes());
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(asset.length, file.getLength());
        }
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(BASE + "Gallery73166/gallery_0/missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A result of -1 means the cursor has no size column at all, not a size of zero.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message must name the full content URI; any change to its wording breaks this
            // check.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
