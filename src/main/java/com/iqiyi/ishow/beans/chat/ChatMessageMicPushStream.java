/*
 * A Serializable bean whose payload gives a push URL, an encrypted_msg string and a user id. All
 * three are kept as received strings, with no decoding here, and notifyMessage is empty.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 连麦推流消息
 */
public class ChatMessageMicPushStream extends IQXChatMessage<ChatMessageMicPushStream.OpInfoBean> implements Serializable {

    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

    public static class OpInfoBean {

        @SerializedName("push_url")
        public String pushUrl;
        @SerializedName("encrypted_msg")
        public String encryptedMsg;

        @SerializedName("user_id")
        public String userId;
    }
}
