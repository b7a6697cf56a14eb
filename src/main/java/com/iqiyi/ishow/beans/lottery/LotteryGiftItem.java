/*
 * Extends BaseGiftItem with a type, a product id and a custom prize description. customPrize
 * builds the custom entry: empty picture, fixed name, price "0", TYPE_CUSTOM and product id "0".
 * For an item of that type, getName returns a non-blank customize_reward set through
 * setCustomizeReward, and otherwise the base name.
 */
package com.iqiyi.ishow.beans.lottery;

import com.iqiyi.ishow.utils.StringUtils;

public class LotteryGiftItem extends BaseGiftItem {
    private static final String CUSTOM_PRODUCT_ID = "0";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CUSTOM = 1;

    private int type = TYPE_NORMAL;
    private String product_id;
    private String customPrizeDesc = "主播自行赠送";

    public LotteryGiftItem(String url, String name, String price) {
        this.pic = url;
        this.name = name;
        this.price = price;
    }

    public static LotteryGiftItem customPrize() {
        LotteryGiftItem gift = new LotteryGiftItem("", "自定义奖品", "0");
        gift.type = TYPE_CUSTOM;
        gift.product_id = CUSTOM_PRODUCT_ID;
        return gift;
    }

    @Override
    public String getName() {
        // The literal 1 here equals TYPE_CUSTOM. Normal items always return name, even when
        // customize_reward is set.
        return type == 1 && !StringUtils.isBlank(customize_reward) ? customize_reward : name;
    }

    public String getProductId() {
        return product_id;
    }

    public String getCustomPrizeDesc() {
        return customPrizeDesc;
    }

    public int getType() {
        return type;
    }

    public void setCustomizeReward(String reward) {
        this.customize_reward = reward;
    }
}
