package com.iqiyi.ishow.beans;

/**
 * Plain int constants, not an enum, so any int can be passed. Only 0 to 2 are defined.
 */
public class ExceptionStatus {
    /** 默认状态  什么也不用管*/
    public static final int HIDE = 0;
    /** 切换到流量播放*/
    public static final int MOBILE = 1;
 /**   后端无网  展示离线*/
    public static final int OFFLINE = 2;
}
