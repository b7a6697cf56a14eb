/*
 * Reward data with a product id. Unlike LotteryGiftItem, getName shows any non-blank
 * customize_reward in place of name without checking a type.
 */
package com.iqiyi.ishow.beans.lottery;

import com.iqiyi.ishow.utils.StringUtils;

public class LotteryRewardItem extends BaseGiftItem {
    private static final String CUSTOM_REWARD_ID = "0";

    private String product_id;

    public String getProductId() {
        return product_id;
    }

    @Override
    public String getName() {
        return !StringUtils.isBlank(customize_reward) ? customize_reward : name;
    }

}
