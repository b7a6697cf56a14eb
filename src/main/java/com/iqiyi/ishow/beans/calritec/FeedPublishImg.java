/*
 * Describes one image picked for publishing, pairing two URLs, innerUrl and outUrl, with width and
 * height kept as strings.
 */
package com.iqiyi.ishow.beans.calritec;

public class FeedPublishImg {
    private String h;
    private String w;
    private String innerUrl;
    private String outUrl;

    /**
     * Sets only the two URLs; h and w stay null until their setters run.
     */
    public FeedPublishImg(String innerUrl, String outUrl) {
        this.innerUrl = innerUrl;
        this.outUrl = outUrl;
    }

    public FeedPublishImg() {
    }

    public String getH() {
        return h;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public String getW() {
        return w;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }

    public void setW(String w) {
        this.w = w;
    }
}
