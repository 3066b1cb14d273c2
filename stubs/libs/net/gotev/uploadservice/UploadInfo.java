// Stands in for the upload library's progress record of one upload.
package net.gotev.uploadservice;

public class UploadInfo {

    private final long uploadedBytes;
    private final long totalBytes;

    UploadInfo(long uploadedBytes, long totalBytes) {
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    public int getProgressPercent() {
        if (totalBytes == 0) return 0;
        return (int) (uploadedBytes * 100 / totalBytes);
    }
}
