/*
 * Holds the state of a public live event as parsed from JSON. Gson fills each field from the key
 * named in its @SerializedName. Getters return the stored values, except that the topic, the name
 * and the remaining-anchor list are swapped for an empty string or an empty list when null.
 * Setters overwrite one field each and do no checking. The nested RemainAnchorInfo holds one entry
 * of remain_anchor_list in the same way.
 */
package com.iqiyi.ishow.beans.publicact;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PublicActInfo {

    /**
     * Kept as the raw int from JSON and never turned into a boolean here, so callers compare the
     * number themselves. A missing key leaves it at 0.
     */
    @SerializedName("has_public_live")
    private int hasPublicLive;
    @SerializedName("left_animation_url")
    private String leftAniUrl;
    @SerializedName("public_live_id")
    private String publicLiveId;
    @SerializedName("public_name")
    private String publicName;
    @SerializedName("public_topic")
    private String publicTopic;
    @SerializedName("public_uid")
    private String publicUid;
    /**
     * Both countdowns are whole seconds as sent in JSON. A missing key leaves them at 0, so a 0
     * cannot tell "absent" apart from "no time left".
     */
    @SerializedName("remain_seconds_before_start")
    private long remainSecondsBeforeStart;
    @SerializedName("remain_seconds_before_stop")
    private long remainSecondsBeforeStop;
    @SerializedName("status")
    private int status;
    @SerializedName("is_follow")
    private int isFollow;
    /**
     * Stays null when the JSON lacks the key. Callers should read it through getRemainAnchorList
     * rather than the field.
     */
    @SerializedName("remain_anchor_list")
    private ArrayList<RemainAnchorInfo> remainAnchorList;
    @SerializedName("waiting_anchor_num")
    private int waitingAnchorNum;

    public boolean isFromAPI;
    public int getHasPublicLive() {
        return hasPublicLive;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getLeftAniUrl() {
        return leftAniUrl;
    }

    public String getPublicLiveId() {
        return publicLiveId;
    }

    public String getPublicName() {
        // A null name becomes "", so text views can use it without a null check. getPublicLiveId
        // and getPublicUid give no such fallback and may return null.
        return (publicName == null) ? "" : publicName;
    }

    public String getPublicTopic() {
        return (publicTopic == null) ? "" : publicTopic;
    }

    public String getPublicUid() {
        return publicUid;
    }

    public ArrayList<RemainAnchorInfo> getRemainAnchorList() {
        // When the field is null, each call builds a new empty list that is not stored. Items
        // added to that returned list are lost, and two calls return two separate lists.
        return (remainAnchorList == null) ? new ArrayList<>() : remainAnchorList;
    }

    public long getRemainSecondsBeforeStart() {
        return remainSecondsBeforeStart;
    }

    public long getRemainSecondsBeforeStop() {
        return remainSecondsBeforeStop;
    }

    public int getStatus() {
        return status;
    }

    public int getWaitingAnchorNum() {
        return waitingAnchorNum;
    }


    public void setHasPublicLive(int hasPublicLive) {
        this.hasPublicLive = hasPublicLive;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setLeftAniUrl(String leftAniUrl) {
        this.leftAniUrl = leftAniUrl;
    }

    public void setPublicLiveId(String publicLiveId) {
        this.publicLiveId = publicLiveId;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public void setPublicTopic(String publicTopic) {
        this.publicTopic = publicTopic;
    }

    public void setPublicUid(String publicUid) {
        this.publicUid = publicUid;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through this
     * object.
     */
    public void setRemainAnchorList(ArrayList<RemainAnchorInfo> remainAnchorList) {
        this.remainAnchorList = remainAnchorList;
    }

    public void setRemainSecondsBeforeStart(long remainSecondsBeforeStart) {
        this.remainSecondsBeforeStart = remainSecondsBeforeStart;
    }

    public void setRemainSecondsBeforeStop(long remainSecondsBeforeStop) {
        this.remainSecondsBeforeStop = remainSecondsBeforeStop;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWaitingAnchorNum(int waitingAnchorNum) {
        this.waitingAnchorNum = waitingAnchorNum;
    }

    /**
     * One entry of remain_anchor_list, filled by Gson from the keys on its fields. isOnPublicLive
     * is the raw int from JSON.
     */
    public static class RemainAnchorInfo{
        @SerializedName("anchor_id")
        private String anchorId;
        @SerializedName("format_time")
        private String formatTime;
        @SerializedName("is_on_public_live")
        private int isOnPublicLive;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("user_icon")
        private String userIcon;


        public String getAnchorId() {
            return anchorId;
        }

        public String getFormatTime() {
            // A null time becomes "" so it can be shown directly. The other getters here return
            // null when their key was absent.
            return formatTime == null? "":formatTime;
        }

        public int getIsOnPublicLive() {
            return isOnPublicLive;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public void setFormatTime(String formatTime) {
            this.formatTime = formatTime;
        }

        public void setIsOnPublicLive(int isOnPublicLive) {
            this.isOnPublicLive = isOnPublicLive;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }
    }
}
