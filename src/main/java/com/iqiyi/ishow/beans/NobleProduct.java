/*
 * Describes one purchasable noble product as an ICommodity, filled by Gson and by its setters.
 * Most of the overridden ICommodity methods return the matching field as is, so code using the
 * ICommodity view reads these fields directly; a few return fixed values or derive a flag. Fields
 * without an annotation, such as name, price, pic and activity, take JSON keys equal to their
 * names. The activity map holds NobleActivite entries keyed by string.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.present.CornerMark;
import com.iqiyi.ishow.beans.present.GiftDesDetailInfo;
import com.iqiyi.ishow.beans.present.GiftUpgradeInfo;
import com.iqiyi.ishow.beans.present.ICommodity;
import com.iqiyi.ishow.beans.present.NumIconInfos;

import java.util.ArrayList;
import java.util.Map;

public class NobleProduct extends ICommodity {
    @SerializedName(value = "corner_info_v2")
    public CornerMark cornerInfo;
    /**
     * These defaults hold when the JSON omits the key, because Gson builds the object through its
     * no-argument constructor and sets only the keys it finds. productId starts empty, and the
     * discount and purchase values start at "0".
     */
    @SerializedName(value = "product_id")
    public String productId = "";
    private String name;

    @SerializedName(value = "no_more")
    public String noMore;

    @SerializedName("gift_info_v2")
    public GiftDesDetailInfo giftDesDetailInfoV2;

    @SerializedName("nums")
    public ArrayList<String> count;

    @SerializedName("effect_nums")
    public ArrayList<String> effectCount;

    @SerializedName("key")
    public String key;

    /**
     * This is private with no setter, so it reaches callers only through price().
     */
    private String price;//  原价

    @SerializedName("num_icon_infos")
    public ArrayList<NumIconInfos> num_icon_infos;

    @SerializedName(value = "discount_price")
    public String discountPrice = "0";

    private String pic;

    @SerializedName("money_type")
    private String moneyType;

    @SerializedName(value = "purchase_id")
    private String purchaseId = "0";

    @SerializedName(value = "upgrade_info")
    public GiftUpgradeInfo upgradeInfo;

    /**
     * Holds an Integer per option key; it is null when the JSON has no options.
     */
    @SerializedName(value = "options")
    private Map<String, Integer> options;

    public Map<String, Integer> getOptions() {
        return options;
    }

    @SerializedName(value = "purchase_price")
    private String purchasePrice = "0";

    /**
     * Has no annotation, so Gson fills it from the activity key.
     */
    private Map<String, NobleActivite> activity;

    /**
     * Named like the field rather than with a get prefix, and there is no setter. It returns the
     * parsed value, or "0" when purchase_price was absent.
     */
    public String purchasePrice() {
        return purchasePrice;
    }

    /**
     * Holds one activity entry. Its unannotated fields map by name and the three annotated ones
     * map from snake_case keys. The getters and setters do no checking.
     */
    public static class NobleActivite {
        private String type;
        private String title;
        private String description;
        private String discount;
        @SerializedName("rebate_diamond")
        private String rebateDiamond;
        @SerializedName("online_time")
        private String onlineTime;
        @SerializedName("offline_time")
        private String offlineTime;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getRebateDiamond() {
            return rebateDiamond;
        }

        public void setRebateDiamond(String rebateDiamond) {
            this.rebateDiamond = rebateDiamond;
        }

        public String getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }

        @Override
        public String toString() {
            return "NobleActivite{" +
                    "type='" + type + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", discount='" + discount + '\'' +
                    ", rebateDiamond='" + rebateDiamond + '\'' +
                    ", onlineTime='" + onlineTime + '\'' +
                    ", offlineTime='" + offlineTime + '\'' +
                    '}';
        }
    }

    /**
     * Returns the list itself, so changes the caller makes show up in this product.
     */
    @Override
    public ArrayList<String> count() {
        return count;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public ArrayList<String> effectCount() {
        return effectCount;
    }

    @Override
    public ArrayList<NumIconInfos> countNumInfo() {
        return num_icon_infos;
    }

    @Override
    public String discountPrice() {
        return discountPrice;
    }

    @Override
    public CornerMark CornerMark() {
        return cornerInfo;
    }

    @Override
    public String noMore() {
        return noMore;
    }

    /**
     * Fixed at -1; nothing in the parsed data changes it.
     */
    @Override
    public int entityType() {
        return -1;
    }

    @Override
    public String imageUrl() {
        return pic;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public GiftDesDetailInfo giftDesInfo() {
        return giftDesDetailInfoV2;
    }

    /**
     * Derived rather than stored: true exactly when an upgrade_info object was parsed or set
     * through setUpgradeInfo. For example, JSON without that key gives false.
     */
    @Override
    public boolean isUpgradeGift() {
        return upgradeInfo != null;
    }

    @Override
    public String price() {
        return price;
    }

    @Override
    public String productId() {
        return productId;
    }

    /**
     * The money_type value serves as the payment method.
     */
    @Override
    public String paymentMethod() {
        return moneyType;
    }

    @Override
    public boolean isSkinGift() {
        return false;
    }

    /**
     * Prints only some of the fields; count, key, the corner mark, the gift info and the upgrade
     * data are left out.
     */
    @Override
    public String toString() {
        return "NobleProduct{" +
                "productId='" + productId + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", discountPrice=" + discountPrice +
                ", pic='" + pic + '\'' +
                ", moneyType='" + moneyType + '\'' +
                ", activity=" + activity +
                '}';
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String pic) {
        this.pic = pic;
    }

    public void setActivity(Map<String, NobleActivite> activity) {
        this.activity = activity;
    }

    /**
     * There is no setter; this reads "0" unless purchase_id came in the JSON.
     */
    public String getPurchaseId() {
        return purchaseId;
    }

    public Map<String, NobleActivite> getActivity() {
        return activity;
    }

    public void setGiftDesDetailInfo(GiftDesDetailInfo giftDesDetailInfo) {
        this.giftDesDetailInfoV2 = giftDesDetailInfo;
    }

    public void setCornerMark(CornerMark cornerMark) {
        this.cornerInfo = cornerMark;
    }

    public void setCount(ArrayList<String> count) {
        this.count = count;
    }

    public void setNoMore(String noMore) {
        this.noMore = noMore;
    }

    public void setEffectCount(ArrayList<String> effectCount) {
        this.effectCount = effectCount;
    }

    public void setNum_icon_infos(ArrayList<NumIconInfos> num_icon_infos) {
        this.num_icon_infos = num_icon_infos;
    }

    public void setkey(String key) {
        this.key = key;
    }

    public void setUpgradeInfo(GiftUpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }
}
