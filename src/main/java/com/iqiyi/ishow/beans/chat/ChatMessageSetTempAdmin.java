package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 设置临时管理员(监管): chat message 101007.
 */
public class ChatMessageSetTempAdmin extends IQXChatMessage {
    @SerializedName("to_userInfo")
    public ChatMessageSendGift.OpUserInfo toUserInfo;

    @Override
    public void notifyMessage() {
    }
}
