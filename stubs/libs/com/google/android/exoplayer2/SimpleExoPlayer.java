// Stand-in for the media player library; it only lets the code run, as no media renderer can
// be had here. Nothing is decoded. It holds the source and the play state.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer {

    private ExtractorMediaSource mediaSource;
    private boolean playWhenReady;

    SimpleExoPlayer() {
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void stop() {
        playWhenReady = false;
        mediaSource = null;
    }

    public void release() {
        stop();
    }
}
