/*
 * Gson model for a mic list update: the mic positions, a PK countdown, a position id, a sub type
 * and a user's show id. notifyMessage posts nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;

import java.io.Serializable;
import java.util.List;

public class ChatMessageUpdateMicList extends IQXChatMessage<ChatMessageUpdateMicList.OpInfoBean> implements Serializable {
    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

    public static class OpInfoBean extends IQXChatMessage.OpInfo{
        @SerializedName("mic_pos_list")
        public List<LiveRoomInfoItem.MicInfo> micList;
        /**
         *  pk结束倒计时
         */
        @SerializedName("pk_remaining_sec")
        public int pkRemainingSec;

        @SerializedName("user_info")
        public UserInfo userInfo;

        @SerializedName("pos_id")
        public int posId;
        @SerializedName("sub_type")
        public String subType;

    }

    public static class UserInfo{
        /**
         * Parsed as an int here, so a non-numeric show_id in the JSON makes Gson fail.
         */
        @SerializedName("show_id")
        public int showId;
    }
}
