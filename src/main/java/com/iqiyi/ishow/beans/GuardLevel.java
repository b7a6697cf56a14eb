/*
 * Describes a purchasable guard product: its prices, payment type, and three keyed maps for guard
 * tiers, running promotions and options. Gson fills the private fields from JSON, using
 * SerializedName where key and field names differ. toString prints every field, and the two nested
 * classes override toString, so a GuardLevel's output includes the map contents in readable form.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GuardLevel {

    @SerializedName("product_id")
    private String productId;
    private String description;
    /**
     * Built from a JSON object, so each key is the object's property name and each value a
     * GuardItem.
     */
    @SerializedName("guard_levels")
    private Map<String, GuardItem> guardItemMap;
    /**
     * Field name is used as it stands by its getter and setter; the JSON key is activity.
     */
    @SerializedName("activity")
    private Map<String, GuardActive> guardActiveMapl;
    /**
     * Values must be integers in the JSON; a non-integer value makes parsing fail.
     */
    @SerializedName("options")
    private Map<String, Integer> optionEntityMap;
    @SerializedName("money_type")
    private int moneyType;
    /**
     * Original price kept as text, next to discountPrice, which is also text; compare them only
     * after parsing.
     */
    private String price;//守护原价
    @SerializedName("discount_price")
    private String discountPrice;//购买优惠价

    public String getDescription() {
        return description;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    /**
     * Returns the stored map itself, so changes made through it change this object; the same holds
     * for the other map getters.
     */
    public Map<String, GuardActive> getGuardActiveMapl() {
        return guardActiveMapl;
    }

    public Map<String, GuardItem> getGuardItemMap() {
        return guardItemMap;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public Map<String, Integer> getOptionEntityMap() {
        return optionEntityMap;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setGuardActiveMapl(Map<String, GuardActive> guardActiveMapl) {
        this.guardActiveMapl = guardActiveMapl;
    }

    public void setGuardItemMap(Map<String, GuardItem> guardItemMap) {
        this.guardItemMap = guardItemMap;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public void setOptionEntityMap(Map<String, Integer> optionEntityMap) {
        this.optionEntityMap = optionEntityMap;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Prints price fields first and the maps last, in an order that differs from the field
     * declarations; each map prints its entries with the value classes' own toString.
     */
    @Override
    public String toString() {
        return "GuardLevel{" +
                  "productId='" + productId + '\'' +
                  ", price='" + price + '\'' +
                  ", discountPrice='" + discountPrice + '\'' +
                  ", moneyType=" + moneyType +
                  ", description='" + description + '\'' +
                  ", optionEntityMap=" + optionEntityMap +
                  ", guardItemMap=" + guardItemMap +
                  ", guardActiveMapl=" + guardActiveMapl +
                  '}';
    }

    /**
     * One guard tier: a numeric level with its picture and title.
     */
    public static class GuardItem {

        private int level;
        private String pic;
        private String title;

        public int getLevel() {
            return level;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Lets the map in GuardLevel.toString print readable tier entries.
         */
        @Override
        public String toString() {
            return "GuardItem{" +
                      "title='" + title + '\'' +
                      ", pic='" + pic + '\'' +
                      ", level=" + level +
                      '}';
        }
    }

    /**
     * One promotion tied to the guard product; every field is text, including the discount and the
     * rebate.
     */
    public static class GuardActive {

        private String type;
        private String title;
        private String description;
        private String discount;
        @SerializedName("rebate_diamond")
        private String rebateDiamond;
        /**
         * onlineTime and offlineTime are stored exactly as received, with no parsing or time-zone
         * handling here.
         */
        @SerializedName("online_time")
        private String onlineTime;
        @SerializedName("offline_time")
        private String offlineTime;

        public String getDescription() {
            return description;
        }

        public String getDiscount() {
            return discount;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public String getOnlineTime() {
            return onlineTime;
        }

        public String getRebateDiamond() {
            return rebateDiamond;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public void setRebateDiamond(String rebateDiamond) {
            this.rebateDiamond = rebateDiamond;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Gives readable output when GuardLevel.toString prints guardActiveMapl.
         */
        @Override
        public String toString() {
            return "GuardActive{" +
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
}
