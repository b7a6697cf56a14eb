package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * chat message 700095.
 */
public class ChatMessageContributionInfo extends IQXChatMessage<ChatMessageContributionInfo.OpInfo> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("live_score")
        public String live_score;
    }
}
