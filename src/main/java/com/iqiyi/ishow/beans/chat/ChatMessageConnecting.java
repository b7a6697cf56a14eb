/*
 * Locally built chat event for the connecting state with a fixed messageId; notifying broadcasts
 * this object to NotificationCenter observers under id 2009.
 */
package com.iqiyi.ishow.beans.chat;

import app.notify.NotificationCenter;

/**
 * 聊天连接中
 */
public class ChatMessageConnecting extends IQXChatMessage {

    public ChatMessageConnecting() {
        messageId = 9000002;
    }

    @Override
    public void notifyMessage() {
        NotificationCenter.getInstance().notifyObservers(2009, this);
    }
}
