/*
 * Chat message with an explicit msgType whose opInfo holds a new live background URL read from
 * live_bg_url; notifying does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageAudioChangeBg extends IQXChatMessage<ChatMessageAudioChangeBg.OpInfo> {

    @SerializedName("msgType")
    public int msgType;

    public static class OpInfo {
        @SerializedName("live_bg_url")
        public String liveBgUrl;
    }

    @Override
    public void notifyMessage() {

    }
}
