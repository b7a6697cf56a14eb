/*
 * Models a paged income listing. Totals are kept as strings, the rows are LiveIncome items, and
 * PageInfo holds the paging data. @SerializedName maps each JSON key.
 */
package com.iqiyi.ishow.beans.income;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.ArrayList;

public class AnchorLiveIncome {

    @SerializedName("total_value")
    public String totalValue;

    @SerializedName("total_user_num")
    public String totalUserNum;

    @SerializedName("items")
    public ArrayList<LiveIncome> items;

    /**
     * Because LiveIncome is a non-static inner class, creating one in code needs an enclosing
     * AnchorLiveIncome instance.
     */
    public class LiveIncome {
        /**
         * product_num :
         * product_pic :
         * unit : 1
         * user_nick_name :
         * value : 21
         */
        @SerializedName("product_num")
        public String productNum;
        @SerializedName("product_pic")
        public String productPic;
        @SerializedName("unit")
        public String unit;
        @SerializedName("user_nick_name")
        public String userNickName;
        @SerializedName("value")
        public String value;
    }

    @SerializedName("page_info")
    public PageInfo pageInfo;

    public AnchorLiveIncome() {
    }
}
