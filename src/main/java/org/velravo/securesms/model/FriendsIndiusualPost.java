package org.velravo.securesms.model;

/**
 * One slide of a friend's multi-post card, copied from a FriendsPostResult: like and comment
 * counts and the date are kept as the strings the feed gives.
 */
public class FriendsIndiusualPost {
    private String postId;
    private String postUrl;
    private String like;
    private String comment;
    private String date;
    private String videoPath;
    private boolean likedByMe;

    public FriendsIndiusualPost() {
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setLikedByMe(boolean likedByMe) {
        this.likedByMe = likedByMe;
    }
}
