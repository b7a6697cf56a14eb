package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 个人场送礼信息: a gift drawn as a picture, its points coded six digits each (three for x, three
 * for y).
 */
public class ChatMessageSendPersonalGift extends IQXChatMessage<ChatMessageSendPersonalGift.OpInfo> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("point")
        public String point;
        @SerializedName("url_pic")
        public String urlPic;
    }
}
