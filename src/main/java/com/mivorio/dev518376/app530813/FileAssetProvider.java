/*
 * Serves files bundled in the app's assets through a content provider and reports every one as a
 * JPEG image. The URI path without its leading slash names the asset. onCreate must run first,
 * since it sets the AssetManager that the open and query methods share. The open methods return
 * the asset's descriptor or throw, query reports the name and size, and the write methods change
 * nothing.
 */
package com.mivorio.dev518376.app530813;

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

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Null until onCreate runs; after that every open and query call reads it.
     */
    private AssetManager assetManager;

    /**
     * The message comes from a string resource on the application-wide context, with the URI
     * filled into its format.
     */
    private static String buildOpenErrorMessage(Uri uriForFile) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uriForFile);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported: nothing is removed, and zero rows are reported.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets this type, which matches the MIME value that query returns.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // This drops the leading slash, so a path of /photo.jpg opens the asset named photo.jpg,
        // and /img/a.jpg opens img/a.jpg.
        String assetName = uri.getPath().substring(1);
        if (assetName != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; an IOException
                // falls through to the FileNotFoundException below.
                return assetManager.openFd(assetName);
            } catch (IOException e) {
            }
        }

        throw  new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {

        String assetName = uri.getPath().substring(1);
        if (assetName != null) {
            try {
                // The MIME filter and options are ignored, and the asset opens the same way as in
                // openAssetFile.
                return assetManager.openFd(assetName);
            } catch (IOException e) {
            }
        }

        throw  new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        String assetName = uri.getPath().substring(1);
        // This stays 0 when the asset can't be opened, which also leaves the size column out
        // below.
        long assetSize = 0;
        if (assetName != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(assetName);
                if (afd != null) {
                    assetSize = afd.getLength();

                    // Only the length is needed, so the descriptor is closed at once, and a
                    // failure to close is ignored.
                    try { afd.close(); } catch (IOException e) { }
                }
            } catch (IOException e) {
            }
        }

        // The size column is omitted when the asset size is unknown.
        String[] columns = assetSize == 0 ?
                new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } :
                new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };

        MatrixCursor cursor = new MatrixCursor(columns);

        // Values follow the column order chosen above; the display name and data both take the
        // last segment, for example a.jpg for /img/a.jpg.
        cursor.addRow(assetSize == 0 ?
                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[]{uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment()});

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
