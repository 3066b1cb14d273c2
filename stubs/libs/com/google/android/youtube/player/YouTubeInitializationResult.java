// Stand-in for the video player API's result type; it only lets the code run, as the outside
// player app cannot be had here.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
