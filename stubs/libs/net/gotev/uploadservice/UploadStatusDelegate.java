// Stands in for the upload library's delegate: the callbacks of one upload, on the main thread.
package net.gotev.uploadservice;

import android.content.Context;

public interface UploadStatusDelegate {

    void onProgress(Context context, UploadInfo uploadInfo);

    // The upload failed on every try without an answer from the server.
    void onError(Context context, UploadInfo uploadInfo, Exception exception);

    // The server answered, whatever its status code.
    void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse);

    void onCancelled(Context context, UploadInfo uploadInfo);
}
