/*
 * Describes a user's profile card as parsed by Gson: mostly flat fields, with nested classes for
 * grouped values. Fields without @SerializedName are matched by their own names under Gson's
 * default naming, so renaming them changes what gets parsed. ArchiveList and FansCardMsg are
 * borrowed from UserCardData. MedalBean and Action are defined here; they share JSON keys with the
 * UserCardData versions but are separate types. No logic runs here, so converting the string
 * values is left to readers.
 */
package com.iqiyi.ishow.beans.profilecard;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.KVPair;

import java.util.List;

public class NewUserCardData {
    public String nick_name;
    public String user_id;
    public String user_icon;
    public String sex;
    /**
     * weight, age and height are primitives, so a missing key leaves 0 rather than null. An absent
     * value therefore cannot be told apart from a real 0.
     */
    public int weight;
    public int age;
    public int height;
    public NobleInfo badge_info;
    public LocationInfo location_info;
    public String signature;
    public String follow_me;
    public String my_follow;
    public String buy_experience;
    /**
     * is_follow is an int here but a String in UserCardData, so a value cannot move between the
     * two without conversion.
     */
    public int is_follow;
    public String charm_level;
    public String before_charm_experience;
    public String next_charm_experience;
    public String charm_experience;
    public String is_anchor;
    public String official_icon;
    public String title_icon;
    public String title_webp_icon;
    public String show_id;
    public String is_official;
    public String guard_level;
    public String guard_name;
    public String guard_icon;
    public String guard_card_bg;
    public String guard_card_icon;
    public String guard_expire_date;
    /**
     * Only liveCard renames its key at this level; the other top-level fields use their own names
     * as keys.
     */
    @SerializedName("live_card")
    public LiveCard liveCard;
    public Action medal_action;
    public EffectInfo effect_info;
    public String medal_count;
    public String card_icon;
    public CharmLevelInfo charm_level_info;
    public FanLevelInfo fan_level_info;
    public TopUserInfo top_user_info;
    public RoomTitleInfo room_title_info;
    public String badge_level;
    public String social_emotion_tag_desc;
    public String fans_title;
    public String intimate_level;
    /**
     * This is UserCardData's nested type, so changing that class changes how this card parses too.
     */
    public UserCardData.ArchiveList archive_list;
    public CharmLevelRank charm_level_rank;
    public KVPair occupation;
    public String can_poke;
    public List<UserManagePanelData> op_buttons;
    public List<MedalBean> medal;

    public static class EffectInfo {
        @SerializedName("android")
        public Android android;

        public static class Android {
            @SerializedName("name")
            public String name;
            @SerializedName("effect_id")
            public String effect_id;
        }
    }

    public static class RoomTitleInfo {
        @SerializedName("title_bg_url")
        public String title_bg_url;
    }

    public static class CharmLevelInfo {

        public String score;
        public String level;
        public String next_level;
        public String next_score;
        public String before_score;
        /**
         * All six charm values, percent included, stay strings.
         */
        public String percent;
    }

    public static class FanLevelInfo {
        @SerializedName("level")
        public String level;
        @SerializedName("left_experience")
        public String left_experience;
        @SerializedName("user_experience")
        public String user_experience;
        @SerializedName("max_experience")
        public String max_experience;
        /**
         * fans_card_msg reuses UserCardData.FansCardMsg, so its keys are defined in that class.
         */
        public UserCardData.FansCardMsg fans_card_msg;
    }


    public static class TopUserInfo {
        public String user_id;
        public String user_icon;
    }

    public static class LocationInfo {
        public String city;
    }

    /**
     * Java names differ from the keys here: badge_icon lands in noble_card_icon, badge_head_icon
     * in noble_icon, badge_name in noble_name and badge_card_bg in noble_card_bg. Search by key
     * when tracing a JSON field.
     */
    public static class NobleInfo {
        @SerializedName("badge_icon")
        public String noble_card_icon;
        @SerializedName("badge_head_icon")
        public String noble_icon;
        @SerializedName("badge_name")
        public String noble_name;
        @SerializedName("badge_card_bg")
        public String noble_card_bg;
        @SerializedName("badge_card_shading")
        public String badge_card_shading;
        @SerializedName("badge_level")
        public String badge_level;
        @SerializedName("action")
        public Action action;
    }

    public static class LiveCard {
        @SerializedName("live_card_cnt")
        public String liveCardCount;
        @SerializedName("live_card_icon")
        public String liveCardIcon;
        @SerializedName("live_card_bg_img")
        public String liveCardBgImg;
    }

    /**
     * Same keys as UserCardData.MedalBean but a distinct class, so a list of one cannot be
     * assigned to a field of the other. The time fields stay unparsed strings.
     */
    public static class MedalBean {
        @SerializedName("add_time")
        public String addTime;
        @SerializedName("desc")
        public String desc;
        @SerializedName("expire_time")
        public String expireTime;
        @SerializedName("medal_id")
        public String medalId;
        @SerializedName("medal_name")
        public String medalName;
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("status")
        public String status;
        @SerializedName("update_time")
        public String updateTime;
        @SerializedName("user_id")
        public String userId;

        @SerializedName("medal_second_type")
        public String medal_second_type;

        @SerializedName("medal_first_type")
        public String medal_first_type;

        @SerializedName("wear_type")
        public String wear_type;

        @SerializedName("medal_pic_240")
        public String medal_pic_240;

        @SerializedName("title_icon")
        public String title_icon;
    }

    /**
     * Used both for medal_action and inside NobleInfo. Its actionType key keeps camel case, unlike
     * the snake_case keys around it.
     */
    public static class Action {
        @SerializedName("actionType")
        public String actionType;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("url")
        public String url;
    }

    public static class CharmLevelRank {
        public String icon;
        public String label;
        public String bg_url;
    }
}
