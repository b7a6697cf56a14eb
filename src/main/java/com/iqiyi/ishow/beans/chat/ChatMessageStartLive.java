package com.iqiyi.ishow.beans.chat;

/**
 * 开始直播: chat message 100001.
 */
public class ChatMessageStartLive extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
