/*
 * Link-mic start marker built in code, with the base OpInfo payload; its constructor presets
 * messageId to 9000030, and this type has no entry in the type map.
 */
package com.iqiyi.ishow.beans.chat;

/**
 * 连麦开始
 */
public class LianmaiConnected extends IQXChatMessage<IQXChatMessage.OpInfo> {

    public LianmaiConnected() {
        super();
        messageId = 9000030;
    }

    @Override
    public void notifyMessage() {

    }
}
