// Stand-in for the media player library; it only lets the code run, as no media renderer can
// be had here. Nothing is decoded. It holds the video's Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class ExtractorMediaSource {

    public interface EventListener {
    }

    final Uri uri;

    public ExtractorMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }
}
