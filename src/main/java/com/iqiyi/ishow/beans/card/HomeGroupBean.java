package com.iqiyi.ishow.beans.card;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.List;

/**
 * A page of home cards.
 */
public class HomeGroupBean {
    @SerializedName("page_info")
    private PageInfo pageInfo;
    @SerializedName("items")
    private List<HomeGroupItem> items;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<HomeGroupItem> getItems() {
        return items;
    }
}
