/*
 * Wraps one page of feed results: a list of FeedItem entries plus the page_info paging data,
 * exposed through plain getters and setters.
 */
package com.iqiyi.ishow.beans.calritec;

import com.iqiyi.ishow.beans.PageInfoEntity;

import java.util.ArrayList;

public class UserFeeds {

    private ArrayList<FeedItem> items;
    /**
     * Has no SerializedName, so Gson matches it to the page_info key by its field name.
     */
    private PageInfoEntity page_info;

    public ArrayList<FeedItem> getItems() {
        return items;
    }

    public PageInfoEntity getPage_info() {
        return page_info;
    }

    public void setItems(ArrayList<FeedItem> items) {
        this.items = items;
    }

    public void setPage_info(PageInfoEntity page_info) {
        this.page_info = page_info;
    }
}
