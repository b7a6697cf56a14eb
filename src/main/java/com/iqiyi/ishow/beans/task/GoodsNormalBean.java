/*
 * Groups a list of MultiClassReward under an int type and a title; it is built through its
 * constructor and carries no JSON annotations.
 */
package com.iqiyi.ishow.beans.task;

import java.util.List;

public class GoodsNormalBean {

    private int type;
    private String title;
    private List<MultiClassReward> lists ;

    /**
     * Keeps the given list reference as is, so later changes to the caller's list show here; any
     * argument may be null.
     */
    public GoodsNormalBean(int type, String title, List<MultiClassReward> lists) {
        this.title = title;
        this.type = type;
        this.lists = lists;
    }

    public List<MultiClassReward> getLists() {
        return lists;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setLists(List<MultiClassReward> lists) {
        this.lists = lists;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
