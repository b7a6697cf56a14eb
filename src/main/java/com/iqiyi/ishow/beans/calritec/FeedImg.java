/*
 * Holds one feed picture's large and small image addresses and its width and height. All four are
 * strings, so the size values are not numbers here.
 */
package com.iqiyi.ishow.beans.calritec;

public class FeedImg {
    private String big;
    private String h;
    private String small;
    private String w;

    public String getBig() {
        return big;
    }

    public String getH() {
        return h;
    }

    public String getSmall() {
        return small;
    }

    public String getW() {
        return w;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setW(String w) {
        this.w = w;
    }
}
