// Stand-in for the media player library; it only lets the code run, as no media renderer can
// be had here. Nothing is decoded. An empty frame that holds its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

    private SimpleExoPlayer player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
