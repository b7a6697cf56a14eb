/*
 * Holds an order-style response parsed by Gson, with product, price, order and user fields and a
 * nested UserBadgeEntity that holds old and new badge levels and an expiry. Getters and setters
 * only read and assign fields, and the class defines no toString. The key expire_time is read as
 * an int at the top level and as a String inside UserBadgeEntity.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class BuyNoble {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("product_id")
    private int productId;
    @SerializedName("product_type")
    private String productType;
    /**
     * Fields without SerializedName, such as name, price, num, source and level, map from JSON
     * keys equal to their field names; missing int keys leave 0.
     */
    private String name;
    @SerializedName("money_type")
    private int moneyType;
    private String price;
    @SerializedName("discount_price")
    private String discountPrice;
    private int num;
    /**
     * An int here, so a non-numeric value makes the whole parse fail; the nested expire_time is a
     * String and accepts any text.
     */
    @SerializedName("expire_time")
    private int expireTime;
    /**
     * Stored as a long, so ids beyond the int range parse without overflow.
     */
    @SerializedName("user_id")
    private long userId;
    private int source;
    private String level;
    @SerializedName("pay_uid")
    private String payUid;
    @SerializedName("useful_time")
    private String usefulTime;
    @SerializedName("entity_id")
    private String entityId;
    /**
     * Null when user_badge is missing from the response, so callers must check it before reading
     * badge levels.
     */
    @SerializedName("user_badge")
    private UserBadgeEntity userBadge;

    public static class UserBadgeEntity {

        /**
         * Both levels are ints, unlike the String old level in the nested entity of BuyGuard, so
         * they can be compared directly. A missing key reads as 0 and cannot be told apart from a
         * real level 0.
         */
        @SerializedName("old_badge_level")
        private int oldBadgeLevel;
        @SerializedName("badge_level")
        private int badgeLevel;
        @SerializedName("expire_time")
        private String expireTime;

        public int getOldBadgeLevel() {
            return oldBadgeLevel;
        }

        public int getBadgeLevel() {
            return badgeLevel;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setOldBadgeLevel(int oldBadgeLevel) {
            this.oldBadgeLevel = oldBadgeLevel;
        }

        public void setBadgeLevel(int badgeLevel) {
            this.badgeLevel = badgeLevel;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public int getNum() {
        return num;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public long getUserId() {
        return userId;
    }

    public int getSource() {
        return source;
    }

    public String getLevel() {
        return level;
    }

    public String getPayUid() {
        return payUid;
    }

    public String getUsefulTime() {
        return usefulTime;
    }

    public String getEntityId() {
        return entityId;
    }

    public UserBadgeEntity getUserBadge() {
        return userBadge;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public void setUsefulTime(String usefulTime) {
        this.usefulTime = usefulTime;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setUserBadge(UserBadgeEntity userBadge) {
        this.userBadge = userBadge;
    }
}
