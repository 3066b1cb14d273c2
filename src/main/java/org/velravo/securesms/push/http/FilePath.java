package org.velravo.securesms.push.http;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.velravo.securesms.ApplicationContext;

/**
 * Turns a picked media uri into a file path for uploads. Returns null when the uri names no file
 * that can be read by path; callers then use the uri text.
 */
public class FilePath {
    private static final String TAG = "FilePath";

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:DCIM/a.jpg" (storage) or "image:42" (media).
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri table = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, ContentUris.withAppendedId(table, Long.parseLong(split[1])));
            }
            return null;
        }
        return getDataColumn(context, uri);
    }

    // The media store keeps each item's file path in its "_data" column.
    private static String getDataColumn(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "getDataColumn() ERROR- " + e.getMessage());
        }
        return null;
    }
}
