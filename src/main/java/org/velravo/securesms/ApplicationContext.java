package org.velravo.securesms;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import org.velravo.securesms.push.http.ApiHandler;
import org.webrtc.ContextUtils;

/**
 * The app's Application class, and the small static helpers the screens share: logging, share and
 * invite texts, time-left labels and contact look-ups.
 */
public class ApplicationContext extends Application {
    private static final String TAG = "ApplicationContext";
    private static final long HOUR = 60 * 60 * 1000;
    // Friends' posts stay visible for 48 hours after they are posted.
    private static final long POST_VISIBLE_FOR = 48 * HOUR;

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtils.initialize(this);
    }

    public static void logApp(String tag, String message) {
        // Callers often pass e.getMessage(), which may be null.
        Log.d(tag, String.valueOf(message));
    }

    public static void logAppE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Opens the share sheet with the public link of a ZW post.
     */
    public static void shareZWFeed(Context context, String postId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, ApiHandler.SHARE_ZW_FEED + postId);
        Intent chooser = Intent.createChooser(intent, "Share Via");
        // Adapters pass a plain context, not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Returns the word of text around offset (a character position from a touch), cut at
     * whitespace, so a tapped link or #hashtag comes back whole. An offset at the very end
     * gives the last word.
     */
    public static String findWordForRightHanded(String text, int offset) {
        if (offset > text.length()) offset = text.length();
        if (offset == text.length() && offset > 0) offset--;
        int start = offset;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) start--;
        int end = offset;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) end++;
        return text.substring(start, end);
    }

    /**
     * Whole hours left until the given time in epoch milliseconds, such as "5"; "0" once it has
     * passed. Used for the time left on a poll.
     */
    public static String findDifferenceInHours(long expiryAt) {
        long left = expiryAt - System.currentTimeMillis();
        return String.valueOf(Math.max(0, left / HOUR));
    }

    /**
     * Whole hours a post posted at lastUpdated (epoch milliseconds) stays visible.
     */
    public static String findVisibleForDuration(long lastUpdated) {
        return findDifferenceInHours(lastUpdated + POST_VISIBLE_FOR);
    }

    /**
     * The name under which the number is saved in the phone's contacts, or "" when it is not
     * there (or contacts can't be read).
     */
    public static String isInContacts(String phoneNumber, Context context) {
        if (TextUtils.isEmpty(phoneNumber)) return "";
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            logAppE(TAG, "isInContacts() ERROR- " + e.getMessage());
        }
        return "";
    }

    /**
     * SMS text inviting a contact to the app, with the user's own friend code when known.
     */
    public static String getInviteText(Context context) {
        String appName = context.getString(R.string.app_name);
        String code = context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("zlenCode", "");
        if (TextUtils.isEmpty(code) || code.equals("null")) {
            return "Hi! Let's connect on " + appName + ". Install it and add me as a friend.";
        }
        return "Hi! Let's connect on " + appName + ". Install it and add me as a friend with my code " + code + ".";
    }
}
