/*
 * Models one page of a user's income records: tabs lists the menu entries, items holds each income
 * line, and desc and pageInfo carry a caption and the paging data.
 */
package com.iqiyi.ishow.beans.myincome;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.ArrayList;

public class UserIncomeList {
    @SerializedName("page_info")
    public PageInfo pageInfo;
    public String desc;
    public ArrayList<Tabs> tabs;
    public ArrayList<IncomeItem> items;

    /**
     * Reads the same menu_type and title keys as TabMenuItem, but as a separate inner class with
     * public fields.
     */
    public class Tabs {
        @SerializedName("menu_type")
        public String menuType;
        @SerializedName("title")
        public String title;
    }

    public class IncomeItem {
        /**
         * Amount, description and isWithDraw are all kept as strings, so any numeric or flag test
         * must parse or compare them as text.
         */
        public String description;
        public String amount;
        @SerializedName("is_withdraw")
        public String isWithDraw;
        @SerializedName("add_time")
        public String addTime;
        @SerializedName("business_id")
        public String businessId;
    }
}
