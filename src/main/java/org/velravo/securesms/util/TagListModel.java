package org.velravo.securesms.util;

/**
 * A trending hashtag and its optional image url.
 */
public class TagListModel {
    private String hashTag;
    private String url;

    public TagListModel(String hashTag, String url) {
        this.hashTag = hashTag;
        this.url = url;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getUrl() {
        return url;
    }
}
