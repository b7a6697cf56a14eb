/*
 * Holds spending limit settings: the saved limit, whether limit mode is on as 1 or 0, and the
 * amounts the user may pick.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsumeAmountLimitInfo {
    @SerializedName("settedLimitRmb")
    public int settedLimitRmb;              //已经保存的金额, 如果为0则表示未保存过金额
    @SerializedName("isOpen")
    public int isOpen;                      // 1表示开启消费限制模式  0 表示 关闭
    @SerializedName("limitRmbItems")
    public List<Integer> limitRmbItems;     //可选的金额列表
}
