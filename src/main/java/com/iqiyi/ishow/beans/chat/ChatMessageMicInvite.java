/*
 * A Serializable link-mic authorization message. Its payload names the inviting host by icon and
 * nickname and gives the remaining time as int seconds. notifyMessage is empty, so the consumer
 * reads remainSeconds itself.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *连麦授权消息,主播连麦申请
 */
public class ChatMessageMicInvite extends IQXChatMessage<ChatMessageMicInvite.OpInfoBean> implements Serializable {
    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

    public static class OpInfoBean {
        @SerializedName("host_user_icon")
        public String hostUserIcon;//发起连麦主播头像
        @SerializedName("host_nick_name")
        public String hostNickName;//发起连麦主播昵称
        @SerializedName("remain_seconds")
        public int remainSeconds;//剩余时长
    }
}
