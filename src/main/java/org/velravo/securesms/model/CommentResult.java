/*
 * Holds one comment as a mutable, serializable bean: the ids of the comment, its author and its
 * parent, the author's display details, the text and time, the like and reply counts, and flags
 * for whether the current user liked it and whether it is removed. Instances are filled either
 * through one of the two field-for-field constructors or through the no-argument constructor
 * followed by setters. No method validates or derives anything, so every value read back is
 * exactly what was last stored. Counts and the time are kept as Strings, so any arithmetic or
 * ordering on them is left to callers.
 */
package org.velravo.securesms.model;

import java.io.Serializable;

public class CommentResult implements Serializable {

    /**
     * LayoutOne and LayoutTwo are plain int constants, 0 and 1; nothing in this class checks that
     * viewType holds one of them, so any int passed in is kept as is.
     */
    public static final int LayoutOne = 0;
    public static final int LayoutTwo = 1;
    private int viewType;
    String commentId;
    String userId;
    String displayName;
    String userProfileImagePath;
    String userProfileThumbnailPath;
    String statusMessage;
    String commentMessage;
    String commentTime;
    String parentCommentId;
    String likesCount;
    String repliesCount;
    String userMobile;
    /**
     * Package-private like most fields here, so classes in the same package can read or write it
     * without the accessor; the field and its getter share the name isCommentLikedByMe, which Java
     * allows.
     */
    boolean isCommentLikedByMe;
     public boolean isCommentLikedByMe() {
        return isCommentLikedByMe;
    }
    public void setCommentLikedByMe(boolean commentLikedByMe) {
        isCommentLikedByMe = commentLikedByMe;
    }

    public String getUserMobile() {
        return userMobile;
    }
    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
    boolean isRemoved;

    public boolean isRemoved() {
        return isRemoved;
    }
    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public CommentResult() {
    }


    /**
     * Full form: parentCommentId comes between commentTime and likesCount, and every argument,
     * null included, is stored unchanged.
     */
    public CommentResult(int viewType, String commentId, String userId, String displayName, String userProfileImagePath, String userProfileThumbnailPath, String statusMessage, String commentMessage, String commentTime, String parentCommentId, String likesCount, String repliesCount, String userMobile, boolean isCommentLikedByMe, boolean isRemoved, int commentType) {
        this.viewType = viewType;
        this.commentId = commentId;
        this.userId = userId;
        this.displayName = displayName;
        this.userProfileImagePath = userProfileImagePath;
        this.userProfileThumbnailPath = userProfileThumbnailPath;
        this.statusMessage = statusMessage;
        this.commentMessage = commentMessage;
        this.commentTime = commentTime;
        this.parentCommentId = parentCommentId;
        this.likesCount = likesCount;
        this.repliesCount = repliesCount;
        this.userMobile = userMobile;
        this.isCommentLikedByMe = isCommentLikedByMe;
        this.isRemoved = isRemoved;
        this.commentType = commentType;
    }

    /**
     * Same as the full form minus parentCommentId, which stays null. The arguments after
     * commentTime shift one place left, so switching a call between the two forms means removing
     * exactly that argument, or the parent id would land in likesCount.
     */
    public CommentResult(int viewType, String commentId, String userId, String displayName, String userProfileImagePath, String userProfileThumbnailPath, String statusMessage, String commentMessage, String commentTime, String likesCount, String repliesCount, String userMobile, boolean isCommentLikedByMe, boolean isRemoved, int commentType) {
        this.viewType = viewType;
        this.commentId = commentId;
        this.userId = userId;
        this.displayName = displayName;
        this.userProfileImagePath = userProfileImagePath;
        this.userProfileThumbnailPath = userProfileThumbnailPath;
        this.statusMessage = statusMessage;
        this.commentMessage = commentMessage;
        this.commentTime = commentTime;
        this.likesCount = likesCount;
        this.repliesCount = repliesCount;
        this.userMobile = userMobile;
        this.isCommentLikedByMe = isCommentLikedByMe;
        this.isRemoved = isRemoved;
        this.commentType = commentType;
    }

    /**
     * Declared after the constructors but still an ordinary instance field; its default 0 remains
     * only when the no-argument constructor is used and setCommentType is never called.
     */
    int commentType;
    public int getCommentType() {
        return commentType;
    }
    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserProfileImagePath() {
        return userProfileImagePath;
    }

    public void setUserProfileImagePath(String userProfileImagePath) {
        this.userProfileImagePath = userProfileImagePath;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public void setCommentMessage(String commentMessage) {
        this.commentMessage = commentMessage;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    /**
     * Returned as the stored String, so a caller wanting a number must parse it and handle null,
     * which is what the no-argument constructor leaves here.
     */
    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(String repliesCount) {
        this.repliesCount = repliesCount;
    }

    public String getUserProfileThumbnailPath() {
        return userProfileThumbnailPath;
    }

    public void setUserProfileThumbnailPath(String userProfileThumbnailPath) {
        this.userProfileThumbnailPath = userProfileThumbnailPath;
    }
}
