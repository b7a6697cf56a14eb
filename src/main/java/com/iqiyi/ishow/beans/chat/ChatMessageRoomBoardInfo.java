package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * chat message 101012.
 */
public class ChatMessageRoomBoardInfo extends IQXChatMessage<ChatMessageRoomBoardInfo.OpInfo> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("action")
        public String action;
        @SerializedName("config")
        public String config;
    }
}
