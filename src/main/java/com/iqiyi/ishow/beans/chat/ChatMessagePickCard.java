package com.iqiyi.ishow.beans.chat;

/**
 * chat message 1008.
 */
public class ChatMessagePickCard extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
