/*
 * Carries the data for a withdrawal screen: the RMB balance as a string, withdrawConfig as a list
 * of strings, a query title block, and channerInfoList, the payout channels, each with a uid, nick
 * name and icon.
 */
package com.iqiyi.ishow.beans.myincome;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WithDrawInfo {
    @SerializedName("rmb_balance")
    public String rmbBalance;
    @SerializedName("withdraw_config")
    public ArrayList<String> withdrawConfig;
    @SerializedName("query")
    public Query query;
    public class Query {
        @SerializedName("title")
        public String title;
        @SerializedName("sub_title")
        public String subTitle;
    }
    /**
     * The JSON key is channel_info; the field and class spelling differs from it and does not
     * affect parsing.
     */
    @SerializedName("channel_info")
    public ArrayList<ChannerInfo> channerInfoList;
    public class ChannerInfo {
        @SerializedName("channel_uid")
        public String channerUid;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("icon")
        public String icon;

    }
}
