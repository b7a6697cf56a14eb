/*
 * Models a user's profile as Gson reads it, with nested static classes for the basic record,
 * levels, badge, role, anchor type, private contact data and short id. Gson fills annotated fields
 * from their given keys. It fills the rest (basic, medalList, level, badge, role) from keys equal
 * to the field names, so renaming those fields changes which JSON they read. Flags that arrive as
 * ints become booleans that are true only for the value 1. Most nested data stays as the strings
 * received, and only a few fields have setters.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.chathost.ChatHost;

import java.util.List;

public class UserProfileEntity {

    /**
     * Anchor type codes are held as strings, the same type Anchor stores anchor_type in, so they
     * can be matched with equals without number parsing.
     */
    public static final String OFFICIAL_ANCHOR = "1";
    public static final String TEMP_ANCHOR = "2";
    public static final String FREE_ANCHOR = "3";

    @SerializedName("shortid")
    private ShortId shortId;

    @SerializedName("chat_anchor")
    private ChatHost chatAnchor;

    /**
     * This top-level is_anchor flag is separate from the is_anchor inside Role; the two are read
     * from different places in the JSON and may differ.
     */
    @SerializedName("is_anchor")
    private int isAnchor;

    private Basic basic;

    /**
     * Medal declares no fields, so each list entry deserializes to an empty object and only the
     * number of entries carries data.
     */
    private List<Medal> medalList;

    @SerializedName("is_new")
    private int isNew;

    private Level level;

    private Badge badge;

    private Role role;

    @SerializedName("anchor")
    private Anchor anchor;

    @SerializedName("private_info")
    private PrivateInfo private_info;

    public Anchor getAnchor() {
        return anchor;
    }

    public Badge getBadge() {
        return badge;
    }

    public Basic getBasic() {
        return basic;
    }

    public ChatHost getChatAnchor() {
        return chatAnchor;
    }

    public int getIsNew() {
        return isNew;
    }

    public Level getLevel() {
        return level;
    }

    public PrivateInfo getPrivate_info() {
        return private_info;
    }

    public Role getRole() {
        return role;
    }

    public ShortId getShortId() {
        return shortId;
    }

    /**
     * True only when is_anchor is 1; a missing key leaves 0 and gives false.
     */
    public boolean isAnchor() {
        return 1 == isAnchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public void setChatAnchor(ChatHost chatAnchor) {
        this.chatAnchor = chatAnchor;
    }

    public void setPrivate_info(PrivateInfo private_info) {
        this.private_info = private_info;
    }

    /**
     * Every field is a String, including times and dates, so callers parse them as needed; gender
     * is read from the key sex.
     */
    public static class Basic {

        @SerializedName("show_id")
        private String showId;

        @SerializedName("update_time")
        private String updateTime;
        @SerializedName("user_icon")
        private String userIcon;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("add_time")
        private String addTime;

        /**
         * Basic carries its own short_id string, apart from the top-level ShortId object, which
         * also holds an expiry.
         */
        @SerializedName("short_id")
        private String shortId;

        @SerializedName("nick_name")
        private String nickName;

        private String birthday;

        private String location;

        @SerializedName("sex")
        private String gender;

        private String status;

        private String constellation;

        public String getAddTime() {
            return addTime;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getGender() {
            return gender;
        }

        public String getLocation() {
            return location;
        }

        public String getNickName() {
            return nickName;
        }

        public String getShortId() {
            return shortId;
        }

        public String getShowId() {
            return showId;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }

    public static class Medal {
    }

    public static class Level {
        @SerializedName("charm_experience")
        private String charmExperience;
        @SerializedName("charm_level")
        private String charmLevel;
        @SerializedName("user_experience")
        private String userExperience;
        @SerializedName("user_level")
        private String userLevel;

        public String getCharmExperience() {
            return charmExperience;
        }

        public String getCharmLevel() {
            return charmLevel;
        }

        public String getUserExperience() {
            return userExperience;
        }

        public String getUserLevel() {
            return userLevel;
        }


    }

    /**
     * badge_level is parsed as an int while level and num stay strings, so the two level values
     * are read separately.
     */
    public static class Badge {
        @SerializedName("badge_level")
        private int badgeLevel;

        @SerializedName("entity_id")
        private String entityId;

        @SerializedName("entity_name")
        private String entityName;

        @SerializedName("entity_pic")
        private String entityPic;

        @SerializedName("entity_type")
        private String entityType;

        @SerializedName("expire_time")
        private String expireTime;

        @SerializedName("goods_id")
        private String goodsId;

        @SerializedName("product_id")
        private String productId;

        private String level;

        private String num;

        public int getBadgeLevel() {
            return badgeLevel;
        }

        public String getEntityId() {
            return entityId;
        }

        public String getEntityName() {
            return entityName;
        }

        public String getEntityPic() {
            return entityPic;
        }

        public String getEntityType() {
            return entityType;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getLevel() {
            return level;
        }

        public String getNum() {
            return num;
        }

        public String getProductId() {
            return productId;
        }

        /**
         * Takes a boxed Integer and unboxes it into the int field, so passing null throws
         * NullPointerException.
         */
        public void setBadgeLevel(Integer i) {
            badgeLevel = i;
        }

        public void setEntityName(String s) {
            entityName = s;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }
    }

    /**
     * Both checks return true only for the value 1; absent keys stay 0 and read as false.
     */
    public static class Role {

        @SerializedName("is_anchor")
        private int isAnchor;

        @SerializedName("is_fzone_president")
        private int isFansZonePresident;

        public boolean IsAnchor() {
            return isAnchor == 1;
        }

        public boolean IsFansZonePresident() {
            return isFansZonePresident == 1;
        }
    }

    public static class Anchor {
        @SerializedName("anchor_type")
        private String anchor_type;

        /**
         * Returns the raw string, which can be compared with OFFICIAL_ANCHOR, TEMP_ANCHOR or
         * FREE_ANCHOR; it is null when anchor_type was absent.
         */
        public String getAnchorType() {
            return anchor_type;
        }

        public void setAnchorType(String anchor) {
            this.anchor_type = anchor;
        }
    }

    /**
     * Holds the phone string only; the setter lets a loaded profile be changed in place.
     */
    public static class PrivateInfo {

        @SerializedName("phone")
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * getShortId on the profile returns null when the shortid object is absent, so check it before
     * reading these two strings.
     */
    public static class ShortId {

        @SerializedName("short_id")
        private String shortId;

        @SerializedName("expire_time")
        private String expireTime;

        public String getExpireTime() {
            return expireTime;
        }

        public String getShortId() {
            return shortId;
        }
    }
}
