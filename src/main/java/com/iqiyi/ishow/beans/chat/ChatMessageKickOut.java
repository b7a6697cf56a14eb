/*
 * Describes a kick-out event with the acting user, the target user and the live id, all bound by
 * Gson. notifyMessage hands the message itself to NotificationCenter under code 1997. Observers
 * registered for that code therefore receive this object.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import app.notify.NotificationCenter;

/**
 *  弹幕，主播踢人消息
 */
public class ChatMessageKickOut extends IQXChatMessage<IQXChatMessage.OpInfo> {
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
        // Passes this, so observers read opUserInfo and toUserInfo straight off the message.
        NotificationCenter.getInstance().notifyObservers(1997,this);
    }

    /**
     * Both sides of the event share this shape. Every level is a string, so numeric comparison
     * needs parsing first.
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
        public String micOrder;//麦序
        @SerializedName("ban_level")//禁言等级
        public String banLevel;
    }

    public static class LiveInfo {
        @SerializedName("live_id")
        public String liveId;

    }
}
