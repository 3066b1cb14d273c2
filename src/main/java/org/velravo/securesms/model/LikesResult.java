/*
 * Plain data holder for one like, built empty and then filled field by field; every field is a
 * string and stays null until its setter runs. The reactor's contact and display fields have
 * getters, while the ids linking the like to its post, comment and reacting user are only set.
 */
package org.velravo.securesms.model;

/**
 * One like on a post or a comment: who reacted (id, name, pictures, mobile) and on what.
 */
public class LikesResult {
    private String id;
    private String postId;
    private String commentId;
    private String reactorUserId;
    private String userMobile;
    private String displayName;
    private String profileUrl;
    private String thumbnailUrl;

    /**
     * Takes no arguments, so a caller creates the like first and then fills it through the
     * setters.
     */
    public LikesResult() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setReactorUserId(String reactorUserId) {
        this.reactorUserId = reactorUserId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
