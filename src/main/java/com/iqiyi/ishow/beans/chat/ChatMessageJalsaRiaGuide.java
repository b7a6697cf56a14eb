/*
 * Carries a ChatJalsaRiaGuide under a fixed messageId set in the constructor. It extends raw
 * IQXChatMessage with no payload type.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.ChatJalsaRiaGuide;

public class ChatMessageJalsaRiaGuide extends IQXChatMessage {
    @SerializedName("chatJalsaRiaGuide")
    public ChatJalsaRiaGuide chatJalsaRiaGuide;

    public ChatMessageJalsaRiaGuide() {
        this.messageId = 1000010003;
    }


    @Override
    public void notifyMessage() {

    }
}
