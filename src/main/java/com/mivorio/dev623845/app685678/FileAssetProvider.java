/*
 * A read-only content provider serving files from the app's assets, where the URI path without its
 * leading slash names the asset. Both asset-file open methods return the AssetManager's descriptor
 * for that name, and query reports name, size, MIME type and data for it. Delete, insert, update
 * and openFile do nothing and return 0 or null. Every asset is reported as image/jpeg whatever its
 * content.
 */
package com.mivorio.dev623845.app685678;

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

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String unableToOpenMessage(Uri uri) {
        // Builds the error text from the application singleton's string resource, formatted with
        // the URI.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The asset manager is set only here, and the open and query methods depend on it.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // getPath keeps the leading slash, so a path of "/photo.jpg" becomes the asset name
        // "photo.jpg".
        String assetFileName = uri.getPath().substring(1);
        if (assetFileName == null)
            throw new FileNotFoundException(unableToOpenMessage(uri));

        try {
            return assetManager.openFd(assetFileName);
        } catch (IOException e) {
            // IOException is turned into FileNotFoundException, the only checked exception this
            // override may throw.
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The MIME type filter and options are ignored; the same asset is opened as in
        // openAssetFile.
        String assetFileName = uri.getPath().substring(1);
        if (assetFileName == null)
            throw new FileNotFoundException(unableToOpenMessage(uri));

        try {
            return assetManager.openFd(assetFileName);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetFileName = uri.getPath().substring(1);
        // length stays 0 whenever the asset cannot be opened as a descriptor.
        long length = 0;
        if (assetFileName != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(assetFileName);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length and is closed right
                        // away, with close errors ignored.
                        afd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }
        String[] cols;
        // With length 0 the SIZE column is left out, so the cursor has three columns instead of
        // four, and each row below must list its values in the same column order.
        if (length == 0) {
            cols = new String[]{
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            cols = new String[]{
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }
        MatrixCursor mc = new MatrixCursor(cols);
        mc.addRow(length == 0 ? new Object[]{
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
        } : new Object[]{
                uri.getLastPathSegment(),
                length,
                "image/jpeg",
                uri.getLastPathSegment()
        });

        return mc;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
