package com.iqiyi.ishow.beans.shortvideo;

/**
 * 跳转全屏播放页面: the video, its cover and the position to start from.
 */
public class FullScreenIntent {
    private BaseVideoBean videoBean;
    private String coverUrl;
    private int startTime;

    public BaseVideoBean getVideoBean() {
        return videoBean;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getStartTime() {
        return startTime;
    }
}
