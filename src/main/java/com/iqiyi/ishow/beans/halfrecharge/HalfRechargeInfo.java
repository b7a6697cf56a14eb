package com.iqiyi.ishow.beans.halfrecharge;

import java.util.List;

/**
 * The half-screen recharge panel: balances, products and the reward rates by amount.
 */
public class HalfRechargeInfo {
    public String title;
    public String qidou_balance;
    public String diamond_balance;
    public String gold_balance;
    public BadgeBanner badge_banner;
    public List<Product> products;
    public List<RewardRateBean> recharge_diamond_rewards;
    public List<RewardRateBean> recharge_prop_rewards;
    public String recharge_reward_prop_name;

    public static class BadgeBanner {
        public String actionType;
        public String bannerImg;
    }

    /**
     * One amount on offer; is_other "1" marks the entry for a custom amount.
     */
    public static class Product {
        public String fee;
        public String pname;
        public String reward;
        public String is_other;
    }

    /**
     * The reward rate for an amount from min_fee up to max_fee (-1 for no upper bound).
     */
    public static class RewardRateBean {
        public long min_fee;
        public long max_fee;
        public long rate;
    }
}
