/*
 * Maps each content uri to the cache file named by its last path segment. query answers with a
 * one-row cursor holding the file's path, openFile opens that file for reading, and insert, delete
 * and update change nothing.
 */
package com.talbeto.agebot;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Plays the gallery in tests: content://AUTHORITY/NAME is the file NAME in the app's cache. A NAME
 * that starts with "nodata" has no data column, as with many providers.
 */
public class GalleryProvider extends ContentProvider {
    /**
     * Has to match the authority given to Robolectric.setupContentProvider.
     */
    static final String AUTHORITY = "agebot.test.gallery";

    static Uri uri(String name) {
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    private File file(Uri uri) {
        // Only the last path segment is used, so the name is a plain file name inside the cache
        // directory.
        return new File(getContext().getCacheDir(), uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Either way the single column holds the file's path; only the column name changes, so
        // nodata pictures come without a DATA column.
        String column = uri.getLastPathSegment().startsWith("nodata") ? OpenableColumns.DISPLAY_NAME : MediaStore.Images.Media.DATA;
        MatrixCursor cursor = new MatrixCursor(new String[] {column});
        // Projection, selection and sort order are ignored; the cursor always has this one row.
        cursor.addRow(new Object[] {file(uri).getPath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opened read-only whatever mode is asked for; a missing file throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) { return "image/png"; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
