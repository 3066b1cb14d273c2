/*
 * Holds one update event about a user as plain strings. It records who the event concerns (id,
 * names, phone, picture), the event type, an updated url, name and status, and a creation time.
 * The only constructor takes all eleven values, and each value can later be replaced through its
 * setter. Nothing is parsed or checked.
 */
package org.velravo.securesms.model;

import java.io.Serializable;

/**
 * Overrides none of equals, hashCode or toString. Two updates with identical values are therefore
 * unequal, and each prints as the default class-and-hash string.
 */
public class UpdatesResult implements Serializable {
    private String eventDataId;
    private String eventDataUserId;
    private String eventDataDisplayName;
    private String eventDataUserName;
    private String eventDataUserPhone;
    private String eventDataUserPic;
    /**
     * Any string is accepted; no set of event types is enforced here.
     */
    private String eventDataEventType;
    private String eventDataUpdatedUrl;
    private String eventDataUpdatedName;
    private String eventDataUpdatedStatus;
    /**
     * Kept exactly as received; no date parsing happens in this class.
     */
    private String eventDataCreatedAt;
    /**
     * There is no no-arg constructor, so every instance needs all eleven arguments in this order.
     * displayName comes before userName and phone before pic, which differs from the getter order
     * below. Every parameter is a String, so a swapped pair compiles without error.
     */
    public UpdatesResult(String eventDataId,
                         String eventDataUserId,
                         String eventDataDisplayName,
                         String eventDataUserName,
                         String eventDataUserPhone,
                         String eventDataUserPic,
                         String eventDataEventType,
                         String eventDataUpdatedUrl,
                         String eventDataUpdatedName,
                         String eventDataUpdatedStatus,
                         String eventDataCreatedAt) {
        // Values are stored with no null checks, so a null argument comes back as null from its
        // getter.
        this.eventDataId = eventDataId;
        this.eventDataUserId = eventDataUserId;
        this.eventDataDisplayName = eventDataDisplayName;
        this.eventDataUserName = eventDataUserName;
        this.eventDataUserPhone = eventDataUserPhone;
        this.eventDataUserPic = eventDataUserPic;
        this.eventDataEventType = eventDataEventType;
        this.eventDataUpdatedUrl = eventDataUpdatedUrl;
        this.eventDataUpdatedName = eventDataUpdatedName;
        this.eventDataUpdatedStatus = eventDataUpdatedStatus;
        this.eventDataCreatedAt = eventDataCreatedAt;
    }

    public String getEventDataId() {
        return eventDataId;
    }

    /**
     * The setters make the object mutable after construction; a shared instance changed here
     * changes for every holder.
     */
    public void setEventDataId(String eventDataId) {
        this.eventDataId = eventDataId;
    }

    public String getEventDataUserId() {
        return eventDataUserId;
    }

    public void setEventDataUserId(String eventDataUserId) {
        this.eventDataUserId = eventDataUserId;
    }

    public String getEventDataUserName() {
        return eventDataUserName;
    }

    public void setEventDataUserName(String eventDataUserName) {
        this.eventDataUserName = eventDataUserName;
    }

    public String getEventDataUserPic() {
        return eventDataUserPic;
    }

    public void setEventDataUserPic(String eventDataUserPic) {
        this.eventDataUserPic = eventDataUserPic;
    }

    public String getEventDataEventType() {
        return eventDataEventType;
    }

    public void setEventDataEventType(String eventDataEventType) {
        this.eventDataEventType = eventDataEventType;
    }

    public String getEventDataUpdatedUrl() {
        return eventDataUpdatedUrl;
    }

    public void setEventDataUpdatedUrl(String eventDataUpdatedUrl) {
        this.eventDataUpdatedUrl = eventDataUpdatedUrl;
    }

    public String getEventDataUpdatedName() {
        return eventDataUpdatedName;
    }

    public void setEventDataUpdatedName(String eventDataUpdatedName) {
        this.eventDataUpdatedName = eventDataUpdatedName;
    }

    public String getEventDataUpdatedStatus() {
        return eventDataUpdatedStatus;
    }

    public void setEventDataUpdatedStatus(String eventDataUpdatedStatus) {
        this.eventDataUpdatedStatus = eventDataUpdatedStatus;
    }

    public String getEventDataCreatedAt() {
        return eventDataCreatedAt;
    }

    public void setEventDataCreatedAt(String eventDataCreatedAt) {
        this.eventDataCreatedAt = eventDataCreatedAt;
    }

    public String getEventDataUserPhone() {
        return eventDataUserPhone;
    }

    public void setEventDataUserPhone(String eventDataUserPhone) {
        this.eventDataUserPhone = eventDataUserPhone;
    }

    public String getEventDataDisplayName() {
        return eventDataDisplayName;
    }

    public void setEventDataDisplayName(String eventDataDisplayName) {
        this.eventDataDisplayName = eventDataDisplayName;
    }
}
