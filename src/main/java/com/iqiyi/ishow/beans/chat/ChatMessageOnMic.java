/*
 * Describes a mic-entry event with an acting user, a target user and a live id. notifyMessage
 * hands the message to NotificationCenter under code 2000, so observers of that code get this
 * object. It extends raw IQXChatMessage, which leaves its payload untyped.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import app.notify.NotificationCenter;

/**
 * 进麦消息
 */
public class ChatMessageOnMic extends IQXChatMessage {
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;
    @SerializedName("to_userInfo")
    public OpUserInfo toUserInfo;
    @SerializedName("liveInfo")
    public LiveInfo liveInfo;

    @Override
    public void notifyMessage() {
        NotificationCenter.getInstance().notifyObservers(2000,this);

    }

    /**
     * Has the same fields and keys as ChatMessageKickOut.OpUserInfo but is a separate class.
     * Neither can be passed where the other type is expected, and every level is kept as a string.
     */
    public static class OpUserInfo {

        @SerializedName("user_id")
        public String userId;
        @SerializedName("show_id")
        public String showId;

        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("role_type")
        public String roleType;
        @SerializedName("anchor_level")
        public String anchorLevel;
        @SerializedName("user_level")
        public String userLevel;
        @SerializedName("badge_level")
        public String badgeLevel;
        @SerializedName("guard_level")
        public String guardLevel;
        @SerializedName("charm_level")
        public String charmLevel;
        @SerializedName("mic_order")
        public String micOrder;
        @SerializedName("ban_level")
        public String banLevel;
    }

    public static class LiveInfo {
        @SerializedName("live_id")
        public String liveId;
    }
}
