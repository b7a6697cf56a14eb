package com.iqiyi.ishow.beans.chat;

/**
 * 撤销管理员: chat message 101006.
 */
public class ChatMessageNoSetAdmin extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
