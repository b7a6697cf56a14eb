/*
 * Holds one page of a contribution ranking: the ranked entries, paging info, a score to show, the
 * logged-in user's own entry and reward button text and url. Each entry carries user identity,
 * rank and score text, several level values with their icons and an optional button action.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContributionEntityBean {

    @SerializedName("items")
    public ArrayList<ContributionEntity> items;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    @SerializedName("show_score")
    public String showScore;

    /**
     * Same entry type as items, read from login_user_rank.
     */
    @SerializedName("login_user_rank")
    public ContributionEntity userInfo;

    @SerializedName("reward_info")
    public RewardInfo rewardInfo;

    public static class RewardInfo {
        public String button_str;
        public String button_url;
        public String button_url_str;
    }

    public LeftAction leftAction;

    public static class LeftAction {
        public String title;
    }

    /**
     * Static, so entries can be created without an enclosing bean.
     */
    public static class ContributionEntity {
        @SerializedName("user_icon")
        public String userIconUrl;

        @SerializedName("user_id")
        public String userId;

        @SerializedName("nick_name")
        public String nickName;

        @SerializedName("title")
        public String title;

        @SerializedName("rank")
        public String rank;

        /**
         * score, format_score and new_format_score are three separate strings; nothing here
         * derives one from another.
         */
        @SerializedName("score")
        public String score;

        @SerializedName("format_score")
        public String format_score;

        @SerializedName("new_format_score")
        public String new_format_score;

        @SerializedName("user_level")
        public String userLevel;

        @SerializedName("charm_level")
        public String charmLevel;

        @SerializedName("charm_icon")
        public String charm_icon;

        @SerializedName("common_level")
        public String commonLevel;

        @SerializedName("badge_level")
        public String badgeLevel;
        @SerializedName("badge_icon")
        public String badge_icon;

        @SerializedName("guard_level")
        public String guardLevel;
        @SerializedName("guard_icon")
        public String guard_icon;

        @SerializedName("button_actions")
        public ButtonAction btnActions;

        @SerializedName("fans_medal_url")
        public String fansMedalUrl;

        @SerializedName("guard_thumb_icon")
        public String guard_thumb_icon;

        @SerializedName("guard_wing_icon")
        public String guard_wing_icon;

        @SerializedName("room_title_medal")
        public String room_title_icon;

        @SerializedName("live_card_medal_icon")
        public String card_medal_icon;

        @SerializedName("badge_head_icon")
        public String badge_head_icon;

    }

    /**
     * Not static, so code that creates a ButtonAction directly needs an enclosing
     * ContributionEntityBean, written as bean.new ButtonAction().
     */
    public class ButtonAction {

        public String title;
        public Action action;

        public Action getAction() {
            return action;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        /**
         * Also an inner class, so it needs an enclosing ButtonAction instance when created in
         * code.
         */
        public class Action {
            public String anchor_id;
            public String actionType;

        }
    }
}
