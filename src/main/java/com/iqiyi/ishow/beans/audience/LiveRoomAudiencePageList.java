/*
 * Holds the Gson-mapped response for a live room's audience and ranking page: header data, tab
 * definitions, one page of ranked user rows and the logged-in user's own rank, guard and noble
 * details. The classes only hold fields, with no logic beyond TabItem.toString, so the JSON keys
 * in the SerializedName annotations are the contract. Several Java names differ from their keys,
 * so search by key when matching a server field. Absent int keys stay 0 and absent object or
 * String keys stay null.
 */
package com.iqiyi.ishow.beans.audience;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.ContributionEntityBean;
import com.iqiyi.ishow.beans.PageInfoEntity;

import java.util.List;
import java.util.Map;

public class LiveRoomAudiencePageList {
    /**
     * One tab of the page; subTabItems makes the type recursive, so a tab may carry its own child
     * tabs, read from the key sub_name, nested as deep as the JSON goes.
     */
    public static class TabItem {
        public String name;
        /**
         * type is an int, so a value Gson cannot read as a number fails parsing of the whole
         * response, not just this tab.
         */
        public int type;

        @SerializedName("rank_type")
        public String rankType;

        @SerializedName("sub_name")
        public List<TabItem> subTabItems;

        /**
         * Child tabs print through List.toString, which calls this method on each child, so nested
         * tabs print recursively; a null subTabItems prints as null.
         */
        @Override
        public String toString() {
            return "TabItem{" +
                    "name='" + name + '\'' +
                    ", type=" + type +
                    ", rankType='" + rankType + '\'' +
                    ", subTabItems=" + subTabItems +
                    '}';
        }
    }

    public static class ActionBean {
        @SerializedName(value = "type")
        public String actionType;
        @SerializedName(value = "url")
        public String url;
    }

    /**
     * Page-level button entry; the icon key is stored in pic, and has_tip stays a raw String, so
     * callers compare its text rather than a boolean.
     */
    public static class Action {
        @SerializedName("title")
        public String title;
        @SerializedName("has_tip")
        public String has_tip;
        @SerializedName("type")
        public String type;
        @SerializedName("action")
        public ActionBean actionBean;
        @SerializedName("icon")
        public String pic;
    }

    /**
     * Unlike Action, keeps its action object as an untyped map; under Gson's default mapping,
     * nested objects become maps and JSON numbers arrive as Double, so readers must cast
     * accordingly.
     */
    public static class NewAction {
        @SerializedName("title")
        public String title;

        @SerializedName("action")
        public Map<String, Object> action;
    }

    /**
     * One row of the ranked list. Most flags and levels are Strings, while vip_level, type, num
     * and rank are ints that read 0 when absent.
     */
    public static class ItemsBean {
        @SerializedName("short_id")
        public String shortId;
        @SerializedName("product_id")
        public String productId;
        @SerializedName("rank_score")
        public String rank_score;
        @SerializedName("new_format_score")
        public String new_format_score;
        @SerializedName("format_score")
        public String format_score;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("admin_icon")
        public String adminIcon;
        /**
         * badge_icon and badge_head_icon are stored under noble names, here and in UserInfoBean;
         * room_title_medal likewise lands in room_title_icon.
         */
        @SerializedName("badge_icon")
        public String noble_icon;
        @SerializedName("badge_head_icon")
        public String noble_frame_icon;
        @SerializedName("guard_icon")
        public String guard_icon;
        @SerializedName("charm_icon")
        public String charm_icon;
        @SerializedName("live_card_medal_icon")
        public String card_medal_icon;
        @SerializedName("guard_thumb_icon")
        public String guard_thumb_icon;
        @SerializedName("guard_wing_icon")
        public String guard_wing_icon;
        @SerializedName("room_title_medal")
        public String room_title_icon;
        @SerializedName("vip_level")
        public int vipLevel;
        @SerializedName("weight")
        public String weight;
        @SerializedName("expire_text")
        public String expireText;
        @SerializedName("item_bg")
        public String itemBg;
        @SerializedName("title")
        public String title;
        @SerializedName("user_icon")
        public String userIcon;
        @SerializedName("guard_level")
        public String guardLevel;
        @SerializedName("user_level")
        public String userLevel;
        @SerializedName("is_online")
        public String isOnline;
        @SerializedName("is_super_admin")
        public String isSuperAdmin;
        @SerializedName("is_admin")
        public String isAdmin;
        @SerializedName("is_admin_temp")
        public String isAdminTemp;
        @SerializedName("is_manager")
        public String isManager;
        @SerializedName("frame_icon")
        public String frameIcon;
        @SerializedName("is_anchor")
        public String isAnchor;
        @SerializedName("is_field_control")
        public String isFieldControl;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("left_icon")
        public String leftIcon;
        @SerializedName("type")
        public int type;
        @SerializedName("num")
        public int num;
        @SerializedName("pic")
        public String pic;
        @SerializedName("name")
        public String name;
        @SerializedName("score")
        public String score;
        @SerializedName("common_level")
        public String commonLevel;
        @SerializedName("charm_level")
        public String charmLevel;
        @SerializedName("badge_level")
        public String badgeLevel;
        @SerializedName("car_icon")
        public String carIcon;
        @SerializedName("fans_medal_icon")
        public String fansMedalIcon;
        @SerializedName("fans_medal_url")
        public String fansMedalUrl;
        @SerializedName("signature")
        public String signature;
        @SerializedName("medal_info")
        public List<MedalInfoBean> medalInfo;
        @SerializedName("user_info")
        public UserInfoBean userInfo;
        /**
         * These two keys are camelCase in the JSON, unlike the rest of the row, and use the
         * map-based NewAction rather than Action.
         */
        @SerializedName("guardAction")
        public NewAction guardAction;
        @SerializedName("nobleAction")
        public NewAction nobleAction;

