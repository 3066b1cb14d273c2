// Stand-in for the media player library; it only lets the code run, as no media renderer can
// be had here. Nothing is decoded.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
