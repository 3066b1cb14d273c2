/*
 * Plain holder filled through its constructor and read by the follow adapters. Only the following
 * flag changes after construction, set when the user taps Follow or Unfollow.
 */
package org.velravo.securesms.zwuserprofile;

/**
 * One row of a followers or followings list: a ZW user's name, bio, pictures and counts, and
 * whether the signed-in user follows them.
 */
public class FollowingList {
    private String zwDp;
    /**
     * Preferred over zwDp by the adapters when set; either may hold the text "null", which they
     * treat as unset.
     */
    private String zwThumbnail;
    private String zwName;
    private String zwBio;
    private String userId;
    private String followersCount;
    private String followingCount;
    /**
     * Drives the button label: true shows "Unfollow", false shows "Follow".
     */
    private boolean alreadyFollowing;

    public FollowingList(String zwDp, String zwThumbnail, String zwName, String zwBio, String userId, String followersCount, String followingCount, boolean alreadyFollowing) {
        this.zwDp = zwDp;
        this.zwThumbnail = zwThumbnail;
        this.zwName = zwName;
        this.zwBio = zwBio;
        this.userId = userId;
        this.followersCount = followersCount;
        this.followingCount = followingCount;
        this.alreadyFollowing = alreadyFollowing;
    }

    public String getZwDp() {
        return zwDp;
    }

    public String getZwThumbnail() {
        return zwThumbnail;
    }

    public String getZwName() {
        return zwName;
    }

    public String getZwBio() {
        return zwBio;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAlreadyFollowing() {
        return alreadyFollowing;
    }

    public void setAlreadyFollowing(boolean alreadyFollowing) {
        this.alreadyFollowing = alreadyFollowing;
    }
}