        @SerializedName("rank")
        public int rank;
        @SerializedName("show_id")
        public String showId;

        public static class MedalInfoBean {
            @SerializedName("medal_name")
            public String medalName;
            @SerializedName("medal_pic")
            public String medalPic;
            @SerializedName("medal_pic_48")
            public String medalPic48;
            @SerializedName("medal_pic_32")
            public String medalPic32;
        }

        /**
         * Nested user profile, also used at page level for the logged-in user. Its user_level and
         * common_level are ints, whereas ItemsBean reads the same keys as Strings, so moving
         * values between the two needs a conversion.
         */
        public static class UserInfoBean {
            @SerializedName("user_id")
            public String userId;
            @SerializedName("nick_name")
            public String nickName;
            @SerializedName("user_icon")
            public String userIcon;
            @SerializedName("user_level")
            public int userLevel;
            @SerializedName("badge_icon")
            public String nobleIcon;
            @SerializedName("badge_head_icon")
            public String noble_frame_icon;
            @SerializedName("noble_text")
            public String nobleText;
            @SerializedName("common_level")
            public int commonLevel;
            @SerializedName("charm_level")
            public String charmLevel;
            @SerializedName("charm_icon")
            public String charm_icon;
            @SerializedName("badge_level")
            public String badgeLevel;
            @SerializedName("entity_name")
            public String entityName;
            @SerializedName("guard_level")
            public String guardLevel;
            @SerializedName("guard_icon")
            public String guard_icon;
            @SerializedName("guard_thumb_icon")
            public String guard_thumb_icon;
            @SerializedName("guard_wing_icon")
            public String guard_wing_icon;
            @SerializedName("expire_text")
            public String expireText;
            @SerializedName("item_bg")
            public String itemBg;
        }
    }


    @SerializedName("bg")
    public String bg;
    @SerializedName("visitor_num")
    public int visitorNum;
    @SerializedName("is_user")
    public int isUser;
    @SerializedName("left_action")
    public Action leftAction;
    @SerializedName("right_action")
    public Action rightAction;
    @SerializedName("item_type")
    public String itemType;
    @SerializedName("items")
    public List<ItemsBean> items;
    @SerializedName("page_info")
    public PageInfoEntity pageInfo;
    @SerializedName("tabs")
    public List<TabItem> tabs;

    @SerializedName("bottom_action")
    public Action bottomAction;
    /**
     * bottom_right_action is read into nobleAction; both this and guard_action use the typed
     * Action, not NewAction.
     */
    @SerializedName("guard_action")
    public Action guardAction;
    @SerializedName("bottom_right_action")
    public Action nobleAction;
    /**
     * The logged-in user's own standing: login_user_guard and login_user_info both parse into
     * UserInfoBean but land in guardInfo and nobleInfo.
     */
    @SerializedName("login_user_rank")
    public ContributionEntityBean.ContributionEntity login_user_rank;
    @SerializedName("login_user_guard")
    public ItemsBean.UserInfoBean guardInfo;
    @SerializedName("login_user_info")
    public ItemsBean.UserInfoBean nobleInfo;
    @SerializedName("reward_info")
    public ContributionEntityBean.RewardInfo rewardInfo;


}
