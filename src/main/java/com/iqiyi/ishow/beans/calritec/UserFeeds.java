package com.iqiyi.ishow.beans.calritec;

import java.util.ArrayList;

public class UserFeeds {

    private ArrayList<FeedItem> items;
    private FeedPageInfo page_info;

    public ArrayList<FeedItem> getItems() {
        return items;
    }

    public FeedPageInfo getPage_info() {
        return page_info;
    }

    public void setItems(ArrayList<FeedItem> items) {
        this.items = items;
    }

    public void setPage_info(FeedPageInfo page_info) {
        this.page_info = page_info;
    }
}
