// Stands in for the upload library's request base: retries, a background thread, and the
// delegate's callbacks delivered on the main thread.
package net.gotev.uploadservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class UploadRequest<B extends UploadRequest<B>> {

    protected final Context context;
    protected final String uploadId;
    protected final URL serverUrl;
    private int maxRetries;
    private UploadStatusDelegate delegate;
    private Handler mainHandler;
    private int lastPercent = -1;

    UploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        this.context = context;
        this.uploadId = uploadId;
        this.serverUrl = new URL(serverUrl);
    }

    // Sends the request once; the answer of the server, whatever its code.
    abstract ServerResponse upload() throws Exception;

    // How many more times a failed upload is tried before onError.
    public B setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return self();
    }

    public B setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return self();
    }

    // Starts the upload on its own thread and returns its id.
    public String startUpload() {
        mainHandler = new Handler(Looper.getMainLooper());
        new Thread(this::run, "upload-" + uploadId).start();
        return uploadId;
    }

    private void run() {
        Exception error = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                final ServerResponse response = upload();
                final UploadInfo info = new UploadInfo(1, 1);
                post(() -> delegate.onCompleted(context, info, response));
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        final Exception lastError = error;
        final UploadInfo info = new UploadInfo(0, 1);
        post(() -> delegate.onError(context, info, lastError));
    }

    // Called by the upload as bytes go out; a callback only when the percentage changes.
    void progress(long uploadedBytes, long totalBytes) {
        final UploadInfo info = new UploadInfo(uploadedBytes, totalBytes);
        if (info.getProgressPercent() == lastPercent) return;
        lastPercent = info.getProgressPercent();
        post(() -> delegate.onProgress(context, info));
    }

    private void post(Runnable callback) {
        if (delegate != null) mainHandler.post(callback);
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }
}
