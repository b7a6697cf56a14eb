package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 拉出房间消息: to_userInfo is taken off the mic list by op_userInfo.
 */
public class ChatMessagePullOut extends IQXChatMessage {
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
}
