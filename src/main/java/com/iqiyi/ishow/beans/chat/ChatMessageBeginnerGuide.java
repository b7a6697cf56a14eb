package com.iqiyi.ishow.beans.chat;

/**
 * 新手上路引导卡片: chat message 102012.
 */
public class ChatMessageBeginnerGuide extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
