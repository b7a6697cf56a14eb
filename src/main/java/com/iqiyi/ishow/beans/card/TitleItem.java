package com.iqiyi.ishow.beans.card;

/**
 * The title row of a home group: its text and its icon url.
 */
public class TitleItem {
    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
