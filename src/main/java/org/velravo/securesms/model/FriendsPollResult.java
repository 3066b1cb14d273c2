/*
 * Holds one poll post for a feed: its text, choices, attached media, per-option vote tallies, the
 * current user's vote, the author's details, an expiry value and feed flags, plus per-option lists
 * of voter ids. The nested types model the pieces: PollOptions for each choice, PollMedia for each
 * attachment, PollResult pairing an option id with a count, and VoteDataByFriend pairing an option
 * id with voter ids. PollResult, VoteDataByFriend and votedOptionId each hold an int option id,
 * the same type as PollOptions.id, but nothing here checks that these ids match an existing
 * option. The eighteen-argument constructor delegates to the seventeen-argument one; everything
 * else is set field by field.
 */
package org.velravo.securesms.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class FriendsPollResult implements Serializable, PollPostInterface, ZWFeedsInterface {

    private String id;
    private String userId;
    private String content;
    /**
     * The constructors store the caller's list references directly, with no copy, so later changes
     * to a passed list show up in this object; each list can also be null.
     */
    private List<PollOptions> options;
    private List<PollMedia> media;
    private List<PollResult> pollResults;
    private boolean isVoted;
    /**
     * Kept apart from pollResults; no method here sums the per-option counts into it, so the two
     * agree only if whoever fills them keeps them in step.
     */
    private int totalVotes;
    private String profilePicture;
    private String displayName;
    private String userName;
    /**
     * An int, so after the no-argument constructor it is 0 whether or not the user voted; read it
     * together with isVoted.
     */
    private int votedOptionId;
    private long expiryAt;
    String feedType;
    private String lastUpdated;

    /**
     * Prints every list through its elements' own toString; PollOptions, PollResult and
     * VoteDataByFriend override it, but PollMedia does not, so media entries print as class name
     * and hash code. zwBio and isPinned are not printed.
     */
    @Override
    public String toString() {
        return "FriendsPollResult{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", content='" + content + '\'' +
                ", lastUpdated='" + lastUpdated + '\'' +
                ", isZlenWorld='" + isZlenWorld + '\'' +
                ", isAnonymous='" + isAnonymous + '\'' +
                ", options=" + options +
                ", media=" + media +
                ", pollResults=" + pollResults +
                ", votes='" + votes + '\'' +
                ", voteDataByFriends=" + voteDataByFriends +
                ", isVoted=" + isVoted +
                ", totalVotes=" + totalVotes +
                ", profilePicture='" + profilePicture + '\'' +
                ", displayName='" + displayName + '\'' +
                ", userName='" + userName + '\'' +
                ", votedOptionId=" + votedOptionId +
                ", expiryAt=" + expiryAt +
                ", feedType='" + feedType + '\'' +
                '}';
    }


    private boolean isZlenWorld;
    private boolean isAnonymous;
    // Only ZW (public feed) polls carry the author's ZW bio and a pinned flag.
    private String zwBio;
    private boolean isPinned;

    /**
     * Starts as the empty string rather than null, which holds after the no-argument constructor;
     * both full constructors overwrite it with whatever is passed, null included.
     */
    String votes="";

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public FriendsPollResult() {
    }

    /**
     * Left null by both constructors; each entry groups voter ids under one option id.
     */
    private List<VoteDataByFriend> voteDataByFriends;

    /**
     * isZlenWorld and isAnonymous are the last two parameters and both boolean, so swapping them
     * compiles and exchanges the flags. In this form zwBio stays null and isPinned false, and
     * neither constructor sets lastUpdated.
     */
    public FriendsPollResult(String id, String userId, String content, List<PollOptions> options, List<PollMedia> media, List<PollResult> pollResults, boolean isVoted, int totalVotes, String profilePicture, String displayName, String userName, int votedOptionId, long expiryAt, String feedType, String votes, boolean isZlenWorld, boolean isAnonymous) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.options = options;
        this.media = media;
        this.pollResults = pollResults;
        this.isVoted = isVoted;
        this.totalVotes = totalVotes;
        this.profilePicture = profilePicture;
        this.displayName = displayName;
        this.userName = userName;
        this.votedOptionId = votedOptionId;
        this.expiryAt = expiryAt;
        this.feedType = feedType;
        this.votes = votes;
        this.isZlenWorld =isZlenWorld;
        this.isAnonymous =isAnonymous;
    }

    /**
     * ZW poll: as the seventeen-argument form, with the author's ZW bio and the pinned flag in
     * place of isAnonymous.
     */
    public FriendsPollResult(String id, String userId, String content, List<PollOptions> options, List<PollMedia> media, List<PollResult> pollResults, boolean isVoted, int totalVotes, String profilePicture, String displayName, String userName, int votedOptionId, long expiryAt, String feedType, String votes, String zwBio, boolean isPinned, boolean isZlenWorld) {
        // In this form isZlenWorld is the last parameter, after zwBio and isPinned, while in the
        // seventeen-argument form it comes right after votes; a call moved between forms must
        // reorder it.
        this(id, userId, content, options, media, pollResults, isVoted, totalVotes, profilePicture, displayName, userName, votedOptionId, expiryAt, feedType, votes, isZlenWorld, false);
        this.zwBio = zwBio;
        this.isPinned = isPinned;
    }

    /**
     * There is no setter for zwBio, so its value comes from the eighteen-argument constructor.
     */
    public String getZwBio() {
        return zwBio;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public long getExpiryAt() {
        return expiryAt;
    }

    public void setExpiryAt(long expiryAt) {
        this.expiryAt = expiryAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PollOptions> getOptions() {
        return options;
    }

    public void setOptions(List<PollOptions> options) {
        this.options = options;
    }

    public List<PollMedia> getMedia() {
        return media;
    }

    public void setMedia(List<PollMedia> media) {
        this.media = media;
    }

    public List<PollResult> getPollResults() {
        return pollResults;
    }

    public void setPollResults(List<PollResult> pollResults) {
        this.pollResults = pollResults;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setVoted(boolean voted) {
        isVoted = voted;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(int totalVotes) {
        this.totalVotes = totalVotes;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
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

    public int getVotedOptionId() {
        return votedOptionId;
    }

    public void setVotedOptionId(int votedOptionId) {
        this.votedOptionId = votedOptionId;
    }

    public boolean isZlenWorld() {
        return isZlenWorld;
    }

    public void setZlenWorld(boolean zlenWorld) {
        isZlenWorld = zlenWorld;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }


    /**
     * One poll choice; id is an int while serialNo is a String, so any ordering by serialNo
     * compares text, where "10" sorts before "2". isDeleted is only a flag: nothing here drops
     * deleted options from the list.
     */
    public static class PollOptions implements Serializable {
        private int id;
        private String serialNo;
        private String content;
        private boolean isDeleted;

        @Override
        public String toString() {
            return "PollOptions{" +
                    "id=" + id +
                    ", serialNo='" + serialNo + '\'' +
                    ", content='" + content + '\'' +
                    ", isDeleted=" + isDeleted +
                    '}';
        }

        public PollOptions() {
        }

        public PollOptions(int id, String serialNo, String content, boolean isDeleted) {
            this.id = id;
            this.serialNo = serialNo;
            this.content = content;
            this.isDeleted = isDeleted;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isDeleted() {
            return isDeleted;
        }

        public void setDeleted(boolean deleted) {
            isDeleted = deleted;
        }
    }


    /**
     * One attachment; its id is a String, unlike the int ids of options, and it keeps a separate
     * videoUrl next to mediaUrl.
     */
    public static class PollMedia implements Serializable {
        private String id;
        private String mediaUrl;
        private String mediaType;
        private boolean isDeleted;
        private String videoUrl;

        public PollMedia() {
        }

        public PollMedia(String id, String mediaUrl, String mediaType, boolean isDeleted, String videoUrl) {
            this.id = id;
            this.mediaUrl = mediaUrl;
            this.mediaType = mediaType;
            this.isDeleted = isDeleted;
            this.videoUrl = videoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public boolean isDeleted() {
            return isDeleted;
        }

        public void setDeleted(boolean deleted) {
            isDeleted = deleted;
        }
    }

    /**
     * Pairs an option id with its count; no share is computed here, so callers derive it, for
     * example voteCount 3 with totalVotes 12 gives 25 percent, and totalVotes 0 must be handled
     * before dividing.
     */
    public static class PollResult implements Serializable {
        private int optionId;
        private int voteCount;

        @Override
        public String toString() {
            return "PollResult{" +
                    "optionId=" + optionId +
                    ", voteCount=" + voteCount +
                    '}';
        }

        public int getOptionId() {
            return optionId;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        public int getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(int voteCount) {
            this.voteCount = voteCount;
        }

        public PollResult(int optionId, int voteCount) {
            this.optionId = optionId;
            this.voteCount = voteCount;
        }

        public PollResult() {
        }
    }


    public static class VoteDataByFriend implements Serializable {
        private int optionId;
        /**
         * Starts as an empty array so toString prints [] rather than null; a setter or the
         * constructor can still store null, which Arrays.toString prints as null.
         */
        private String[] userVoterList = new String[0];

        public VoteDataByFriend() {
        }

        /**
         * Stores the passed array itself, not a copy, so later changes the caller makes to it show
         * up through getUserVoterList.
         */
        public VoteDataByFriend(int optionId, String[] userVoterList) {
            this.optionId = optionId;
            this.userVoterList = userVoterList;
        }

        @Override
        public String toString() {
            return "VoteDataByFriend{" +
                    "optionId=" + optionId +
                    ", userVoterList=" + Arrays.toString(userVoterList) +
                    '}';
        }

        public String[] getUserVoterList() {
            return userVoterList;
        }

        public void setUserVoterList(String[] userVoterList) {
            this.userVoterList = userVoterList;
        }

        public int getOptionId() {
            return optionId;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }

        /**
         * Does the same as setUserVoterList, assigning the array reference as given.
         */
        public void userVoterList(String[] userVoterList) {
            this.userVoterList = userVoterList;
        }
    }
}
