/*
 * Holds one page of followed-feed results read from JSON. It carries the feed list under the key
 * "items", a next-page flag and a timeline marker.
 */
package com.iqiyi.ishow.beans.calritec;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedFollowItem {

    @SerializedName("items")
    private ArrayList<FeedItem> feedItemList;

    /**
     * An int flag rather than a boolean. Nothing here checks its value, so callers decide which
     * number means another page exists.
     */
    private int is_have_next_page;
    private String latest_timeline;

    public ArrayList<FeedItem> getFeedItemList() {
        return feedItemList;
    }

    public int getIs_have_next_page() {
        return is_have_next_page;
    }

    public String getLatest_timeline() {
        return latest_timeline;
    }

    public void setFeedItemList(ArrayList<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
    }

    public void setIs_have_next_page(int is_have_next_page) {
        this.is_have_next_page = is_have_next_page;
    }

    public void setLatest_timeline(String latest_timeline) {
        this.latest_timeline = latest_timeline;
    }
}
