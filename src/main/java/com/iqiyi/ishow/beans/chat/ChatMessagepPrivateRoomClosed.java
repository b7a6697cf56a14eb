/*
 * Message registered under 950002 in the base type map; its op_info holds only the alert text to
 * show, and notifyMessage does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatMessagepPrivateRoomClosed extends IQXChatMessage<ChatMessagepPrivateRoomClosed.OpInfoBean> implements Serializable {

    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

    public static class OpInfoBean {
        @SerializedName("alert_msg")
        public String alertMsg;
    }
}
