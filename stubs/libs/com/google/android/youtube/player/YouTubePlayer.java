// Stand-in for the video player API's player; it only lets the code run, as the outside player
// app cannot be had here.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    void play();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
