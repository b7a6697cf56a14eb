/*
 * Describes a gift's upgrade state: current and next counts, the current product and level,
 * whether the maximum is reached, and the child products along the upgrade path. Each child is an
 * UpgradeProductInfo extending BaseBagEntity, so it can go wherever an IBagEntity is expected, and
 * it may carry its own GiftUpgradeInfo, which makes the structure recursive.
 */
package com.iqiyi.ishow.beans.present;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GiftUpgradeInfo {
    @SerializedName("current_num")
    public String currentNum;

    @SerializedName("next_num")
    public String nextNum;

    @SerializedName("description")
    public String description;

    @SerializedName("parent_key")
    public String parentKey;

    @SerializedName("child_product_infos")
    public ArrayList<UpgradeProductInfo> productList;

    @SerializedName("current_product_id")
    public String currentProductId;

    @SerializedName("current_level")
    public String currentLevel;

    /**
     * is_max arrives as a string flag, not a boolean.
     */
    @SerializedName("is_max")
    public String isMax;

    /**
     * Answers IBagEntity from its own fields; count(), effectCount(), countNumInfo() and noMore()
     * return null and isSkinGift() returns false.
     */
    public static class UpgradeProductInfo extends BaseBagEntity {
        @SerializedName("name")
        public String name;
        public String currentLevel;
        public String price;
        public String money_type;
        @SerializedName("description")
        public String description;

        @SerializedName("level")
        public String level;
        @SerializedName("pic")
        public String pic;
        @SerializedName("corner_info_v2")
        public CornerMark cornerInfo;

        //礼物详情信息
        @SerializedName("gift_info_v2")
        public GiftDesDetailInfo giftDesDetailInfoV2;
        //礼物升级信息
        @SerializedName("upgrade_info")
        public GiftUpgradeInfo upgradeInfo;
        //礼物品牌信息
        @SerializedName("gift_brand_info")
        public GiftBrandInfo giftBrandInfo;
        @Override
        public String name() {
            return name;
        }

        /**
         * Fixed at 0, so BaseBagEntity.isPlaceHolder() is false for every child product.
         */
        @Override
        public int entityType() {
            return 0;
        }

        @Override
        public boolean isForSale() {
            return false;
        }

        /**
         * The child's image comes from the pic key.
         */
        @Override
        public String imageUrl() {
            return pic;
        }

        @Override
        public String productId() {
            return productId;
        }

        @Override
        public CornerMark CornerMark() {
            return cornerInfo;
        }

        @Override
        public ArrayList<String> count() {
            return null;
        }

        @Override
        public ArrayList<String> effectCount() {
            return null;
        }

        @Override
        public ArrayList<NumIconInfos> countNumInfo() {
            return null;
        }

        @Override
        public String key() {
            return key;
        }

        public String getCurrentLevel() {
            return currentLevel;
        }

        public void setCurrentLevel(String currentLevel) {
            this.currentLevel = currentLevel;
        }

        public String getMoney_type() {
            return money_type;
        }

        public void setMoney_type(String money_type) {
            this.money_type = money_type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public GiftDesDetailInfo getGiftDesDetailInfo() {
            return giftDesDetailInfoV2;
        }

        public void setGiftDesDetailInfo(GiftDesDetailInfo giftDesDetailInfo) {
            this.giftDesDetailInfoV2 = giftDesDetailInfo;
        }
        @Override
        public GiftDesDetailInfo giftDesInfo(){
            return  giftDesDetailInfoV2;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public boolean isSkinGift() {
            return false;
        }

        public boolean isUpgradeGift() {
            return upgradeInfo != null;
        }
        /**
         * Declared after the methods but initialized like any field, so it stays empty when
         * product_id is absent; key, unannotated, maps to the JSON key named key.
         */
        @SerializedName("product_id")
        public String productId = "";
        public String key;

        @Override
        public String noMore(){
            return null;
        }
    }
}
