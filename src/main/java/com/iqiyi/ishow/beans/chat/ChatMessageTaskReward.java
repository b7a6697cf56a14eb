/*
 * Gson model for a task reward message holding the task id, the live id and the rewarded user's
 * profile, with getters for the top-level fields. notifyMessage posts nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageTaskReward extends IQXChatMessage<ChatMessageTaskReward.OpInfo> {
    @SerializedName("liveInfo")
    public LiveInfo liveInfo;
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("to_userInfo")
    public ToUserInfo toUserInfo;

    /**
     * The getters return the parsed objects themselves, so changes made through them affect this
     * message.
     */
    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public int getMsgType() {
        return msgType;
    }

    public ToUserInfo getToUserInfo() {
        return toUserInfo;
    }

    @Override
    public void notifyMessage() {

    }

    /**
     * Unlike the other messages' OpInfo types, this one extends nothing, so task_id is the only
     * key read from the op info.
     */
    public static class OpInfo {
        @SerializedName("task_id")
        public String taskId;
    }

    public static class ToUserInfo {
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("role_type")
        public String roleType;
        @SerializedName("ban_level")
        public String banLevel;
        @SerializedName("user_level")
        public String userLevel;
        @SerializedName("anchor_level")
        public String anchorLevel;
        @SerializedName("badge_level")
        public String badgeLevel;
        @SerializedName("show_id")
        public String showId;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("mic_order")
        public String micOrder;
        @SerializedName("charm_level")
        public String charmLevel;
        @SerializedName("guard_level")
        public String guardLevel;
    }

    public static class LiveInfo {
        @SerializedName("live_id")
        public String liveId;
    }
}
