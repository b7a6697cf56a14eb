package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 巨奖推送: a big lucky gift win; isCurrentRoom is set when it happened in the room shown.
 */
public class ChatMessageLuckyRewardMore extends IQXChatMessage<ChatMessageLuckyRewardMore.OpInfo> {
    public boolean isCurrentRoom;

    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("room_id")
        public String roomId;
    }
}
