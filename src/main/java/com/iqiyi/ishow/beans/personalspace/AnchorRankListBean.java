/*
 * Models an anchor's ranking block: a total score, an action that holds ids, rank tabs, a show
 * flag and the default tab, and the ranked entries. getDefaultTab reaches into the action for the
 * preselected tab id and returns an empty string when no action was parsed, so callers avoid a
 * null check on action. Every value is read-only after parsing, and scores and ranks stay strings.
 */
package com.iqiyi.ishow.beans.personalspace;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.RankTabBean;

import java.util.List;

public class AnchorRankListBean {
    @SerializedName("total_score")
    private String totalScore;

    @SerializedName("action")
    private AnchorRankAction action;

    @SerializedName("items")
    private List<AnchorRankListInfoBean> items;

    public AnchorRankAction getAction() {
        return action;
    }

    /**
     * For example, JSON with no action key leaves action null and yields ""; an action that lacks
     * the type key yields null, so the result can still be null.
     */
    public String getDefaultTab() {
        if (action == null) {
            return "";
        }
        return action.defaultTab;
    }

    public List<AnchorRankListInfoBean> getItems() {
        return items;
    }

    public String getTotalScore() {
        return totalScore;
    }

    /**
     * Groups the action type, the live, user and login ids, the rank tabs and a show flag, all
     * read-only after parsing.
     */
    public static class AnchorRankAction {
        @SerializedName("actionType")
        private String actionType;

        //默认tab id
        @SerializedName("type")
        private String defaultTab;

        @SerializedName("live_id")
        private String liveId;

        @SerializedName("user_id")
        private String userId;

        @SerializedName("login_uid")
        private String loginUid;

        @SerializedName("rank_tab")
        private List<RankTabBean> rankTab;

        //标识 天使榜（有排名的）是否显示
        @SerializedName("is_show_rank_total")
        private int isShow;

        public String getActionType() {
            return actionType;
        }

        /**
         * Returns the raw int, which is 0 when the is_show_rank_total key is absent.
         */
        public int getIsShow() {
            return isShow;
        }

        public String getLiveId() {
            return liveId;
        }

        public String getLoginUid() {
            return loginUid;
        }

        public List<RankTabBean> getRankTab() {
            return rankTab;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * One ranked entry with rank, charm, badge and common levels, score, icon and user id, all
     * kept as strings, so numeric ordering must parse them first.
     */
    public static class AnchorRankListInfoBean {
        @SerializedName("rank")
        private String rank;

        @SerializedName("charm_level")
        private String charmLevel;

        @SerializedName("badge_level")
        private String badgeLevel;

        @SerializedName("common_level")
        private String commonLevel;

        @SerializedName("score")
        private String score;

        @SerializedName("user_icon")
        private String userIcon;

        @SerializedName("user_id")
        private String userId;

        public String getBadgeLevel() {
            return badgeLevel;
        }

        public String getCharmLevel() {
            return charmLevel;
        }

        public String getCommonLevel() {
            return commonLevel;
        }

        public String getRank() {
            return rank;
        }

        public String getScore() {
            return score;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }
    }
}
