/*
 * Models the user card payload as parsed by Gson: flat fields plus nested classes for location,
 * archives, top user, anchor levels, guard, fans card, actions and medals. Unannotated fields are
 * matched by their own names under Gson's default naming, and annotated ones by the key given.
 * toString builds a debug string from a subset of the fields. Among the nested types, only
 * AnchorLevelInfoNew supplies its own toString. ArchiveList and FansCardMsg are also referenced by
 * NewUserCardData, so edits to them reach that class too.
 */
package com.iqiyi.ishow.beans.profilecard;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.KVPair;
import com.iqiyi.ishow.beans.RankTabBean;

import java.util.List;

public class UserCardData {
    public String nick_name;
    public String user_id;
    public String live_id;
    public String room_id;
    public String user_icon;
    public String sex;
    public String birthday;
    public String badge_level;
    public String badge_name;
    public String is_anchor;
    public LocationInfo location_info;
    public String signature;
    /**
     * common_level, age, height, weight and continue_live_card_cnt are ints and default to 0 when
     * absent. Every other numeric-looking value here stays a string.
     */
    public int common_level;
    public String common_experience;
    public String follow_me;
    public String my_follow;
    public String buy_experience;
    public String receive_experience;
    /**
     * is_follow is a String here but an int in NewUserCardData.
     */
    public String is_follow;
    public TopUserInfo top_user_info;
    public List<MedalBean> medal;
    public String anchor_level;
    public String charm_level;
    public String show_id;
    public String notice_msg;
    public String fans_title;
    public String is_fans;
    public String fans_num;
    public int age;
    public int height;
    public int weight;
    public int continue_live_card_cnt;
    public AnchorLevelInfo anchor_level_info;
    public AnchorLevelInfoNew new_anchor_level_info;
    public GuardInfo guard_info;
    public String title_icon;
    public String title_webp_icon;
    public String official_icon;
    public KVPair occupation;
    public ArchiveList archive_list;
    public Action medal_action;
    public String medal_count;
    public String social_emotion_tag_desc;
    public FansCardMsg fans_card_msg;

    @Override
    public String toString() {
        return "UserCardData{" +
                "nick_name='" + nick_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", live_id='" + live_id + '\'' +
                ", room_id='" + room_id + '\'' +
                ", user_icon='" + user_icon + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", badge_level='" + badge_level + '\'' +
                ", badge_name='" + badge_name + '\'' +
                ", is_anchor='" + is_anchor + '\'' +
                ", location_info=" + location_info +
                ", signature='" + signature + '\'' +
                ", common_level=" + common_level +
                ", common_experience='" + common_experience + '\'' +
                ", follow_me='" + follow_me + '\'' +
                ", my_follow='" + my_follow + '\'' +
                ", buy_experience='" + buy_experience + '\'' +
                ", receive_experience='" + receive_experience + '\'' +
                ", is_follow='" + is_follow + '\'' +
                ", top_user_info=" + top_user_info +
                ", medal=" + medal +
                ", anchor_level='" + anchor_level + '\'' +
                ", charm_level='" + charm_level + '\'' +
                ", show_id='" + show_id + '\'' +
                ", notice_msg='" + notice_msg + '\'' +
                ", fans_title='" + fans_title + '\'' +
                ", is_fans='" + is_fans + '\'' +
                ", fans_num='" + fans_num + '\'' +
                ", anchor_level_info=" + anchor_level_info +
                ", new_anchor_level_info=" + new_anchor_level_info +
                ", guard_info=" + guard_info +
                ", title_icon='" + title_icon + '\'' +
                ", title_webp_icon='" + title_webp_icon + '\'' +
                ", official_icon='" + official_icon + '\'' +
                ", medal_action=" + medal_action +
                '}';
    }

    public static class LocationInfo {
        public String city;
    }

    /**
     * archiveItem reads the items key. Nothing here ties total_num, a string, to the size of that
     * list.
     */
    public static class ArchiveList {
        public Action action_type;
        @SerializedName("items")
        public List<ArchiveItem> archiveItem;
        public String total_num;
    }

