/*
 * Wraps one feed row before it is drawn: a render type, a data type and a date, plus a payload.
 * The payload is a single post, a single poll or a list of posts. All three payload fields start
 * null and are filled only through their setters. Nothing here checks how many of them are set, so
 * callers must decide which one to read.
 */
package org.velravo.securesms.model;

import java.io.Serializable;
import java.util.List;

public class  FriendsPostResultBeforeRendered implements Serializable, PollPostInterface {
    private String renderedType;
    private String dataType;
    private String date;
    /**
     * The payload fields have no access modifier, so classes in this package can reach them
     * directly.
     */
    FriendsPostResult friendsPostResults;
    FriendsPollResult friendsPollResult;
    List<FriendsPostResult> doublePostList;

    public List<FriendsPostResult> getDoublePostList() {
        return doublePostList;
    }

    public void setDoublePostList(List<FriendsPostResult> doublePostList) {
        this.doublePostList = doublePostList;
    }

    public FriendsPostResult getFriendsPostResults() {
        return friendsPostResults;
    }

    public void setFriendsPostResults(FriendsPostResult friendsPostResults) {
        this.friendsPostResults = friendsPostResults;
    }

    public FriendsPollResult getFriendsPollResult() {
        return friendsPollResult;
    }

    public void setFriendsPollResult(FriendsPollResult friendsPollResult) {
        this.friendsPollResult = friendsPollResult;
    }

    /**
     * Prints only the three strings in a quoted, JSON-like layout; none of the payloads appear.
     */
    @Override
    public String toString() {
        return "{ " +
                "'renderedType=':'" + renderedType + '\'' +
                ", 'dataType=':'" + dataType + '\'' +
                ", 'date=':'" + date + '\'' +
                '}';
    }

    public FriendsPostResultBeforeRendered() {
    }

    /**
     * mediaList and pollAnswerList are accepted but not stored, so only the first three values
     * survive and every payload stays null.
     */
    public FriendsPostResultBeforeRendered(String renderedType,
                                           String dataType,
                                           String date,
                                           String mediaList,
                                           String pollAnswerList
    ) {
        this.renderedType = renderedType;
        this.dataType = dataType;
        this.date = date;
    }

    public String getRenderedType() {
        return renderedType;
    }

    public void setRenderedType(String renderedType) {
        this.renderedType = renderedType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
