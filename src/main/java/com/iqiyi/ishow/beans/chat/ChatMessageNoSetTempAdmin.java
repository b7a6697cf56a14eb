package com.iqiyi.ishow.beans.chat;

/**
 * 撤销临时管理员: chat message 101008.
 */
public class ChatMessageNoSetTempAdmin extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
