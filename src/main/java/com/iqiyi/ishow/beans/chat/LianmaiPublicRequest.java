package com.iqiyi.ishow.beans.chat;

/**
 * chat message 920002.
 */
public class LianmaiPublicRequest extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
