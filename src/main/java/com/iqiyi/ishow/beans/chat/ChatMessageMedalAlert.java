package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * chat message 3007.
 */
public class ChatMessageMedalAlert extends IQXChatMessage<ChatMessageMedalAlert.OpInfo> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("icon")
        public String icon;
        @SerializedName("text")
        public String text;
        @SerializedName("sub_text")
        public String subText;
        @SerializedName("button")
        public Button button;

        public static class Button {
            @SerializedName("text")
            public String text;
            @SerializedName("action")
            public String action;
        }
    }
}
