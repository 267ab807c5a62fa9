/*
 * Content provider that serves files only. The last name in a uri is looked up in the files
 * subdirectory of the app's internal storage and opened in the mode the caller asks for. getType
 * derives the MIME type from that name's extension. query, insert, delete and update do nothing
 * and return null or 0.
 */
package com.galvirio.android.cobalt.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the downloaded files by name: FILES_URI + file name.
 */
public class VFSContentProvider extends ContentProvider {

    public static final String FILES_URI = "content://com.galvirio.android.cobalt.provider/";

    /**
     * Directory where downloaded files are stored, created if missing.
     */
    public static File getFilesDir(Context context) {
        File dir = new File(context.getFilesDir(), "files");
        // mkdirs returns false when the directory already exists; the result is ignored and the
        // File is returned either way.
        dir.mkdirs();
        return dir;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last name of the uri path is kept, so FILES_URI + "docs/a.pdf" opens a.pdf in
        // the files directory.
        File file = new File(getFilesDir(getContext()), new File(uri.getPath()).getName());
        // parseMode accepts modes such as "r", "w" and "rw" and throws IllegalArgumentException
        // for others. Opening a missing file for reading throws FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Follows the same extension rule as Utils.getMimeType: "Report.PDF" gives
        // application/pdf, and an unknown extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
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
