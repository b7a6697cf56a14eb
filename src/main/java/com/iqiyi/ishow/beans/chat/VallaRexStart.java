/*
 * Chat message with msgType, liveInfo.live_id and an OpInfoBean payload holding sub_type and
 * mcu_room_id.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class VallaRexStart extends IQXChatMessage<VallaRexStart.OpInfoBean> {
    /**
     * Unlike the OpInfo subclasses in the sibling messages, this bean does not extend
     * IQXChatMessage.OpInfo.
     */
    public static class OpInfoBean {
        @SerializedName("sub_type")
        public String subType;
        @SerializedName("mcu_room_id")
        public String mcuRoomId;
    }

    public static class LiveInfoBean {
        @SerializedName("live_id")
        public String liveId;
    }

    @SerializedName("msgType")
    public int msgType;

    @SerializedName("liveInfo")
    public LiveInfoBean liveInfo;

    @Override
    public void notifyMessage() {

    }
}
