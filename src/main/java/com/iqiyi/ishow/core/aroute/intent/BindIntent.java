package com.iqiyi.ishow.core.aroute.intent;

/**
 * 跳转绑定手机页面
 */
public class BindIntent {
    private int bindType;

    public BindIntent(int bindType) {
        this.bindType = bindType;
    }
}
