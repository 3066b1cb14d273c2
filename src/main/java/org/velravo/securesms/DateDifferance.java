package org.velravo.securesms;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Minutes between two times written as "yyyy-MM-dd HH:mm:ss".
 */
public class DateDifferance {

    /**
     * later minus earlier, in whole minutes; 0 when either time is missing or can't be read.
     */
    public static long dateDifferance(String later, String earlier) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return (format.parse(later).getTime() - format.parse(earlier).getTime()) / (60 * 1000);
        } catch (Exception e) {
            ApplicationContext.logAppE("DateDifferance", "dateDifferance() ERROR- " + e.getMessage());
            return 0;
        }
    }
}
