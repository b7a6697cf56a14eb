/*
 * Chat message with a msgType whose opInfo is read as a TreasureInItem; notifying does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.iqiyi.ishow.beans.TreasureInItem;

public class ChatMessageGiftBox extends IQXChatMessage<TreasureInItem> {

    public int msgType;


    @Override
    public void notifyMessage() {
    }
}
