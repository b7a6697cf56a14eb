package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * chat message 101012.
 */
public class ChatMessageRoomBoardInfo extends IQXChatMessage<ChatMessageRoomBoardInfo.OpInfoBean> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfoBean {
        @SerializedName("action")
        public String action;
        @SerializedName("config")
        public ConfigBean config;

        /** The board as the anchor set it: text, colours, picture and its place as ratios of the screen. */
        public static class ConfigBean {
            @SerializedName("board_id")
            public String boardId;
            @SerializedName("text")
            public String text;
            @SerializedName("text_color")
            public String textColor;
            @SerializedName("bg_url")
            public String bgUrl;
            @SerializedName("x_pos")
            public String xPos;
            @SerializedName("y_pos")
            public String yPos;
        }
    }
}
