/*
 * Groups one user's posts and polls under that user's id, name and picture. The lists are stored
 * exactly as passed in, not copied. getLastUpdated derives a single time for the group from index
 * 0 of whichever list is non-empty, checking posts before polls.
 */
package org.velravo.securesms.model;

import java.io.Serializable;
import java.util.List;

public class FriendsPostResultNew implements Serializable, PollPostInterface {
    private String userId;
    private String name;
    private String picture;
    private List<FriendsPostResult> friendsPostResults;
    private List<FriendsPollResult> friendsPollResults;

    /**
     * Includes both lists, which calls toString on every post and poll in them.
     */
    @Override
    public String toString() {
        return "FriendsPostResultNew{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", friendsPostResults=" + friendsPostResults +
                ", friendsPollResults=" + friendsPollResults +
                '}';
    }

    public FriendsPostResultNew() {
    }



    /**
     * Leaves friendsPollResults null; getLastUpdated tolerates that and then reads only the posts.
     */
    public FriendsPostResultNew(String userId,
                         String name,
                         String picture,
                         List<FriendsPostResult> friendsPostResults
                        ) {
        this.userId = userId;
        this.name = name;
        this.picture = picture;
        this.friendsPostResults = friendsPostResults;
    }


    public FriendsPostResultNew(String userId,
                         String name,
                         String picture,
                         List<FriendsPostResult> friendsPostResults,
                            List<FriendsPollResult> friendsPollResults
    ) {
        this.userId = userId;
        this.name = name;
        this.picture = picture;
        this.friendsPostResults = friendsPostResults;
        this.friendsPollResults = friendsPollResults;
    }

    /**
     * Uses the first post's time if any posts exist, else the first poll's, else "0". With posts
     * empty and polls [p1, p2] it returns p1's value. With posts [a] and polls [p1] it returns a's
     * value even if p1 is later. Only index 0 is read, so the result depends on list order rather
     * than on the latest time.
     */
    public String getLastUpdated(){
        if(friendsPostResults != null && friendsPostResults.size()>0){
            return friendsPostResults.get(0).getLastUpdated();
        }
        else if(friendsPollResults != null && friendsPollResults.size()>0){
            return friendsPollResults.get(0).getLastUpdated();
        }
        else{
            // Fallback when both lists are null or empty.
            return "0";
        }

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public List<FriendsPostResult> getFriendsPostResults() {
        return friendsPostResults;
    }

    public void setFriendsPostResults(List<FriendsPostResult> friendsPostResults) {
        this.friendsPostResults = friendsPostResults;
    }

    public List<FriendsPollResult> getFriendsPollResults() {
        return friendsPollResults;
    }

    public void setFriendsPollResults(List<FriendsPollResult> friendsPollResults) {
        this.friendsPollResults = friendsPollResults;
    }


}
