package com.iqiyi.ishow.beans.chat;

import com.iqiyi.ishow.beans.multiPlayer.PelneVelSegment;

/**
 * The voice room's segment and its periods changed.
 */
public class ChatMessagePelneVel extends IQXChatMessage<PelneVelSegment> {
    @Override
    public void notifyMessage() {
    }
}
