/*
 * Holds a server chat message with a message type, a live id and a payload of two integers, love
 * and bonus. notifyMessage does nothing, so consumers read these fields directly.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

// 服务端发过来的爱心数增加消息
public class ChatMessageHeart extends IQXChatMessage<ChatMessageHeart.OpInfoBean> {

    @SerializedName("msgType")
    public int msgType;

    @SerializedName("liveInfo")
    public LiveInfoBean liveInfo;

    @Override
    public void notifyMessage() {

    }

    public static class LiveInfoBean {
        @SerializedName("live_id")
        public String liveId;


    }

    public static class OpInfoBean {

        @SerializedName("love")
        public int love;
        @SerializedName("bonus")
        public int bonus;
    }
}
