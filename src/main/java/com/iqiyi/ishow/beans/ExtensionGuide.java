/*
 * Holds promotion settings: flow card diamonds, total budget, time, traffic percent and a price
 * list, all strings except the list of integer prices.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExtensionGuide {

    //流量卡钻石数量
    @SerializedName(value = "flow_card_diamond")
    public String flowCardDiamod;

    //推广预算
    @SerializedName(value = "total")
    public String totalBudget;

    //推广时长
    @SerializedName(value = "time")
    public String extensionTime;

    //自带流量比例
    @SerializedName(value = "percent")
    public String extensionPercent;

    //推广报价列表
    @SerializedName(value="prices")
    public ArrayList<Integer> prices;

}
