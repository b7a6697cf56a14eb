package com.iqiyi.pushservice;

/** Takes a message that a push channel delivered (its id, channel, content and ack id). */
public interface IPushMessageHandler {
    void dispatchMessage(long msgId, int channel, String msgContent, long nexusAckId, boolean retain, boolean needResp);
}
