package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A welcome tip shown in the room's chat list, under the local channel type 1000010001.
 */
public class ChatMessageWelcome extends IQXChatMessage {
    @SerializedName("welcome_msg")
    public String welcomeMsg;

    public ChatMessageWelcome() {
        this.messageId = 1000010001;
    }

    @Override
    public void notifyMessage() {

    }
}
