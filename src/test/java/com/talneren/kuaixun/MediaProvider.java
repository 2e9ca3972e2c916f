// Stand-in for the device's media provider (authority "media"), which Robolectric does not have. Starting a camera
// intent with a file:// EXTRA_OUTPUT asks it to scan that file (MediaStore.scanFile) and hands the camera the media
// address it answers; a query of such an address gives the file's path in the DATA column, as the gallery's does.
package com.talneren.kuaixun;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {

    /**
     * A path's media id is its index plus one. Entries are never removed, and scanning a path
     * twice gives it a second id.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** scan_file (arg: the file's path): indexes the file and answers its media address in EXTRA_STREAM. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Every call indexes arg; the method name and extras are not looked at.
        paths.add(arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + paths.size()));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        // The address must end in a number. The projection is not looked at, and DATA is always
        // column 0.
        int id = Integer.parseInt(uri.getLastPathSegment());
        // An unknown id gives an empty cursor.
        if (id >= 1 && id <= paths.size()) {
            cursor.addRow(new Object[]{paths.get(id - 1)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
