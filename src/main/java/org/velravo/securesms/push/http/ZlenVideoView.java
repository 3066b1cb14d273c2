package org.velravo.securesms.push.http;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

/**
 * The inline video of the feed cards: a VideoView that plays muted (several rows play at once),
 * can loop and can fill its card like a centre-cropped image.
 */
public class ZlenVideoView extends VideoView {

    private static final String TAG = "ZlenVideoView";

    public enum ScaleType { CENTER_CROP }

    private ScaleType scaleType;
    private boolean looping;
    private MediaPlayer player;
    private int videoWidth;
    private int videoHeight;

    public ZlenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> {
            player = mp;
            mp.setVolume(0f, 0f);
            mp.setLooping(looping);
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            requestLayout();
        });
        // A video that can't play leaves the card as it is, without VideoView's error dialog.
        setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "playback error " + what + "/" + extra);
            return true;
        });
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    public void setDataSource(String path) {
        player = null;
        setVideoPath(path);
    }

    public void setDataSource(Context context, Uri uri) {
        player = null;
        setVideoURI(uri);
    }

    public void play() {
        start();
    }

    public void stop() {
        player = null;
        stopPlayback();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleType != ScaleType.CENTER_CROP || videoWidth == 0 || videoHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Centre crop: the video keeps its aspect ratio and covers the given area. The view grows
        // past it; a parent with gravity center centres it and clips the overflow.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * videoHeight / videoWidth;
        float scale = Math.max((float) width / videoWidth, (float) height / videoHeight);
        setMeasuredDimension(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }
}
