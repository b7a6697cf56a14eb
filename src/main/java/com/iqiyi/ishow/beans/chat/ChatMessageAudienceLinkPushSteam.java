/*
 * Chat message whose opInfo carries a user token, device id, MCU room id, MCU DNS URL and room id
 * as strings, with an explicit msgType; the outer class is marked Serializable and does nothing
 * when notified.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 连麦观众拉流消息
 */
public class ChatMessageAudienceLinkPushSteam extends IQXChatMessage<ChatMessageAudienceLinkPushSteam.OpInfoBean> implements Serializable {

    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {
    }

    public static class OpInfoBean {
        public String userToken;
        public String deviceId;
        public String mcuRoomId;
        public String mcuDnsUrl;
        public String roomId;
    }
}
