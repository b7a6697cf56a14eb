package com.iqiyi.ishow.beans.chat;

/**
 * 禁止发言禁: chat message 101003.
 */
public class ChatMessageBanSpeak extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
