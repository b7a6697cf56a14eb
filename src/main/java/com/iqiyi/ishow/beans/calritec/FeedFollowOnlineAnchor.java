/*
 * Holds one page of online followed anchors parsed from JSON: the has_more and index values plus
 * the LiveAnchorItem list.
 */
package com.iqiyi.ishow.beans.calritec;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.attention.NewFollowBean;

import java.util.List;

public class FeedFollowOnlineAnchor {
    @SerializedName("has_more")
    private int hasMore;
    @SerializedName("index")
    private int index;
    /**
     * Public as well as reachable through getItems and setItems, so code can read or replace the
     * list either way.
     */
    public List<NewFollowBean.LiveAnchorItem> items;

    public int getHasMore() {
        return hasMore;
    }

    public int getIndex() {
        return index;
    }

    public List<NewFollowBean.LiveAnchorItem> getItems() {
        return items;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List<NewFollowBean.LiveAnchorItem> items) {
        this.items = items;
    }
}
