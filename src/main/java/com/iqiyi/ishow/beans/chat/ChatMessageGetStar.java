package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 获取星球: chat message 500002.
 */
public class ChatMessageGetStar extends IQXChatMessage<ChatMessageGetStar.OpInfo> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("msg")
        public String msg;
        /** How many stars the user holds now. */
        @SerializedName("star_num")
        public int starNum;
    }
}
