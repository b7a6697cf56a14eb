package com.iqiyi.ishow.beans.chat;

/**
 * 取消禁言: chat message 101002.
 */
public class ChatMessageNoBanText extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
