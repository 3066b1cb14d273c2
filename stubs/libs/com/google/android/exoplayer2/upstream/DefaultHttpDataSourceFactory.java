// Stand-in for the media player library; it only lets the code run, as no media renderer can
// be had here. Nothing is decoded. It holds the user agent given.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {

    final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
