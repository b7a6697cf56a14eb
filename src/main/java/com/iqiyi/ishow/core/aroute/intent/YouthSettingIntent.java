package com.iqiyi.ishow.core.aroute.intent;

/**
 * 跳转青少年模式设置页面; action picks the page the setting screen opens with.
 */
public class YouthSettingIntent {
    private int action;

    public YouthSettingIntent() {
    }

    public YouthSettingIntent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
