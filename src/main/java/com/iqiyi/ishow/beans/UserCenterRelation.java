/*
 * Holds a page of related users parsed from JSON: paging info, a hidden flag, and one entry per
 * person with profile, level, follow and live fields, mostly kept as strings.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserCenterRelation {
    @SerializedName("page_info")
    public PageInfo page_info;

    @SerializedName("is_hidden")
    public int isHidden;
    /**
     * Only the value 1 counts as hidden. 0 or any other number counts as visible, including a
     * missing key, which leaves the field at 0.
     */
    public boolean isHidden() {
        return isHidden == 1;
    }
    @SerializedName("items")
    public ArrayList<UserRelationPerson> items;

    public static class UserRelationPerson
    {
        @SerializedName("user_id")
        public String user_id;

        @SerializedName("user_icon")
         public String user_icon;

        @SerializedName("nick_name")
         public String nick_name;

        @SerializedName("signature")
         public String signature;

        /**
         * Filled from the JSON key readable_add_time rather than add_time, so the field name and
         * its source key differ.
         */
        @SerializedName("readable_add_time")
         public String add_time;

        @SerializedName("is_follow")
         public String is_follow;

        @SerializedName("is_new")
         public String is_new;

        @SerializedName("is_live")
         public String is_live;
        @SerializedName("guard_level")
        public String guard_level;

        @SerializedName("badge_icon")
        public String badge_icon;

        @SerializedName("badge_level")
        public String badge_level;

        @SerializedName("charm_level")
        public String charm_level;

        @SerializedName("charm_icon")
        public String charm_icon;

        @SerializedName("is_anchor")
        public String is_anchor;

        @SerializedName("is_vr_anchor")
        public String is_vr_anchor;

        /**
         * Unlike the string flags above, follow_from and has_invited arrive as numbers and
         * is_checked arrives as a boolean.
         */
        @SerializedName("follow_from")
        public int follow_from ;

        @SerializedName("anchor_level")
        public String anchor_level;

        @SerializedName("has_invited")
        public int hasInvited;

        @SerializedName("is_checked")
        public boolean is_checked;
    }
}
