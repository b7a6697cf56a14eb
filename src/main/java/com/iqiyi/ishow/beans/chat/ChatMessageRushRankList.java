package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 冲榜: a rank notice for the room, with the gift that would lift the user to chaseRank.
 */
public class ChatMessageRushRankList extends IQXChatMessage<ChatMessageRushRankList.OpInfoBean> {

    @Override
    public void notifyMessage() {
    }

    public static class OpInfoBean {
        @SerializedName("notice_type")
        public String noticeType;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("current_rank")
        public int current_rank;
        /**
         * The tip's text with %s slots, filled in order from descParams.
         */
        @SerializedName("desc_tpl")
        public String descTpl;
        @SerializedName("desc_params")
        public List<String> descParams;
        @SerializedName("invisible_user_ids")
        public List<String> invisibleUserIds;
        @SerializedName("chase_info")
        public ChaseInfoBean chaseInfo;

        public static class ChaseInfoBean {
            @SerializedName("product_id")
            public String productId;
            @SerializedName("product_name")
            public String productName;
            @SerializedName("product_pic")
            public String productPic;
            @SerializedName("product_num")
            public String productNum;
            @SerializedName("product_price")
            public String productPrice;
            @SerializedName("chase_rank")
            public int chaseRank;
            @SerializedName("chase_success_tip")
            public String chaseSuccessTip;
            @SerializedName("chase_fail_tip")
            public String chaseFailTip;
            @SerializedName("api_params")
            public ApiParamsBean apiParams;

            public static class ApiParamsBean {
                public String model;
                public String live_id;
                public String day;
            }
        }
    }
}
