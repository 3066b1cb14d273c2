/*
 * Plays the video named by the "videoPath" extra, starting it automatically when the screen opens.
 * onCreate reads the path and binds the PlayerView, then initWidgets and initActions set up the
 * other views and listeners, and autoPlayVideoWithExoPlayer builds an HTTP-backed media source and
 * a player with custom buffer durations. The exoPlayer field is shared by both ExoPlayer start
 * paths and by onBackPressed, which stops and releases it. playVideo offers a separate VideoView
 * player inside a full-screen dialog.
 */
package org.velravo.securesms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class ActivityVideoPlaying extends Activity {
    Context context;
    String TAG = "ActivityVideoPlaying";
    ImageView imageViewBack, imgViewVideoOverlay;
    VideoView videoView;
    /**
     * Assigned by autoPlayVideoWithExoPlayer during onCreate and replaced on each overlay tap;
     * onBackPressed expects it to be non-null.
     */
    SimpleExoPlayer exoPlayer;
    ProgressDialog pDialog;
    String videoPath = "";
    Handler handler;
    Runnable runnable;
    PlayerView exoPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playing);
        handler = new Handler();
        runnable = null;
        context = this;
        videoPath = getIntent().getExtras().getString("videoPath");

        // Bound before the other views because both ExoPlayer paths attach their player to it.
        exoPlayerView = findViewById(R.id.videoView1);

        ApplicationContext.logApp(TAG, "onCreate(), videoPath- " + videoPath);

        // Must come before autoPlayVideoWithExoPlayer and initActions, which use
        // imgViewVideoOverlay.
        initWidgets();
        initActions();

        autoPlayVideoWithExoPlayer();
    }

    public void autoPlayVideoWithExoPlayer() {
        // The overlay is hidden so it does not cover the player while it loads.
        imgViewVideoOverlay.setVisibility(View.GONE);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Uri mp4VideoUri = Uri.parse(videoPath);

        // The HTTP data source factory takes this string as its user agent, so videoPath is
        // expected to be an http(s) URL.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        // The two nulls omit the event handler and listener, so load errors reach no callback
        // here; they surface through the player instead.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);

        TrackSelector trackSelector = new DefaultTrackSelector();

        // These are milliseconds: 32 * 1024 = 32768 ms (about 33 s) is the minimum buffered media
        // and 64 * 1024 = 65536 ms the maximum. Playback starts, or resumes after a stall, once
        // 1024 ms (about 1 s) is buffered.
        int minBufferMs = 32 * 1024;
        int maxBufferMs = 64 * 1024;
        int bufferForPlaybackMs = 1024;
        int bufferForPlaybackAfterRebufferMs = 1024;
        DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
        loadControlBuilder.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
        DefaultLoadControl loadControl = loadControlBuilder.createDefaultLoadControl();

        // The player is built with the track selector and this load control, so it uses the buffer
        // durations above rather than the library defaults.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(ActivityVideoPlaying.this, trackSelector, loadControl);

        try {
            exoPlayerView.setPlayer(exoPlayer);
            // prepare starts loading, and setPlayWhenReady(true) makes playback begin as soon as
            // enough is buffered, with no further call needed.
            exoPlayer.prepare(videoSource);
            exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "autoPlayVideoWithExoPlayer() Error : " + e.getMessage());
        }
    }

    private void initWidgets()
    {
        imageViewBack = findViewById(R.id.imageViewBack);
        imgViewVideoOverlay = findViewById(R.id.imgViewVideoOverlay);
        videoView = findViewById(R.id.videoView);
        // Created here and dismissed by the VideoView listeners; nothing in this activity shows
        // it.
        pDialog = new ProgressDialog (context);
    }

    public void initActions() {
        // Tapping the overlay rebuilds the source and player with the same settings as
        // autoPlayVideoWithExoPlayer and assigns the new player to exoPlayer.
        imgViewVideoOverlay.setOnClickListener(v -> {
            imgViewVideoOverlay.setVisibility(View.GONE);
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            Uri mp4VideoUri = Uri.parse(videoPath);

            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            ExtractorMediaSource videoSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);

            TrackSelector trackSelector = new DefaultTrackSelector();


            int minBufferMs = 32 * 1024;
            int maxBufferMs = 64 * 1024;
            int bufferForPlaybackMs = 1024;
            int bufferForPlaybackAfterRebufferMs = 1024;
            LoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs).createDefaultLoadControl();

            exoPlayer = ExoPlayerFactory.newSimpleInstance(ActivityVideoPlaying.this, trackSelector, loadControl);

            try {
                exoPlayerView.setPlayer(exoPlayer);
                exoPlayer.prepare(videoSource);
                exoPlayer.setPlayWhenReady(true);
            }  catch (Exception e) {
                ApplicationContext.logAppE(TAG, "Error : " + e.getMessage());
                exoPlayerView.setPlayer(exoPlayer);
                exoPlayer.prepare(videoSource);
                exoPlayer.setPlayWhenReady(true);
            }
        });

        imageViewBack.setOnClickListener(v -> onBackPressed());

        // When the VideoView is prepared, the progress dialog is dismissed, the overlay is hidden
        // and playback starts.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                imgViewVideoOverlay.setVisibility(View.GONE);
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra){
                // The overlay is shown again so the user can tap it to start playback through
                // ExoPlayer.
                videoView.clearFocus();
                imgViewVideoOverlay.setVisibility(View.VISIBLE);
                pDialog.dismiss();
                // Returning false tells MediaPlayer the error was not handled, so the completion
                // listener below runs next and closes the screen.
                return false;
            }
        });

        // When the VideoView finishes, it leaves the screen through onBackPressed, which also
        // stops and releases exoPlayer.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ApplicationContext.logApp(TAG, "setOnCompletionListener()");
                videoView.clearFocus();
                pDialog.dismiss();
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the player is then stopped and released so it stops using
        // network and decoder resources.
        super.onBackPressed();
        exoPlayer.stop();
        exoPlayer.release();
        finish();
    }

    /**
     * Opens a separate player in a dialog for the given path, using the dialog's own views and
     * progress dialog, not the activity's fields.
     */
    public void playVideo(String videoPath) {
        try {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Light);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The dialog cannot be cancelled, so it closes only through the back image handler
            // below.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialogue_playing_video);

            ImageView imageViewBack = dialog.findViewById(R.id.imageViewBack);
            ImageView imgViewVideoOverlay = dialog.findViewById(R.id.imgViewVideoOverlay);
            VideoView videoView = dialog.findViewById(R.id.videoView);
            ProgressDialog pDialog = new ProgressDialog (context);

            // Tapping the overlay repeats the load, for example after onError below has shown it
            // again.
            imgViewVideoOverlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pDialog.show();
                    MediaController mc = new MediaController(context);
                    videoView.setVisibility(View.VISIBLE);
                    mc.setAnchorView(videoView);
                    Uri uri = Uri.parse(videoPath);
                    videoView.setMediaController(mc);
                    videoView.setVideoURI(uri);
                    videoView.requestFocus();
                }
            });

            imageViewBack.setOnClickListener(v -> {
                // The dialog is dismissed only after the video is paused and its focus cleared.
                videoView.canPause();
                videoView.pause();
                videoView.clearFocus();
                dialog.dismiss();
            });

            // Loading starts at once with the progress dialog showing; the prepared listener below
            // dismisses it and starts playback.
            pDialog.show();
            MediaController mc = new MediaController(context);
            videoView.setVisibility(View.VISIBLE);
            mc.setAnchorView(videoView);
            Uri uri = Uri.parse(videoPath);
            videoView.setMediaController(mc);
            videoView.setVideoURI(uri);
            videoView.requestFocus();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    pDialog.dismiss();
                    imgViewVideoOverlay.setVisibility(View.GONE);
                    videoView.start();
                }
            });

            // On error the overlay comes back for a retry, and the progress dialog is dismissed so
            // it does not block the screen.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra){
                    videoView.clearFocus();
                    imgViewVideoOverlay.setVisibility(View.VISIBLE);
                    pDialog.dismiss();
                    return false;
                }
            });

            // Any exception while the dialog is being built is only logged, so the caller gets no
            // dialog and no error.
            dialog.show();
        } catch (Exception ex) {
            ApplicationContext.logAppE(TAG, "imgViewVideoOverlay.setOnClick ERROR- " + ex.getMessage());
        }
    }
}
