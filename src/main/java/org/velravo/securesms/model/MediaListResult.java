package org.velravo.securesms.model;

import android.net.Uri;

/**
 * One picked media item shown in the caption/tag pager before upload: its position id and local
 * uri. The caption and video path start empty.
 */
public class MediaListResult {
    private String id;
    private Uri postUrl;
    private String caption;
    private String videoPath;

    public MediaListResult(String id, Uri postUrl, String caption, String videoPath) {
        this.id = id;
        this.postUrl = postUrl;
        this.caption = caption;
        this.videoPath = videoPath;
    }

    public Uri getPostUrl() {
        return postUrl;
    }
}
