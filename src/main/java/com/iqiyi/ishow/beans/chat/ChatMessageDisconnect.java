/*
 * Locally built chat event for a disconnect, with a fixed messageId and an optional text from
 * disconnect_msg; notifying broadcasts it to NotificationCenter observers under id 2010.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import app.notify.NotificationCenter;

/**
 * 聊天断开连接
 */
public class ChatMessageDisconnect extends IQXChatMessage {
    @SerializedName("disconnect_msg")
    public String disConnectMsg;

    /**
     * Plain client-side flag, starting as false.
     */
    public boolean clickConntect = false;

    public ChatMessageDisconnect() {
        messageId = 9000001;
    }

    @Override
    public void notifyMessage() {
        NotificationCenter.getInstance().notifyObservers(2010, this);
    }

}
