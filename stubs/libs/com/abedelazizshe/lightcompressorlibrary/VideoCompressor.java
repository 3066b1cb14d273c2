// Stand-in for the video compression library; it only lets the code run, as no video codec can
// be had here. The video is copied unchanged to the destination
// path, on a background thread; the listener hears of it on the main thread.
package com.abedelazizshe.lightcompressorlibrary;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VideoCompressor {

    public static void start(Context context, Uri srcUri, String srcPath, String destPath, CompressionListener listener,
                             VideoQuality quality, boolean isMinBitRateEnabled, boolean keepOriginalResolution) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(listener::onStart);
        new Thread(() -> {
            try {
                Files.copy(new File(srcPath).toPath(), new File(destPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                mainHandler.post(() -> {
                    listener.onProgress(100f);
                    listener.onSuccess();
                });
            } catch (Exception e) {
                mainHandler.post(() -> listener.onFailure(e.getMessage()));
            }
        }, "video-compressor").start();
    }
}
