package com.iqiyi.ishow.core.aroute.intent;

/**
 * 跳转主播真爱团详情页面
 */
public class JalsaRiaDetailIntent {
    private String anchorId;
    private String anchorName;

    public JalsaRiaDetailIntent(String anchorId, String anchorName) {
        this.anchorId = anchorId;
        this.anchorName = anchorName;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }
}
