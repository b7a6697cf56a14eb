package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 送星球: chat message 102002.
 */
public class ChatMessageSendStar extends IQXChatMessage<ChatMessageSendStar.OpInfo> {
    @SerializedName("op_userInfo")
    public ChatMessageSendGift.OpUserInfo opUserInfo;
    @SerializedName("to_userInfo")
    public ChatMessageSendGift.OpUserInfo toUserInfo;

    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("msg")
        public String msg;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("pic")
        public String pic;
        @SerializedName("star_num")
        public String starNum;
    }
}
