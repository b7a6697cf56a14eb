/*
 * Locally built chat event for the connected state; the constructor fixes messageId and notifying
 * does nothing.
 */
package com.iqiyi.ishow.beans.chat;

/**
 * 聊天已连接
 */
public class ChatMessageConnected extends IQXChatMessage {

    public ChatMessageConnected() {
        messageId = 9000003;
    }

    @Override
    public void notifyMessage() {
    }
}
