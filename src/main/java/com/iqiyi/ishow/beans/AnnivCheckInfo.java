/*
 * Gson response wrapper that pairs an int status with the entry list read from data and the tip
 * list read from tips.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnivCheckInfo {

    @SerializedName("status")
    public int status;
    @SerializedName("data")
    public List<AnnivCheckBean> listCheck;

    @SerializedName("tips")
    public List<AnnivCheckBean.AnniTipBean> listTips;
}
