/*
 * Carries room audience counts and heat values, either parsed from the chat stream or built by the
 * constructor from a LiveRoomRuleDescInfo.HotInfo. The heat getters read from opInfo.
 * notifyMessage sends the message through NotificationCenter.dispatch under code 2069.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.LiveRoomRuleDescInfo;

import app.notify.NotificationCenter;

public class ChatMessageOnlineAudience extends IQXChatMessage<ChatMessageOnlineAudience.OpInfo> {

    @SerializedName("msgType")
    public int msgType;

    @SerializedName("liveInfo")
    public LiveInfo liveInfo;

    @Override
    public void notifyMessage() {
        NotificationCenter.getInstance().dispatch(2069, this);
    }

    public static class OpInfo {
        //当前房间在线用户数
        @SerializedName("total_num")
        public int totalNum;

        /**
         * 固定热度值，服务器下发的
         */
        @SerializedName("fixed_hot_value")
        public String fixed_hot_value;

        /**
         * 总热度值，base + float
         */
        @SerializedName("total_hot_value")
        public String total_hot_value;

        /**
         * 浮动热度值
         */
        @SerializedName("float_hot_value")
        public String float_hot_value;

        /**
         * 新增在线用户数量
         */
        @SerializedName("new_online_num")
        public int onlineNum;
    }

    public static class LiveInfo {
        @SerializedName("live_id")
        public String liveId;

    }

    public String getBaseHeat() {
        // Returns "0" only when opInfo is null. If opInfo exists but fixed_hot_value was never
        // set, the result is null.
        return opInfo!=null? opInfo.fixed_hot_value : "0" ;
    }

    public String getTotalHeat() {
        return opInfo!=null? opInfo.total_hot_value : "0" ;
    }

    public String getFloatHeat() {
        return opInfo!=null? opInfo.float_hot_value : "0" ;
    }

    public ChatMessageOnlineAudience(LiveRoomRuleDescInfo.HotInfo hotInfo) {
        // A null hotInfo leaves opInfo as it was, so the getters give "0" only if nothing else has
        // set it.
        if (hotInfo == null){
            return;
        }
        // Copies only the three heat strings, so totalNum and onlineNum stay 0.
        opInfo = new ChatMessageOnlineAudience.OpInfo();
        opInfo.fixed_hot_value = hotInfo.fixed_hot_value;
        opInfo.total_hot_value = hotInfo.total_hot_value;
        opInfo.float_hot_value = hotInfo.float_hot_value;

    }
}
