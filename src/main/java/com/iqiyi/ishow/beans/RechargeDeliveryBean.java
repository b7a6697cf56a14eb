/*
 * Serializes a source tag and a recipient user id to JSON through the shared AppUtils.gson; the
 * one-argument constructor fixes src to "1on1call".
 */
package com.iqiyi.ishow.beans;

import app.util4.AppUtils;

public class RechargeDeliveryBean {
    public String src; // 来源
    public String to_uid;  // 送给主播的ID

    public RechargeDeliveryBean(String src, String to_uid) {
        this.src = src;
        this.to_uid = to_uid;
    }
    public RechargeDeliveryBean(String  to_uid) {
        this.src = "1on1call";
        this.to_uid = to_uid;
    }
    public String toJson() {
        return AppUtils.gson.toJson(this);
    }
}
