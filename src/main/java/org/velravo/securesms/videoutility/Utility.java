/*
 * Cuts a time range out of a video file into a new MP4 by copying its compressed samples, with no
 * decoding or encoding. startTrim does the whole job synchronously on the calling thread. It maps
 * each audio and video track of a MediaExtractor to a MediaMuxer track and copies the source's
 * rotation. It then seeks to the key frame at or before the start and copies samples until one is
 * past the end. The outcome reaches the listener as getResult with a file uri or onError with the
 * exception's message; the finally block releases the extractor and any muxer that was created.
 */
package org.velravo.securesms.videoutility;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.File;
import java.nio.ByteBuffer;

import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.videoutility.customVideoViews.OnVideoTrimListener;

/**
 * Video helpers.
 */
public class Utility {
    private static final String TAG = "Utility";

    /**
     * Copies the part of src between startMs and endMs into an mp4 at dstPath, without
     * re-encoding (the cut starts at the key frame before startMs), then hands the file to
     * callback.getResult; failures go to callback.onError.
     */
    public static void startTrim(Context context, File src, String dstPath, long startMs, long endMs, OnVideoTrimListener callback) {
        // Created before the try so that the finally block can release it even when setDataSource
        // throws.
        MediaExtractor extractor = new MediaExtractor();
        // Stays null until construction succeeds, which is why the finally block checks it before
        // releasing.
        MediaMuxer muxer = null;
        try {
            File dst = new File(dstPath);
            dst.getParentFile().mkdirs();
            extractor.setDataSource(src.getAbsolutePath());
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Index is the extractor track and value the muxer track; tracks that are neither
            // video nor audio keep -1 and are never selected.
            int[] trackMap = new int[extractor.getTrackCount()];
            // One buffer is reused for every sample, so it is sized to the largest input size any
            // kept track declares, and is never below 1 MiB.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackMap.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                trackMap[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    // Every addTrack call must come before muxer.start(), which is why all tracks
                    // are added in this loop.
                    trackMap[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // Keep the recorded orientation.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(src.getAbsolutePath());
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            // setOrientationHint must also come before start(). The value is in degrees, for
            // example "90" for a portrait recording. A missing value leaves the output unrotated.
            if (rotation != null) muxer.setOrientationHint(Integer.parseInt(rotation));

            // Worked example: startMs 2500 and endMs 7000 give 2,500,000 and 7,000,000 µs. If the
            // nearest earlier key frame is at 2,000,000 µs, the output begins there, so the clip
            // can start up to one key-frame interval early.
            long startUs = startMs * 1000, endUs = endMs * 1000;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Each sample is copied unchanged, keeping its source timestamp and flags, so key
            // frames stay marked in the output.
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // A size of -1 means the extractor has no samples left. The first sample past
                // endUs on any track ends the copy for every track.
                if (info.size < 0 || time > endUs) break;
                info.presentationTimeUs = time;
                info.flags = extractor.getSampleFlags();
                int track = trackMap[extractor.getSampleTrackIndex()];
                if (track >= 0) muxer.writeSampleData(track, buffer, info);
                extractor.advance();
            }
            // stop() finishes writing the MP4, and the file is only complete after it, so the
            // callback comes next.
            muxer.stop();
            callback.getResult(Uri.fromFile(dst));
        } catch (Exception e) {
            ApplicationContext.logAppE(TAG, "startTrim() ERROR- " + e.getMessage());
            callback.onError(e.getMessage());
        } finally {
            extractor.release();
            if (muxer != null) muxer.release();
        }
    }
}
