/*
 * A Gson-bound, Serializable message whose payload gives a sub type and the sending user's id and
 * nickname. notifyMessage is empty, so readers take the fields directly.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 礼物板跳转 连麦PK、连麦对战
 */
public class ChatMessageInviteNotify extends IQXChatMessage<ChatMessageInviteNotify.OpInfoBean> implements Serializable {
    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }
    public static class OpInfoBean {
        @SerializedName("sub_type")
        public String subType;
        @SerializedName("from_user_id")
        public String fromUserId;
        @SerializedName("from_nick_name")
        public String fromNickName;
    }
}
