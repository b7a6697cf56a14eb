/*
 * Holds one page of withdrawal history, where itemsList, read from the items key, lists each
 * withdrawal with its amount, title, trade number, time and status, and pageInfo carries the
 * paging data.
 */
package com.iqiyi.ishow.beans.myincome;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.ArrayList;

public class WithDrawHistory {
    @SerializedName("items")
    public ArrayList<WithDrawHistoryItems> itemsList;
    @SerializedName("page_info")
    public PageInfo pageInfo;

    public class WithDrawHistoryItems {
        public String amount;
        public String title;
        @SerializedName("trade_no")
        public String tradeNo;
        @SerializedName("add_time")
        public String addTime;
        /**
         * The withdrawStatus field is the raw status value and withdrawStatusDesc is its display
         * text; both stay strings.
         */
        @SerializedName("withdraw_status")
        public String withdrawStatus;
        @SerializedName("withdraw_status_desc")
        public String withdrawStatusDesc;
    }

}
