package com.iqiyi.ishow.beans.chat;

/**
 * chat message 1100001.
 */
public class ChatMessageDownloadAPP extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
