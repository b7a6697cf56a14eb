package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 用户使用道具: chat message 105001.
 */
public class ChatMessageUseObject extends IQXChatMessage<ChatMessageUseObject.OpInfo> {
    @SerializedName("op_userInfo")
    public ChatMessageSendGift.OpUserInfo opUserInfo;

    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("msg")
        public String msg;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("type")
        public String type;
        @SerializedName("new_badge")
        public NewBadge newBadge;
        @SerializedName("guard_user")
        public GuardUser guardUser;
        @SerializedName("common_effect")
        public ChatMessageBaseOpInfo.CommonEffect commonEffect;

        public static class NewBadge {
            @SerializedName("badge_name")
            public String badgeName;
        }

        public static class GuardUser {
            @SerializedName("guard_icon")
            public String guard_icon;
            @SerializedName("guard_name")
            public String guard_name;
            @SerializedName("guard_time")
            public String guard_time;
            @SerializedName("new_guard_level")
            public String new_guard_level;
        }
    }
}
