/*
 * Gson-mapped PK message whose OpInfoBean names both sides: the from_ fields for one party and the
 * plain anchor, room and nick name fields for the other. It also carries the topic, a maximum
 * delay, a time length, a punish mission and three layout numbers. OpInfoBean does not extend the
 * shared OpInfo, so it maps only the keys declared here.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessagePKAnchor extends IQXChatMessage<ChatMessagePKAnchor.OpInfoBean> {

    public static class OpInfoBean {
        //PK状态
        @SerializedName("status")
        public int status;
        @SerializedName("id")
        public String id;
        /**
         * The field vallaRex is filled from the JSON key mic_link.
         */
        @SerializedName("mic_link")
        public String vallaRex;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("anchor_id")
        public String anchorId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("from_anchor_id")
        public String fromAnchorId;
        @SerializedName("from_room_id")
        public String fromRoomId;
        @SerializedName("from_nick_name")
        public String fromNickName;
        @SerializedName("from_user_icon")
        public String fromUserIcon;
        @SerializedName("pk_topic")
        public String pkTopic;
        //最大允许延迟时间
        @SerializedName("max_delay_second")
        public int maxDelaySecond;
        @SerializedName("height")
        public int height;
        @SerializedName("bottom")
        public int bottom;
        @SerializedName("right")
        public int right;
        //pk持续时间
        @SerializedName("time_length")
        public long timeLength;
        //惩罚任务
        @SerializedName("punish_mission")
        public String punishMission;
        @SerializedName("from_product_id")
        public String fromProductId;
    }

    @Override
    public void notifyMessage() {

    }
}
