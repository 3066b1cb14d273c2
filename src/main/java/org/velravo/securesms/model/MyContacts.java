/*
 * Holds one phone contact: user id, display name, photo, number, a selected flag and an invite
 * status. Equality and hashing use only displayName and contactNo. Two entries with the same name
 * and number therefore count as one in sets and maps, even when their user ids differ.
 */
package org.velravo.securesms.model;

import java.util.Objects;

public class MyContacts {
    String userId;
    String displayName;
    String displayPhoto;
    String contactNo;
    boolean isSelected = false;
    /**
     * Starts at 3, and neither constructor changes it; only setInvitedStatus does.
     */
    int invitedStatus = 3;
    public MyContacts() {

    }

    public MyContacts(String userId, String displayName, String displayPhoto, String contactNo, boolean isSelected) {
        this.userId = userId;
        this.displayName = displayName;
        this.displayPhoto = displayPhoto;
        this.contactNo = contactNo;
        this.isSelected = isSelected;
    }

    public int getInvitedStatus() {
        return invitedStatus;
    }

    public void setInvitedStatus(int invitedStatus) {
        this.invitedStatus = invitedStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayPhoto(String displayPhoto) {
        this.displayPhoto = displayPhoto;
    }



    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }


    public String getDisplayPhoto() {
        return displayPhoto;
    }




    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    @Override
    public String toString() {
        return "MyContacts{" +
                "userId='" + userId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", displayPhoto='" + displayPhoto + '\'' +
                ", contactNo='" + contactNo + '\'' +
                ", isSelected=" + isSelected +
                ", invitedStatus=" + invitedStatus +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires an exact class match, so a subclass instance never equals a MyContacts.
        if (obj == null || MyContacts.class != obj.getClass())
            return false;
        MyContacts that = (MyContacts) obj;
        // This object's displayName and contactNo must be non-null, because equals is called on
        // them. Null fields on the other object just give false.
        return (displayName.equals(that.displayName)
                && contactNo.equals(that.contactNo));
    }

    @Override
    public int hashCode()
    {
        // Objects.hash accepts nulls and uses the same two fields as equals, so equal contacts
        // always hash alike.
        return Objects.hash(displayName, contactNo);
    }
}
