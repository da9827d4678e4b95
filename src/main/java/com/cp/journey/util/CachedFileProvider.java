/*
 * Serves files of the app's external cache directory by name, for reading only, under a fixed
 * authority that uriFor and openFile share. Only openFile does work. The query, insert, delete and
 * update calls return null or 0, and getType gives no type, so callers get bytes but no metadata
 * or changes.
 */
package com.cp.journey.util;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands a file of the external cache (a downloaded video) to the app the user opens it with:
 * content://com.cp.journey.files/NAME reads the cache's file NAME, read only.
 */
public final class CachedFileProvider extends ContentProvider {

    public static Uri uriFor(File file) {
        // Only the file's name goes into the path, so files in subfolders of the cache are not
        // addressed.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority("com.cp.journey.files")
                .appendPath(file.getName()).build();
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up; the cache directory is looked up on each openFile.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The name alone, so the file stays inside the cache folder.
        File file = new File(getContext().getExternalCacheDir(), new File(uri.getLastPathSegment()).getName());
        // Opens read only whatever mode the caller asks for; a name that is not in the cache
        // throws FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
