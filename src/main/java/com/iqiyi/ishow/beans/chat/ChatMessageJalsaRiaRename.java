package com.iqiyi.ishow.beans.chat;

/**
 * 恋爱小队直播消息: chat message 700051.
 */
public class ChatMessageJalsaRiaRename extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
