// Stands in for the call library's ContextUtils: keeps the application context given at start.
package org.webrtc;

import android.content.Context;

public class ContextUtils {

    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
