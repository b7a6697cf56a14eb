/*
 * A mutable routing payload that carries either a String data or an int param, plus six public
 * string fields set and read through plain accessors. Each constructor sets at most one of data or
 * param, and everything else is filled through setters.
 */
package com.iqiyi.core.route.bean;

import android.text.TextUtils;

/**
 * 路由参数
 */
public class BaseIntent {
    private String data; //需要传递的参数
    private int param;//需要传递的参数
    public String eventid;
    public String rpage;
    public String block;
    public String rseat;
    public String bkt;
    public String actionType;

    public BaseIntent() {
    }

    public BaseIntent(String data) {
        this.data = data;
    }

    public BaseIntent(int param) {
        this.param = param;
    }

    public String getActionType() {
        return this.actionType;
    }

    public String getBkt() {
        return this.bkt;
    }

    public String getBlock() {
        return this.block;
    }

    public String getData() {
        return this.data;
    }

    public String getEventid() {
        return this.eventid;
    }

    public int getParam() {
        return this.param;
    }

    public String getRpage() {
        return this.rpage;
    }

    public String getRseat() {
        return this.rseat;
    }

    /**
     * x ^ true is the same as !x, so this is true only when both block and rseat are non-null and
     * non-empty; for example, block "a" with rseat "" gives false.
     */
    public boolean isValidForCount() {
        return (TextUtils.isEmpty(getBlock()) ^ true) && (TextUtils.isEmpty(getRseat()) ^ true);
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setBkt(String bkt) {
        this.bkt = bkt;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }
}
