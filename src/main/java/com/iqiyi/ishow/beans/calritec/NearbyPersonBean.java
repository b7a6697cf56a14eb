/*
 * Holds one nearby-people response parsed from JSON: paging info plus separate online and offline
 * user card lists, all as public fields.
 */
package com.iqiyi.ishow.beans.calritec;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.card.CardItem;

import java.util.ArrayList;

public class NearbyPersonBean {
    @SerializedName("page_info")
    public PageInfo pageInfo;
    @SerializedName("offline_user_list")
    public ArrayList<CardItem> offlineUserList;
    @SerializedName("online_user_list")
    public ArrayList<CardItem> onlineUserList;
}
