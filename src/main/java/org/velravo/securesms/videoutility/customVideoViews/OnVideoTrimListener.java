package org.velravo.securesms.videoutility.customVideoViews;

import android.net.Uri;

/**
 * Progress and outcome of a video trim.
 */
public interface OnVideoTrimListener {

    void onTrimStarted();

    /** The trimmed video, as a file uri. */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
