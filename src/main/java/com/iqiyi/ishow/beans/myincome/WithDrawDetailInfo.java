/*
 * Describes one withdrawal: its trade number, payout channel and amount, a progress list of dated
 * status steps, a query block with a title and subtitle, and buttonActions, each of which pairs a
 * title with an Action.
 */
package com.iqiyi.ishow.beans.myincome;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithDrawDetailInfo {
    @SerializedName("trade_no")
    public String tradeNo;
    public String channel;
    @SerializedName("channel_nick_name")
    public String channelNickName;
    public String amount;
    /**
     * Kept in the order the response lists the steps; nothing here sorts them.
     */
    public List<Detail> progress;
    public class Detail {
        @SerializedName("add_time")
        public String addTime;
        public String status;
        public String desc;
    }

    public Query query;

    public class Query {
        @SerializedName("title")
        public String title;
        @SerializedName("sub_title")
        public String subTitle;
    }

    @SerializedName("button_actions")
    public List<ButtonAction> buttonActions;

    public class ButtonAction {
        public String title;
        public Action action;

        public Action getAction() {
            return action;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        /**
         * Unlike most outer fields, actionType and isCover have no SerializedName, so they only
         * match JSON keys spelled exactly like the field names; isCover is an int and is 0 when
         * absent.
         */
        public class Action {
            public String actionType;
            public int isCover;
        }
    }
}
