/*
 * A Serializable message whose payload pairs a sub type with a CommonActionType that Gson parses
 * from action_type. msgType sits on the message itself, and notifyMessage does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.CommonActionType;

import java.io.Serializable;

/**
 *  连麦吐槽消息
 */
public class ChatMessageMicToast extends IQXChatMessage<ChatMessageMicToast.OpInfoBean> implements Serializable {
    @SerializedName("msgType")
    public int msgType;
    @Override
    public void notifyMessage() {

    }

    public static class OpInfoBean {

        @SerializedName("sub_type")
        public String subType;
        @SerializedName("action_type")
        public CommonActionType actionType;

    }
}
