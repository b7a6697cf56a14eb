package com.iqiyi.ishow.beans.chat;

/**
 * 禁言: chat message 101001.
 */
public class ChatMessageBanText extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
