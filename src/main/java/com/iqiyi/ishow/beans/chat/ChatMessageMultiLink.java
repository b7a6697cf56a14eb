/*
 * A unified link-mic message whose payload extends ChatMessageBaseOpInfo. It adds a session uuid,
 * current and new channel ids, and an int mute flag for the opposite side. notifyMessage is empty,
 * so consumers compare these values themselves.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 新的统一连麦消息
 */
public class ChatMessageMultiLink extends IQXChatMessage<ChatMessageMultiLink.OpInfo> {
    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

    public static class OpInfo extends ChatMessageBaseOpInfo {
        @SerializedName("link_mic_uuid")
        public String linkMicId;// 用来标识是否同一场连麦。
        @SerializedName("channel_id")
        public String channelId;// 连麦频道
        @SerializedName("new_channel_id")
        public String newChannelId;// 新连麦频道标识
        @SerializedName("is_opposite_muted")
        public int isOppositeMuted;// 是否处于对方被控麦状态 0: 不在对方被控麦；1：对方被控麦
    }
}
