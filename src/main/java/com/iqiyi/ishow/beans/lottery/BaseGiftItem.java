/*
 * Base for lottery gift and reward items, with public string fields and getters that default or
 * format them. getPrice builds a price label, and getPriceValue parses price with 0 passed as the
 * fallback. getNum returns "0" for a blank count. getPrizeUrl falls back to pic_png when pic is
 * blank.
 */
package com.iqiyi.ishow.beans.lottery;

import com.iqiyi.ishow.utils.StringUtils;

import app.log10.TextFormat;

public class BaseGiftItem {
    public String pic_png;   // pic字段为空时取本字段
    public String pic;
    public String name;
    public String price;
    public String num;
    public String customize_reward; // 自定义奖品名称

    public String getName() {
        return name;
    }

    public String getPrice() {
        // A null price yields the label with only the suffix.
        return String.format("%s奇豆", StringUtils.nullToEmpty(price));
    }

    public int getPriceValue() {
        return TextFormat.parseIntOr(price, 0);
    }

    public String getNum() {
        return StringUtils.isBlank(num) ? "0" : num;
    }

    public String getPrizeUrl() {
        return StringUtils.isBlank(pic) ? pic_png : pic;
    }

    public String getCustomizeReward() {
        return customize_reward;
    }
}
