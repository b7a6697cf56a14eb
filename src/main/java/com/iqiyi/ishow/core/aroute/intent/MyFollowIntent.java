package com.iqiyi.ishow.core.aroute.intent;

/**
 * 跳转我的关注页面, with the filter it opens on.
 */
public class MyFollowIntent {
    private int filter;

    public MyFollowIntent(int filter) {
        this.filter = filter;
    }
}
