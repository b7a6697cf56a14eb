package com.iqiyi.qixiu.youth.bean;

/**
 * The youth mode state that YouthModeManager keeps (as JSON) in the preferences: whether it is on
 * and its password, and the prompt's window (alertInterval seconds, at most totalNum prompts;
 * showNum shown since lastShowTime).
 */
public class YouthConfig {
    private boolean youthOpen;
    private String pwd;
    private int totalNum;
    private long alertInterval;
    private int showNum;
    private long lastShowTime;

    public boolean isYouthOpen() {
        return youthOpen;
    }

    public void setYouthOpen(boolean youthOpen) {
        this.youthOpen = youthOpen;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public long getAlertInterval() {
        return alertInterval;
    }

    public void setAlertInterval(long alertInterval) {
        this.alertInterval = alertInterval;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
}
