/*
 * Holds one guard record and a nested user profile as plain String fields that Gson fills from
 * JSON, read and written through getters and setters. Every value, including exp, guard_level and
 * both times, stays a String, so callers do any numeric or date parsing. Both classes implement
 * Serializable, so a whole record can go through Java serialization together with its user_info.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MelmetorGuardUser implements Serializable {
    /**
     * Public, unlike the other fields. It stays null when the JSON has no user_info object, so
     * callers of getUser_info must check for null.
     */
    public UserInfoBean user_info;
    private String add_time;
    private String entity_id;
    private String entity_name;
    private String exp;
    private String expire_time;
    private String guard_level;
    /**
     * Gson reads the JSON key user_id into this field; the camel-case field name alone would not
     * match that key.
     */
    @SerializedName("user_id")
    private String userId;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getGuard_level() {
        return guard_level;
    }

    public void setGuard_level(String guard_level) {
        this.guard_level = guard_level;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    /**
     * Static nested and Serializable, so a record whose user_info is non-null can be serialized; a
     * nested type that is not serializable would make that fail with NotSerializableException.
     */
    public static class UserInfoBean implements Serializable {
        private String badge_level;
        private String charm_level;
        private String nick_name;
        private String show_id;
        private String user_icon;
        private String user_level;

        public String getBadge_level() {
            return badge_level;
        }

        public void setBadge_level(String badge_level) {
            this.badge_level = badge_level;
        }

        public String getCharm_level() {
            return charm_level;
        }

        public void setCharm_level(String charm_level) {
            this.charm_level = charm_level;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getShow_id() {
            return show_id;
        }

        public void setShow_id(String show_id) {
            this.show_id = show_id;
        }

        public String getUser_icon() {
            return user_icon;
        }

        public void setUser_icon(String user_icon) {
            this.user_icon = user_icon;
        }

        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
        }
    }
}
