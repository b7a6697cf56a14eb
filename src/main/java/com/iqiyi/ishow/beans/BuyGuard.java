/*
 * Holds an order-style response parsed by Gson. The top level has product, price, order and user
 * fields; a nested UserGuardEntity holds old and new levels and an expiry; a nested FansInfo holds
 * an img list of ImgBean entries. The class adds no logic beyond getters and setters. The later
 * fields anchorName, fansInfo and guardName have getters only, so only Gson fills them. The key
 * expire_time is read as an int at this level but as a String inside both nested classes.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuyGuard {
    @SerializedName("product_id")
    private int productId;
    @SerializedName("product_type")
    private String productType;
    /**
     * Fields without SerializedName, such as name, price, num, source and level, map from JSON
     * keys equal to their field names.
     */
    private String name;
    @SerializedName("money_type")
    private int moneyType;
    /**
     * Prices are kept as strings, so no rounding or number parsing happens here; callers must
     * convert them before doing arithmetic.
     */
    private String price;
    @SerializedName("discount_price")
    private String discountPrice;
    private int num;
    /**
     * Gson reads this as an int, so a numeric string works but a non-numeric value makes the whole
     * object fail to parse. The nested expire_time fields are strings and accept any text.
     */
    @SerializedName("expire_time")
    private int expireTime;
    /**
     * Stored as a long, so user ids beyond the int range parse without overflow.
     */
    @SerializedName("user_id")
    private long userId;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("pay_uid")
    private String payUid;
    private int source;
    private String level;
    @SerializedName("useful_time")
    private String usefulTime;
    @SerializedName("entity_id")
    private String entityId;//守护的id

    /**
     * Null when the response has no user_guard object, so callers must check it before reading
     * levels.
     */
    @SerializedName("user_guard")
    private UserGuardEntity userGuard;

    public static class UserGuardEntity {

        /**
         * The previous level is a String while the current one is an int, so comparing the two
         * needs a conversion that can fail on non-numeric text.
         */
        @SerializedName("old_guard_level")
        private String oldGuardLevel;
        @SerializedName("guard_level")
        private int guardLevel;
        @SerializedName("expire_time")
        private String expireTime;

        public String getOldGuardLevel() {
            return oldGuardLevel;
        }

        public int getGuardLevel() {
            return guardLevel;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setOldGuardLevel(String oldGuardLevel) {
            this.oldGuardLevel = oldGuardLevel;
        }

        public void setGuardLevel(int guardLevel) {
            this.guardLevel = guardLevel;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        @Override
        public String toString() {
            return "UserGuardEntity{" +
                "oldGuardLevel='" + oldGuardLevel + '\'' +
                ", guardLevel=" + guardLevel +
                ", expireTime='" + expireTime + '\'' +
                '}';
        }
    }

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUsefulTime() {
        return usefulTime;
    }

    public void setUsefulTime(String usefulTime) {
        this.usefulTime = usefulTime;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String users_order_id) {
        this.orderId = users_order_id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discount_price) {
        this.discountPrice = discount_price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expire_time) {
        this.expireTime = expire_time;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public UserGuardEntity getUserGuard() {
        return userGuard;
    }

    public void setUserGuard(UserGuardEntity userGuard) {
        this.userGuard = userGuard;
    }

    /**
     * Declared after the methods but mapped by Gson like any other field; it has only a getter, so
     * callers can read it but not change it.
     */
    @SerializedName("anchor_name")
    private String anchorName;


    public String getAnchorName() {
        return anchorName;
    }

    /**
     * Nested holder whose is_first is kept as a raw int. Its expire_time is text and is separate
     * from the int expireTime of the outer class.
     */
    public static class FansInfo {
        public String getExpireTime() {
            return expireTime;
        }

        public String getFansName() {
            return fansName;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setFansName(String fansName) {
            this.fansName = fansName;
        }

        @SerializedName("is_first")
        private int isFirst;
        @SerializedName("expire_time")
        private String expireTime;
        @SerializedName("fans_name")
        private String fansName;
        /**
         * The key img appears at two levels: here it is an array of objects, and inside each
         * ImgBean it is a single string.
         */
        @SerializedName("img")
        private List<ImgBean> img;

        public int getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }

        public List<ImgBean> getImg() {
            return img;
        }

        public void setImg(List<ImgBean> img) {
            this.img = img;
        }

        public static class ImgBean {
            @SerializedName("img")
            private String img;
            @SerializedName("title")
            private String title;

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * Null when fans_info is absent; there is no setter, so only Gson fills it.
     */
    @SerializedName("fans_info")
    private FansInfo fansInfo;

    public FansInfo getFansInfo() {
        return fansInfo;
    }

    @SerializedName("guard_name")
    private String guardName;

    public String getGuardName() {
        return guardName;
    }

    /**
     * Prints the fields up to and including userGuard, and a null userGuard prints as null.
     * anchorName, fansInfo and guardName are not printed.
     */
    @Override
    public String toString() {
        return "BuyGuard{" +
            "productId=" + productId +
            ", productType='" + productType + '\'' +
            ", name='" + name + '\'' +
            ", moneyType=" + moneyType +
            ", price='" + price + '\'' +
            ", discountPrice='" + discountPrice + '\'' +
            ", num=" + num +
            ", expireTime=" + expireTime +
            ", userId=" + userId +
            ", orderId='" + orderId + '\'' +
            ", payUid='" + payUid + '\'' +
            ", source=" + source +
            ", level='" + level + '\'' +
            ", usefulTime='" + usefulTime + '\'' +
            ", entityId='" + entityId + '\'' +
            ", userGuard=" + userGuard +
            '}';
    }
}
