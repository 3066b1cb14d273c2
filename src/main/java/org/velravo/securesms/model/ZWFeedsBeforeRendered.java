/*
 * Wraps one public (ZW) feed row before it is drawn, in the same shape as the friends row wrapper
 * but typed by ZWFeedsInterface. It holds a render type, a data type, a date and a payload. The
 * payload may be one post, one poll or a list of posts. The full constructor sets the single post
 * and the list together; the poll is set only through setZwPollResult.
 */
package org.velravo.securesms.model;

import java.io.Serializable;
import java.util.List;

public class  ZWFeedsBeforeRendered implements Serializable, ZWFeedsInterface {
    private String renderedType;
    private String dataType;
    private String date;
    /**
     * The payload fields have no access modifier, so classes in this package can reach them
     * directly.
     */
    FriendsPostResult zwFeedsResult;
    FriendsPollResult zwPollResult;
    List<FriendsPostResult> doubleZWFeeds;

    /**
     * Includes zwFeedsResult through that post's own toString, but leaves out the poll and the
     * list.
     */
    @Override
    public String toString() {
        return "ZWFeedsBeforeRendered{" +
                "renderedType='" + renderedType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", date='" + date + '\'' +
                ", zwFeedsResult=" + zwFeedsResult +
                '}';
    }

    public ZWFeedsBeforeRendered() {
    }

    /**
     * Either payload may be passed as null. Nothing ties them to renderedType or dataType, and
     * zwPollResult stays null.
     */
    public ZWFeedsBeforeRendered(String renderedType,
                                 String dataType,
                                 String date,
                                 FriendsPostResult zwFeedsResult,
                                 List<FriendsPostResult> doubleZWFeeds) {
        this.renderedType = renderedType;
        this.dataType = dataType;
        this.date = date;
        this.zwFeedsResult = zwFeedsResult;
        this.doubleZWFeeds = doubleZWFeeds;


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

    public FriendsPostResult getZwFeedsResult() {
        return zwFeedsResult;
    }

    public void setZwFeedsResult(FriendsPostResult zwFeedsResult) {
        this.zwFeedsResult = zwFeedsResult;
    }

    public List<FriendsPostResult> getDoubleZWFeeds() {
        return doubleZWFeeds;
    }

    public void setDoubleZWFeeds(List<FriendsPostResult> doubleZWFeeds) {
        this.doubleZWFeeds = doubleZWFeeds;
    }

    public FriendsPollResult getZwPollResult() {
        return zwPollResult;
    }

    public void setZwPollResult(FriendsPollResult zwPollResult) {
        this.zwPollResult = zwPollResult;
    }
}
