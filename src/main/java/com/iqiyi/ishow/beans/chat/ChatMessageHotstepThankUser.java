package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 送豪华心感谢: chat message 700015.
 */
public class ChatMessageHotstepThankUser extends IQXChatMessage<ChatMessageHotstepThankUser.OpInfoBean> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfoBean {
        @SerializedName("msg")
        public String msg;
    }
}
