/*
 * Chat message holding only liveInfo.live_id; it extends IQXChatMessage without a type argument.
 */
package com.iqiyi.ishow.beans.chat;

/**
 * 多人连麦状态变化消息
 */
public class MuteAction extends IQXChatMessage {

    public LiveInfo liveInfo;


    @Override
    public void notifyMessage() {

    }

    public static class LiveInfo {
        public String live_id;
    }
}
