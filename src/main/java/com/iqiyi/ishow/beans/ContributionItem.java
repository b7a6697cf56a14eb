/*
 * Carries how a contribution page was opened, FROM_PERSONAL or FROM_LIVEROOM, along with the user
 * id and live id.
 */
package com.iqiyi.ishow.beans;

public class ContributionItem {
    /**
     * 从个人详情页进入该页面
     */
    public static final int FROM_PERSONAL=0;
    /**
     * 从直播间进入该页面
     */
    public static final int FROM_LIVEROOM=1;

    /**
     * Not checked against the two constants; the int default of 0 already means FROM_PERSONAL.
     */
    public int from;
    public String mUserId;
    public String mLiveId;

    public int getFrom() {
        return from;
    }

    public String getLiveId() {
        return mLiveId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setLiveId(String liveId) {
        mLiveId = liveId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

}
