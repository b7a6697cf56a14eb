/*
 * A Serializable mic-action message whose payload carries a sub type and a room id, plus one user
 * id.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatMessageMicAction extends IQXChatMessage<ChatMessageMicAction.OpInfoBean> implements Serializable {
    @SerializedName("msgType")
    public int msgType;
    /**
     * Filled from the to_userInfo key, not from op_userInfo.
     */
    @SerializedName("to_userInfo")
    public OpUserInfo opUserInfo;

    @Override
    public void notifyMessage() {

    }


    public static class OpInfoBean{
        @SerializedName("sub_type")
        public String subType;
        @SerializedName("room_id")
        public String roomId;

    }

    public static class OpUserInfo{
        @SerializedName("user_id")
        public String userId;
    }
}
