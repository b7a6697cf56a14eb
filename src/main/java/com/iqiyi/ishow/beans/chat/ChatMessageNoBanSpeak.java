package com.iqiyi.ishow.beans.chat;

/**
 * 开放禁言: chat message 101004.
 */
public class ChatMessageNoBanSpeak extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
