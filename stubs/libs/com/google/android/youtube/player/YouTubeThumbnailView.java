// Stand-in for the video player API's thumbnail view; it only lets the code run, as the outside
// player app cannot be had here. An ImageView whose loader draws nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this));
    }
}
