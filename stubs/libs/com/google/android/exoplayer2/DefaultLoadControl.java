// Stand-in for the media player library; it only lets the code run, as no media renderer can
// be had here. Nothing is decoded. It holds the buffer durations given.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {

    public static class Builder {
        private final DefaultLoadControl loadControl = new DefaultLoadControl();

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            loadControl.minBufferMs = minBufferMs;
            loadControl.maxBufferMs = maxBufferMs;
            loadControl.bufferForPlaybackMs = bufferForPlaybackMs;
            loadControl.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return loadControl;
        }
    }

    int minBufferMs;
    int maxBufferMs;
    int bufferForPlaybackMs;
    int bufferForPlaybackAfterRebufferMs;
}
