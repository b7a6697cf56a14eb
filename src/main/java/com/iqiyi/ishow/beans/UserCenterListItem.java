/*
 * Describes the list of cards parsed from the JSON key "cards". Each card has display and action
 * strings plus an extra block of balances, subtitle text, paging info and messages.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserCenterListItem {

    @SerializedName("cards")public ArrayList<Item> cards;

    public static class Item {
        public String actiontype;
        public String cardid;
        public String icon;
        public String title;
        public String block;
        public String contentid;
        public String rseat;
        public Extra extra;

    }

    public class Extra
    {
        /**
         * Declared as a raw ArrayList, so its elements have no declared type and callers must cast
         * them.
         */
        public ArrayList items;
        public String diamond;
        @SerializedName("qifen_balance")  public String qidouBalance;
        public String gold;
        public String earnings;
        @SerializedName("sub_title") public String subtitle;
        @SerializedName("sub_title_color") public String subtitleColor;
        @SerializedName("page_info")
        public PageInfoEntity pageInfo;
        public String right_icon;
        @SerializedName("decr_msg")  public String decrMsg;
        @SerializedName("invalid_msg")  public String invalidMsg;

    }
}
