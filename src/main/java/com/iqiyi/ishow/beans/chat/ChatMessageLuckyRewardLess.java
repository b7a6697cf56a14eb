package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 中小奖推送: a user won with a lucky gift.
 */
public class ChatMessageLuckyRewardLess extends IQXChatMessage<ChatMessageLuckyRewardLess.OpInfo> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("product_name")
        public String productName;
        @SerializedName("pic")
        public String pic;
        @SerializedName("win_rate_desc")
        public String winRateDesc;
        @SerializedName("win_money_desc")
        public String winMoneyDesc;
        /**
         * 0 when no tip is to be shown to the winner.
         */
        @SerializedName("show_tips")
        public int showTips;
    }
}
