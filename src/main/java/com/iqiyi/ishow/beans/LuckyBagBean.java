/*
 * Carries a lucky-bag gift setup as Gson maps it: effect and background images, a stage code with
 * its remaining time, and the list of gifts to rotate through.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 幸运礼物
 */

public class LuckyBagBean {

    //双倍礼物特效图
    @SerializedName("double_gift_effect")
    public String animTwoBg;
    //单倍礼物特效图
    @SerializedName("single_gift_effect")
    public String animOneBg;
    @SerializedName("widget_pic")
    public String widgetPic;
    //已关注背景图
    @SerializedName("followed_bg")
    public String followedPic;
    //未关注背景图
    @SerializedName("unfollowed_bg")
    public String unfollowedPic;
    //当前运营状态码
    @SerializedName("gift_stage")
    public int giftStage;
    //当前运营状态剩余时间
    @SerializedName("gift_time")
    public int giftTime;
    //开通福袋的礼物名字有可能是一种或者是多种 这里是是多种 多个图标点击礼物轮询使用的
    @SerializedName("gift_info")
    public List<GiftInfo> giftInfoList;

    public String statusCode;

    /**
     * Only GiftInfo is Serializable; LuckyBagBean itself is not, so a whole bag can't be written
     * out by Java serialization as it stands.
     */
    public static class GiftInfo implements Serializable {

        //礼物图片
        @SerializedName("pic")
        public String pic;
        //礼物数量
        @SerializedName("num")
        public int num;
        //礼物Id
        @SerializedName("product_id")
        public int productId;
        //礼物名
        @SerializedName("name")
        public String name;
    }
}
