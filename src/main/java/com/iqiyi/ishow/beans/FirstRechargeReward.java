package com.iqiyi.ishow.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The first-recharge reward that the recharge result dialog shows: its texts and the reward items.
 */
public class FirstRechargeReward implements Serializable {
    private String title;
    private String subTitle;
    private String btnStr;
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBtnStr() {
        return btnStr;
    }

    public void setBtnStr(String btnStr) {
        this.btnStr = btnStr;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item implements Serializable {
        private String name;
        private String imgeUrl;

        public String getName() {
            return name;
        }

        public String getImgeUrl() {
            return imgeUrl;
        }
    }
}
