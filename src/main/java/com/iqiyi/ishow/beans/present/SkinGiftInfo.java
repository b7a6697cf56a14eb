/*
 * Models the skin choices offered for a gift as a list of skin products bound by Gson from
 * skin_product_list. Each SkinProductInfo is a bag entity that maps its JSON fields onto the
 * shared accessor names, such as pic for imageUrl and gift_info_v2 for giftDesInfo. Where a skin
 * has no counts, no type or no upgrade, those accessors return null, 0 or false. Plain int fields
 * act as display flags, read through isShowValidPeriod and isSetSkinDisable.
 */
package com.iqiyi.ishow.beans.present;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SkinGiftInfo {
    @SerializedName("skin_product_list")
    public List<SkinProductInfo> skinProductInfoList;

    public static class SkinProductInfo extends BaseBagEntity {
        @SerializedName("pic")
        public String pic;
        @SerializedName("description")
        public String description;
        @SerializedName("name")
        public String name;
        @SerializedName("total_price")
        public String totalPrice;
        /**
         * These fields have no annotations, so Gson binds each under its field name as written,
         * e.g. cornerType, skinStatus and money_type.
         */
        public String validityPeriodCorner;
        public int cornerType;
        public int skinStatus;
        public String price;
        public String key;
        @SerializedName("product_id")
        public String productId = "";
        @SerializedName("from_bag")
        public boolean fromBag;
        @SerializedName("gift_info_v2")
        public GiftDesDetailInfo giftDesDetailInfoV2;
        @SerializedName("gift_brand_info")
        public GiftBrandInfo giftBrandInfo;
        @SerializedName("corner_info_v2")
        public CornerMark cornerInfo;
        /**
         * A skin product can itself carry skin_gift_info. isSkinGift() reports true only when that
         * nested block is present.
         */
        @SerializedName("skin_gift_info")
        public SkinGiftInfo skinGiftInfo;
        @SerializedName("combo_res_id")
        public String resId;
        public int num;
        public String toast;
        public boolean isSkin;
        public String money_type;
        public String currentLevel;

        public String getMoney_type() {
            return money_type;
        }

        public void setMoney_type(String money_type) {
            this.money_type = money_type;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getCurrentLevel() {
            return currentLevel;
        }

        public void setCurrentLevel(String currentLevel) {
            this.currentLevel = currentLevel;
        }

        /**
         * Skin products always report that they are not for sale.
         */
        @Override
        public boolean isForSale() {
            return false;
        }

        @Override
        public String name() {
            return this.name;
        }

        @Override
        public String key() {
            return this.key;
        }

        @Override
        public String imageUrl() {
            return this.pic;
        }

        @Override
        public String productId() {
            return this.productId;
        }

        @Override
        public String noMore() {
            return null;
        }

        /**
         * The type is fixed at 0 rather than read from the payload.
         */
        @Override
        public int entityType() {
            return 0;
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

        /**
         * Returns the corner_info_v2 block; the validity-period flag in cornerType is separate and
         * is read by isShowValidPeriod.
         */
        @Override
        public CornerMark CornerMark() {
            return this.cornerInfo;
        }

        @Override
        public GiftDesDetailInfo giftDesInfo() {
            return this.giftDesDetailInfoV2;
        }

        @Override
        public boolean isUpgradeGift() {
            return false;
        }

        @Override
        public boolean isSkinGift() {
            return this.skinGiftInfo != null;
        }

        /**
         * Only cornerType 1 turns on the validity-period corner. Any other value, including the
         * default 0, gives false.
         */
        public boolean isShowValidPeriod() {
            return this.cornerType == 1;
        }

        /**
         * Only skinStatus 1 marks the skin setting as disabled; 0 and any other value give false.
         */
        public boolean isSetSkinDisable() {
            return this.skinStatus == 1;
        }

        public GiftDesDetailInfo getGiftDesDetailInfo() {
            return giftDesDetailInfoV2;
        }

        /**
         * Writes the same field that giftDesInfo() and getGiftDesDetailInfo() return.
         */
        public void setGiftDesDetailInfo(GiftDesDetailInfo giftDesDetailInfo) {
            this.giftDesDetailInfoV2 = giftDesDetailInfo;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
