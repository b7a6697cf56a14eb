package com.iqiyi.ishow.beans.chat;

/**
 * 房间公告信息: chat message 106001.
 */
public class ChatMessageAnchorNotify extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
