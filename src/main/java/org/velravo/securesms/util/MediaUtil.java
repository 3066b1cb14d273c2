package org.velravo.securesms.util;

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
}
