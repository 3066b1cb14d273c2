/*
 * Holds one feed post in a mutable serializable bean. It implements both PollPostInterface and
 * ZWFeedsInterface, so the same object fits lists typed by either marker. Callers fill it through
 * the long constructor or the setters and read it back through getters. Three of those getters
 * (collection id, video path and video thumbnail) return null for short values instead of the
 * stored string. Tags on the image are kept as a list of the nested TaggedList, each holding a
 * user and a position.
 */
package org.velravo.securesms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendsPostResult implements Serializable, PollPostInterface, ZWFeedsInterface {
    private String postId;
    private String postUrl;
    private String renderedType;
    private String lastUpdated;
    private String userId;
    private String name;
    private String displayName;
    private String picture;
    /**
     * Both counts are kept as the strings received; nothing here parses them, so callers convert
     * before doing arithmetic.
     */
    private String likesCount;
    private String commentsCount;
    /**
     * Raw JSON text kept as a string; this class never parses it.
     */
    private String jsonObj;
    private String announcementUrl;
    private String caption;
    private String feedType;
    private String videoPath;
    private String videoThumbnail;
    /**
     * Read through isLikedByMe() and written through setLikedByMe(), the bean names for an
     * is-prefixed field.
     */
    private boolean isLikedByMe;
    private boolean zlenWorld;
    private boolean anonymous;
    private String feedSubTypeId;
    private String collectionId;
    private boolean isPortrait;
    // ZW (public feed) items use the same holder; these fields are only set for them.
    private String zwBio;
    private boolean pinned;
    private boolean commentsHidden;
    private boolean masterFeed;
    private String imageType;
    private String videoType;
    /** Comments of this post as last shown by the post viewer. */
    private List<CommentResult> commentsResult;
    /**
     * Returns the stored id only when it has more than five characters. Null, the empty string and
     * any value of length 1 to 5 all give null: "abcde" gives null, while "abcdef" is returned as
     * is. Callers therefore need to test for null only.
     */
    public String getCollectionId() {
        if (collectionId != null && collectionId.length() > 5)
            return collectionId;
        else
            return null;

    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Has no access modifier, so classes in this package can reach it directly. It stays null
     * until one of the setTaggedList methods runs.
     */
    ArrayList<TaggedList> taggedLists;

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this post's
     * tags.
     */
    public ArrayList<TaggedList> getTaggedList() {
        return taggedLists;
    }

    public void setTaggedList(ArrayList<TaggedList> taggedLists) {
        this.taggedLists = taggedLists;
    }

    /**
     * Replaces any current tags with a new list of four fixed entries: users "1" to "4" with empty
     * pictures, placed at (0,0), (40,40), (50,50) and (80,80).
     */
    public void setTaggedList() {
        TaggedList poi_1 = new TaggedList("1","A","",0,0);
        TaggedList poi_2 = new TaggedList("2","B","",40,40);
        TaggedList poi_3 = new TaggedList("3","C","",50,50);
        TaggedList poi_4 = new TaggedList("4","D","",80,80);

        ArrayList<TaggedList> arrayList = new ArrayList<>();
        arrayList.add(poi_1);
        arrayList.add(poi_2);
        arrayList.add(poi_3);
        arrayList.add(poi_4);
        this.taggedLists = arrayList;
    }

    /**
     * One tag on a post image: a user's id, name and picture plus a position. It is serializable,
     * so it travels inside a serialized post.
     */
    public static class TaggedList implements Serializable, PollPostInterface {
        /**
         * Package-private and 0 by default, which is where the four-string constructor leaves
         * them.
         */
        int x = 0, y = 0;
        private String userId;
        private String name;
        private String dp;
        /**
         * Places the tag at once, with no range check, so a value outside 0 to 100 is stored as
         * given.
         */
        public TaggedList(String userId, String name, String dp, int x, int y) {
            this.userId = userId;
            this.name = name;
            this.dp = dp;
            this.x = x;
            this.y = y;
        }

        /**
         * A friend picked for tagging and not yet placed on the image, so x and y stay 0. The
         * fourth value (callers pass "") is not kept.
         */
        public TaggedList(String userId, String name, String dp, String unused) {
            this(userId, name, dp, 0, 0);
        }

        /** x and y are percentages of the image width and height. */
        public int getPercentX() {
            return x;
        }

        public void setPercentX(int x) {
            this.x = x;
        }

        public int getPercentY() {
            return y;
        }

        public void setPercentY(int y) {
            this.y = y;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return name;
        }

        public void setUserName(String name) {
            this.name = name;
        }

        public String getUserProfilePicture() {
            return dp;
        }

        public void setUserProfilePicture(String dp) {
            this.dp = dp;
        }
    }

    @Override
    public String toString() {
        // Covers the id, url, author, counts, video path and three flags only. Caption, media
        // types, tags, comments and the ZW fields are left out, so two posts that differ only
        // there print the same.
        return "FriendsPostResult{" +
                "postId='" + postId + '\'' +
                ", postUrl='" + postUrl + '\'' +
                ", renderedType='" + renderedType + '\'' +
                ", lastUpdated='" + lastUpdated + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", picture='" + picture + '\'' +
                ", likesCount='" + likesCount + '\'' +
                ", commentsCount='" + commentsCount + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", isLikedByMe=" + isLikedByMe +
                ", anonymous=" + anonymous +
                ", zlenWorld=" + zlenWorld +
                '}';
    }

    /**
     * Leaves every field null or false, for filling through the setters.
     */
    public FriendsPostResult() {
    }

    /**
     * Arguments do not follow the field order: renderedType comes after feedSubTypeId near the
     * end, and most parameters are Strings, so a swapped pair still compiles. Caption, jsonObj,
     * video, collection, tag and ZW fields are not taken here and stay unset.
     */
    public FriendsPostResult(String postId,
                             String postUrl,

                             String lastUpdated,
                             String userId,
                             String name,
                             String displayName,
                             String picture,
                             String likesCount,
                             String commentsCount,
                             boolean isLikedByMe,
                             String feedType,
                             String feedSubTypeId,
                             String renderedType, boolean anonymous,
                             boolean zlenWorld


    ) {

        this.postId = postId;
        this.postUrl = postUrl;
        this.lastUpdated = lastUpdated;
        this.userId = userId;
        this.name = name;
        this.displayName = displayName;
        this.picture = picture;
        this.likesCount = likesCount;
        this.commentsCount = commentsCount;
        this.isLikedByMe = isLikedByMe;
        this.feedType = feedType;
        this.feedSubTypeId = feedSubTypeId;
        this.renderedType = renderedType;
        this.anonymous = anonymous;
        this.zlenWorld = zlenWorld;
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

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(String jsonObj) {
        this.jsonObj = jsonObj;
    }

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    public void setAnnouncementUrl(String announcementUrl) {
        this.announcementUrl = announcementUrl;
    }

    public String getRenderedType() {
        return renderedType;
    }

    public void setRenderedType(String renderedType) {
        this.renderedType = renderedType;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    /**
     * Same five-character filter as getCollectionId, while setVideoPath stores any value. A post
     * whose path has five or fewer characters reads as having no video.
     */
    public String getVideoPath() {
        if (videoPath != null && videoPath.length() > 5)
            return videoPath;
        else
            return null;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isLikedByMe() {
        return isLikedByMe;
    }

    public void setLikedByMe(boolean likedByMe) {
        isLikedByMe = likedByMe;
    }

    public String getFeedSubTypeId() {
        return feedSubTypeId;
    }

    public void setFeedSubTypeId(String feedSubTypeId) {
        this.feedSubTypeId = feedSubTypeId;
    }





    public boolean isZlenWorld() {
        return zlenWorld;
    }

    public void setZlenWorld(boolean zlenWorld) {
        this.zlenWorld = zlenWorld;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * Same filter again: a thumbnail of five or fewer characters reads as null.
     */
    public String getVideoThumbnail() {
        if (videoThumbnail != null && videoThumbnail.length() > 5)
            return videoThumbnail;
        else
            return null;
    }


    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }



    public boolean isPortrait() {
        return isPortrait;
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    public String getZwBio() {
        return zwBio;
    }

    public void setZwBio(String zwBio) {
        this.zwBio = zwBio;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isCommentsHidden() {
        return commentsHidden;
    }

    public void setCommentsHidden(boolean commentsHidden) {
        this.commentsHidden = commentsHidden;
    }

    public void setMasterFeed(boolean masterFeed) {
        this.masterFeed = masterFeed;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * Returns the stored list itself; it is null until setCommentsResult runs.
     */
    public List<CommentResult> getCommentsResult() {
        return commentsResult;
    }

    public void setCommentsResult(List<CommentResult> commentsResult) {
        this.commentsResult = commentsResult;
    }
}
