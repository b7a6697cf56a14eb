/*
 * Link-mic end marker with the base OpInfo payload; its constructor presets messageId to 9000031,
 * and like the start marker it has no entry in the type map.
 */
package com.iqiyi.ishow.beans.chat;

/**
 * 连麦结束
 */
public class LianmaiDisconnected extends IQXChatMessage<IQXChatMessage.OpInfo> {

    public LianmaiDisconnected() {
        super();
        messageId = 9000031;
    }

    @Override
    public void notifyMessage() {

    }
}
