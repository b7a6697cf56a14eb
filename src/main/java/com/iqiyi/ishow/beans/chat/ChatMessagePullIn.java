package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 拉进房间消息: to_userInfo is pulled onto the mic list by op_userInfo.
 */
public class ChatMessagePullIn extends IQXChatMessage<ChatMessagePullIn.OpInfo> {
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("op_userInfo")
    public ChatMessageOnMic.OpUserInfo opUserInfo;
    @SerializedName("to_userInfo")
    public ChatMessageOnMic.OpUserInfo toUserInfo;
    @SerializedName("liveInfo")
    public ChatMessageOnMic.LiveInfo liveInfo;

    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("mic_list")
        public List<String> micList;
        @SerializedName("audio_bg_url")
        public String audioBgUrl;
    }
}
