package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 设置管理员: chat message 101005.
 */
public class ChatMessageSetAdmin extends IQXChatMessage {
    @SerializedName("to_userInfo")
    public ChatMessageSendGift.OpUserInfo toUserInfo;

    @Override
    public void notifyMessage() {
    }
}
