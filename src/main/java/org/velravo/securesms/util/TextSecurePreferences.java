package org.velravo.securesms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Reads of the app's "data" preferences.
 */
public class TextSecurePreferences {

    /** True once this device has signed in with the server (a user id and a token are stored). */
    public static boolean isPushRegistered(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return !TextUtils.isEmpty(prefs.getString("userId", "")) && !TextUtils.isEmpty(prefs.getString("authToken", ""));
    }
}
