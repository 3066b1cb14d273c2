package org.velravo.securesms.util;

import android.content.Context;
import android.provider.Telephony;

/**
 * Small device checks.
 */
public class Util {

    /** True when this app is the phone's default SMS app. */
    public static boolean isDefaultSmsProvider(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }
}
