package org.velravo.securesms.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Checks on a media item's mime type, such as "image/jpeg" or "video/mp4".
 */
public class MediaUtil {

    public static boolean isImageType(String contentType) {
        return contentType != null && contentType.startsWith("image/");
    }

    public static boolean isVideoType(String contentType) {
        return contentType != null && contentType.startsWith("video/");
    }

    /** The type of a picked file: the provider's, else the one its extension names, else null. */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        return mimeType != null ? mimeType : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }
}
