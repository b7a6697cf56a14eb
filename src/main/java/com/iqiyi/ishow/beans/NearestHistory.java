/*
 * Pairs an op_userInfo user record with a public_chat_msg full message content, both parsed by
 * Gson from those keys.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.chat.ChatMessageAllContent;
import com.iqiyi.ishow.beans.chat.ChatMessagePublic;

public class NearestHistory {
    @SerializedName(value = "op_userInfo")
    public ChatMessagePublic.OpUserInfo opUserInfo;
    @SerializedName(value = "public_chat_msg")
    public ChatMessageAllContent public_chat_msg;
}
