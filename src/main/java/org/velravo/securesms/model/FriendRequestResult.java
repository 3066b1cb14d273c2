/*
 * Describes one other user as seen from the current user's side: an invite id, the other user's
 * id, names, phone number, status text, profile and thumbnail URLs, and four boolean flags for
 * blocking and restriction. It also carries two values the constructor never sets, a Bitmap icon
 * and the isGroupMemberSelected flag. Everything is set through the thirteen-argument constructor
 * or setters and read back unchanged.
 */
package org.velravo.securesms.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class FriendRequestResult implements Serializable {

    /**
     * Marked transient, so Java serialization skips it: a deserialized copy has icon null and the
     * Bitmap must be set again. Bitmap does not implement Serializable, so without transient,
     * writing an object with a non-null icon would fail with NotSerializableException.
     */
    private transient Bitmap icon = null;
    /**
     * Package-private and false on every construction path, since no constructor touches it.
     */
    boolean isGroupMemberSelected = false;
    private String userId;
    private String inviteId;
    private String friendUserId;
    private String friendProfileUrl;
    private String displayName;
    private String userName;
    private String phoneNumber;
    private String displayStatus;
    private boolean isRestricted;
    private boolean amRestrictedBy;
    private boolean isBlocked;

    /**
     * Package-private, with two getters, isAmIBlocked and getAmIBlocked, that return this same
     * field, so either name gives the same answer.
     */
    boolean amIBlocked;
    public boolean isAmIBlocked() {
        return amIBlocked;
    }
    public boolean getAmIBlocked() {
        return amIBlocked;
    }
    public void setAmIBlocked(boolean amIBlocked) {
        this.amIBlocked = amIBlocked;
    }
    private String thumbnailUrl;
    public boolean isBlocked() {
        return isBlocked;
    }
    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }
    public boolean isRestricted() {
        return isRestricted;
    }
    public void setRestricted(boolean restricted) {
        isRestricted = restricted;
    }
    /**
     * Lists the ids, the blocked and restricted flags and the text fields; amIBlocked,
     * thumbnailUrl, the icon and the selection flag are left out, so log output alone cannot show
     * them. The phone number is printed in full.
     */
    @Override
    public String toString() {
        return "FriendRequestResult{" +
                "userId='" + userId + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", friendUserId='" + friendUserId + '\'' +
                ", isBlocked=" + isBlocked +
                ", isRestricted=" + isRestricted +
                ", amRestrictedBy=" + amRestrictedBy +
                ", friendProfileUrl='" + friendProfileUrl + '\'' +
                ", displayName='" + displayName + '\'' +
                ", userName='" + userName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", displayStatus='" + displayStatus + '\'' +
                '}';
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    public FriendRequestResult(){
    }

    /**
     * Parameter order differs from the field order: isBlocked comes before isRestricted, then
     * amRestrictedBy, amIBlocked and finally thumbnailUrl. All four flags are boolean, so passing
     * them in the wrong order still compiles but swaps their meaning.
     */
    public FriendRequestResult(String userId, String inviteId, String friendUserId, String friendProfileUrl, String displayName, String userName, String phoneNumber, String displayStatus, boolean isBlocked, boolean isRestricted, boolean amRestrictedBy, boolean amIBlocked, String thumbnailUrl) {
        this.userId = userId;
        this.inviteId = inviteId;
        this.friendUserId = friendUserId;
        this.friendProfileUrl = friendProfileUrl;
        this.displayName = displayName;
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.displayStatus = displayStatus;
        this.isRestricted = isRestricted;
        this.amRestrictedBy = amRestrictedBy;
        this.isBlocked = isBlocked;
        this.amIBlocked = amIBlocked;
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setIcon(Bitmap icon) { this.icon = icon; }
    public Bitmap getIcon() { return icon;}

    public String getUserId() { return userId; }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInviteId() {
        return inviteId;
    }
    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public String getFriendProfileUrl() {
        return friendProfileUrl;
    }

    public void setFriendProfileUrl(String friendProfileUrl) {
        this.friendProfileUrl = friendProfileUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isGroupMemberSelected() {
        return isGroupMemberSelected;
    }
    public void setGroupMemberSelected(boolean groupMemberSelected) {
        isGroupMemberSelected = groupMemberSelected;
    }

    public boolean isAmRestrictedBy() {
        return amRestrictedBy;
    }
    public void setAmRestrictedBy(boolean restrictedBy) {
        amRestrictedBy = restrictedBy;
    }
    
}
