// Stand-in for the media player library; it only lets the code run, as no media renderer can
// be had here. Nothing is decoded.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
