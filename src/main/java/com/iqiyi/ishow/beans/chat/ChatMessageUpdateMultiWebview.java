package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 更新html5地址及参数: chat message 400002.
 */
public class ChatMessageUpdateMultiWebview extends IQXChatMessage<ChatMessageUpdateMultiWebview.OpInfo> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("ic_increment")
        public String icIncrement;
        @SerializedName("wv_entities")
        public String wvEntities;
    }
}
