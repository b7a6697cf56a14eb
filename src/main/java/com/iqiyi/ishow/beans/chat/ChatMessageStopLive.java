/*
 * Gson model for a stop-live message with the live id and the receiving user's profile.
 * notifyMessage always posts event 2002 to NotificationCenter with this message and makes no other
 * check.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import app.notify.NotificationCenter;

public class ChatMessageStopLive extends IQXChatMessage<IQXChatMessage.OpInfo> {

    @SerializedName("liveInfo")
    public LiveInfo liveInfo;
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;
    @SerializedName("to_userInfo")
    public ToUserInfo toUserInfo;

    @Override
    public void notifyMessage() {
        // Posted unconditionally, even when liveInfo or toUserInfo failed to parse and are null.
        NotificationCenter.getInstance().notifyObservers(2002, this);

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

    /**
     * Has no fields, so an op_userInfo object in the JSON is accepted but none of its contents are
     * kept.
     */
    public static class OpUserInfo {

    }

    public static class LiveInfo {
        @SerializedName("live_id")
        public String liveId;
    }
}
