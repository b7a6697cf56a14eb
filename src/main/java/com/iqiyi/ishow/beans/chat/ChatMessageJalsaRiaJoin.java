package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * chat message 700050.
 */
public class ChatMessageJalsaRiaJoin extends IQXChatMessage<ChatMessageJalsaRiaJoin.OpInfo> {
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
    }
}
