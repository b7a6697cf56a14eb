/*
 * Reports link-mic PK progress. The payload, which extends ChatMessageBaseOpInfo, holds own and
 * opposite mic position lists, current PK info, settlement info, a start effect URL and the
 * remaining seconds. notifyMessage is empty, so consumers read these fields directly.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.multiPlayer.MultiLinkPkInfo;
import com.iqiyi.ishow.beans.multiPlayer.MultiLinkPkSettlementInfo;

import java.util.List;

public class ChatMessageMultiLinkPkProgress extends IQXChatMessage<ChatMessageMultiLinkPkProgress.OpInfo> {
    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

    public static class OpInfo extends ChatMessageBaseOpInfo {
        @SerializedName("mic_pos_list")
        public List<LiveRoomInfoItem.MicInfo> micList;
        /**
         * Uses the same MicInfo type as micList, but is filled from the opposite_mic_pos_list key
         * for the other side.
         */
        @SerializedName("opposite_mic_pos_list")
        public List<LiveRoomInfoItem.MicInfo> oppositeMicList;
        @SerializedName("multi_link_pk_info")
        public MultiLinkPkInfo pkInfo;

        @SerializedName("pk_settlement_info")
        public MultiLinkPkSettlementInfo pkSettlementInfo;
        @SerializedName("pk_start_effect_url")
        public String effectUrl;// pk开始时播放的特效

        /**pk剩余时间*/
        @SerializedName("pk_remaining_sec")
        public int pkRemainingSec;
    }
}
