package com.iqiyi.ishow.beans.lovegroup;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.List;

/**
 * One page of an anchor's fans group: the header message, the members and the paging.
 */
public class AnchorFansGroup {
    public String msg;
    public List<Items> items;
    @SerializedName("page_info")
    public PageInfo pageInfo;

    public static class Items {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nick_name")
        public String nickName;
        public String title;
        public String icon;
        @SerializedName("fans_medal_url")
        public String fansMedalUrl;
    }
}
