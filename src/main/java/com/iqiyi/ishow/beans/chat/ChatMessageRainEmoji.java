package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 表情雨: how many emoji pictures fall, how fast and at what size.
 */
public class ChatMessageRainEmoji extends IQXChatMessage<ChatMessageRainEmoji.OpInfo> {

    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("falling_num")
        public int fallingNum;
        @SerializedName("falling_speed")
        public int fallingSpeed;
        @SerializedName("falling_float_rate")
        public float fallingFloatRate;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }
}
