// Stand-in for the video player API's thumbnail loader; it only lets the code run, as the outside
// player app cannot be had here. No image is fetched: once a video id and a listener are both
// given, it reports the thumbnail as loaded, so the callers show their play button.
package com.google.android.youtube.player;

public class YouTubeThumbnailLoader {

    public enum ErrorReason {
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    private final YouTubeThumbnailView view;
    private String videoId;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setVideo(String videoId) {
        this.videoId = videoId;
        report();
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
        report();
    }

    private void report() {
        if (videoId != null && listener != null) listener.onThumbnailLoaded(view, videoId);
    }
}