    public static class ArchiveItem {
        public String product_id;
        public String pic;
    }

    public static class TopUserInfo {
        public String user_id;
        public String user_icon;
        public ActionType action_type;

        /**
         * isShow is the only int in this class, so a missing is_show_rank_total reads as 0.
         * actionType keeps the camel-case key actionType.
         */
        public static class ActionType {
            @SerializedName("user_id")
            public String userId;
            @SerializedName("login_uid")
            public String loginUid;
            @SerializedName("live_id")
            public String liveId;
            @SerializedName("is_show_rank_total")
            public int isShow;
            @SerializedName("type")
            public String type;
            @SerializedName("actionType")
            public String actionType;
            @SerializedName("rank_tab")
            public List<RankTabBean> rankTab;
        }
    }

    /**
     * All six values, percent included, are strings. The separate new_anchor_level_info field
     * holds a differently shaped record, and the two are parsed independently.
     */
    public static class AnchorLevelInfo {

        @SerializedName("level")
        public String level;

        @SerializedName("score")
        public String score;

        @SerializedName("next_level")
        public String next_level;

        @SerializedName("next_score")
        public String next_score;

        @SerializedName("before_score")
        public String before_score;

        @SerializedName("percent")
        public String percent;
    }

    public static class AnchorLevelInfoNew {

        /**
         * type is an int, so it reads 0 when the key is absent.
         */
        @SerializedName("type")
        public int type;

        @SerializedName("level")
        public String level;

        @SerializedName("anchor_exp")
        public String anchor_exp;

        @SerializedName("current_level_experience")
        public String current_level_experience;

        @SerializedName("next_level_experience")
        public String next_level_experience;

        @SerializedName("icon")
        public String icon;

        @SerializedName("bg")
        public String bg;

        @SerializedName("frame")
        public String frame;

        /**
         * This is a boxed Boolean, so a missing key leaves null, and unboxing it into a boolean
         * without a null check throws NullPointerException.
         */
        @SerializedName("is_reach_full_level")
        public Boolean is_reach_full_level;

        @SerializedName("level_name")
        public String level_name;

        @SerializedName("action")
        public Action action;

        @Override
        public String toString() {
            return "AnchorLevelInfoNew{" +
                    "type='" + type + '\'' +
                    ", level='" + level + '\'' +
                    ", anchor_exp='" + anchor_exp + '\'' +
                    ", current_level_experience='" + current_level_experience + '\'' +
                    ", next_level_experience='" + next_level_experience + '\'' +
                    ", icon='" + icon + '\'' +
                    ", bg='" + bg + '\'' +
                    ", is_reach_full_level=" + is_reach_full_level +
                    ", level_name='" + level_name + '\'' +
                    '}';
        }
    }

    public static class GuardInfo {
        @SerializedName("user_id")
        public String user_id;

        @SerializedName("nick_name")
        public String nick_name;

        @SerializedName("user_icon")
        public String user_icon;

        /**
         * expire_time is kept as the raw JSON string; no date parsing happens here.
         */
        @SerializedName("expire_time")
        public String expire_time;

        @SerializedName("guard_level")
        public String guard_level;

        @SerializedName("charm_level")
        public String charm_level;
    }

    /**
     * bgIcon and mBgIcon read bg_icon and m_bg_icon, so search by key when tracing these.
     */
    public static class FansCardMsg {
        @SerializedName("icon")
        public String icon;

        @SerializedName("bg_icon")
        public String bgIcon;

        @SerializedName("m_bg_icon")
        public String mBgIcon;
    }

    /**
     * Serves medal_action, ArchiveList.action_type and AnchorLevelInfoNew.action. It is a separate
     * type from NewUserCardData.Action even though the keys match.
     */
    public static class Action {

        @SerializedName("url")
        public String url;

        @SerializedName("user_id")
        public String user_id;

        @SerializedName("actionType")
        public String actionType;
    }

    /**
     * Same key set as NewUserCardData.MedalBean. A key change has to be made in both classes for
     * the two cards to parse medals alike.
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
}
