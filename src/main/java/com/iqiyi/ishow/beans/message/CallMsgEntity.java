package com.iqiyi.ishow.beans.message;

/**
 * A call record in a chat: who called whom, the call type, how it ended (optType "cancel",
 * "refuse", "timeout" or "stop") and how long it lasted.
 */
public class CallMsgEntity {
    public String fromUid;
    public String toUid;
    public int callType;
    public String optType;
    public int durSec;
}
