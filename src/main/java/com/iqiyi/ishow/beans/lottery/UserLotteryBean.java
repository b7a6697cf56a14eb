/*
 * Holds a user-side lottery entry with fields read through getters. Its type is checked by
 * isValidType, which accepts only "say" or "gift". It also carries the say_topic text returned by
 * getBarrage, the send_gift item, the reward, and strings for description, condition, can_lottery
 * and money_type.
 */
package com.iqiyi.ishow.beans.lottery;

public class UserLotteryBean {
    /**
     * condition is "all" unless the source data supplies another value.
     */
    private String condition = "all";
    private String desc;
    private LotteryRewardItem reward;

    private String say_topic;
    private LotteryGiftItem send_gift;
    private String type;
    private String can_lottery;

    private String money_type;

    public static boolean isValidType(String type) {
        return "say".equals(type) || "gift".equals(type);
    }

    public String getBarrage() {
        return say_topic;
    }

    public String getCanLottery()
    {
        return  can_lottery;
    }

    public String getCondition() {
        return condition;
    }

    public String getDesc() {
        return desc;
    }

    public LotteryGiftItem getGiftItem() {
        return send_gift;
    }

    public String getMoneyType() {
        return money_type;
    }

    public LotteryRewardItem getRewardItem() {
        return reward;
    }

    public String getType() {
        return type;
    }
}
