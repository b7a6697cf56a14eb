/*
 * Chat message for a completed anchor task that uses the base OpInfo payload and does nothing when
 * notified.
 */
package com.iqiyi.ishow.beans.chat;

public class ChatMessageAnchorTaskComplete extends IQXChatMessage<IQXChatMessage.OpInfo> {

    @Override
    public void notifyMessage() {

    }

}
