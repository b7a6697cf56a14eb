package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 踢下麦消息: to_userInfo is taken off the mic by op_userInfo.
 */
public class ChatMessageOffMic extends IQXChatMessage {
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
