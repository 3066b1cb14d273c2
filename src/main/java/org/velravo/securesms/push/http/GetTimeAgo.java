/*
 * Picks a wording by comparing the elapsed time with minute, hour and day limits, rounding counts
 * down.
 */
package org.velravo.securesms.push.http;

import android.content.Context;

/**
 * Relative time of an epoch-milliseconds timestamp, such as "5 minutes ago".
 */
public class GetTimeAgo {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getTimeAgo(long time, Context context) {
        // A future timestamp gives a negative difference and so "just now". Example: 150000 ms
        // gives "2 minutes ago"; counts start at 2 since one unit has its own wording.
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < 2 * MINUTE) {
            return "a minute ago";
        } else if (diff < HOUR) {
            return diff / MINUTE + " minutes ago";
        } else if (diff < 2 * HOUR) {
            return "an hour ago";
        } else if (diff < DAY) {
            return diff / HOUR + " hours ago";
        } else if (diff < 2 * DAY) {
            return "yesterday";
        } else {
            return diff / DAY + " days ago";
        }
    }
}
