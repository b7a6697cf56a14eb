package com.iqiyi.ishow.beans.chat;

/**
 * affect lookup.: chat message 7607.
 */
public class ChatMessagePKProgress extends IQXChatMessage {
    @Override
    public void notifyMessage() {
    }
}
