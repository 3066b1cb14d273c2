package org.velravo.securesms.util;

import android.view.View;

/**
 * View look-ups typed by the caller.
 */
public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View parent, int resId) {
        return (T) parent.findViewById(resId);
    }
}
