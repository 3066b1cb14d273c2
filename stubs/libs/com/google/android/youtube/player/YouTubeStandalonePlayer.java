// Stand-in for the video player API's standalone player; it only lets the code run, as the
// outside player app cannot be had here. The intent opens the video's web page instead.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    }
}
