/*
 * Forwards debug, info and warning messages to android.util.Log. It also derives a tag from a
 * class's simple name, so MediaPostFeedActivity.class gives "MediaPostFeedActivity".
 */
package org.velravo.securesms.logging;

/**
 * Logcat with tags made from class names.
 */
public class Log {

    public static String tag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, Throwable throwable) {
        android.util.Log.w(tag, throwable);
    }
}
