package com.iqiyi.ishow.beans.message;

/**
 * The private message settings: who may write (isAcceptType 0, 1 or 2), the price and greeting
 * for strangers, and the two notice switches (0 means on).
 */
public class MsgConfigEntity {
    public int isAcceptType;
    public int isAllowNotice;
    public int liveNotice;
    public String qidouLimit;
    public String customBoard;
}
