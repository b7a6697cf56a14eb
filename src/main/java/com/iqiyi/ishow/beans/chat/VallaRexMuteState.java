/*
 * Chat message whose payload type is OppositeMuteStatus; it adds no fields of its own.
 */
package com.iqiyi.ishow.beans.chat;

import com.iqiyi.ishow.beans.OppositeMuteStatus;

public class VallaRexMuteState extends IQXChatMessage<OppositeMuteStatus> {
    @Override
    public void notifyMessage() {

    }
}
