/*
 * Resolves an Android Uri to a filesystem path string. File URIs and URIs with no scheme give
 * their path part directly. Content URIs are looked up in the provider's DATA column, and any
 * other scheme yields null.
 */
package com.privimex.ionicwebview.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * The file path behind a file URI, or the MediaStore _data column of a content URI. Returns
     * null when there is none, as for FileProvider URIs, which do not give a path back.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme, such as one parsed from a bare absolute path, is taken as a plain
        // path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row is read; a null cursor, an empty cursor or a missing DATA column
            // (index -1) all end in null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // A provider that rejects the projection or denies access is logged and gives null
            // instead of throwing.
            Log.w(TAG, "No path for " + uri + ": " + e.getMessage());
        }
        return null;
    }
}
