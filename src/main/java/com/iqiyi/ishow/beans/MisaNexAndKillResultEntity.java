package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the end-of-PK result. Missing keys leave objects and lists null and isKill 0, so
 * readers must null-check each part.
 */
public class MisaNexAndKillResultEntity implements Serializable {
    /** 是否杀红 */
    @SerializedName("is_kill")
    public int isKill;
    /** 杀红数据 */
    @SerializedName("first_blood_info")
    public ArrayList<FirstBloodInfoBean> firstBloodInfoList;
    /** mvp 的相关数据 */
    @SerializedName("mvp_info")
    public ArrayList<PkMVPInfoBean> mvpInfoList;
    /** 用户自己在 pk 中贡献的数据 */
    @SerializedName("user_stat")
    public SelfPkContributionBean selfPkContribution;

    /** pk 结果统一数据 */
    @SerializedName("match_info")
    public MatchInfo matchInfo;

    /** 左侧主播信息 */
    @SerializedName("left_anchor")
    public PkBean pkLeftAnchor;
    /** 右侧主播信息 */
    @SerializedName("right_anchor")
    public PkBean pkRightAnchor;

    /**
     * No annotations, so the JSON keys must be exactly desc and change.
     */
    public class ScoreInfo implements Serializable {
        public String desc;
        public String change;
    }

    /**
     * score and level have no annotation and bind to keys of the same name.
     */
    public class MatchInfo implements Serializable {
        /** 本场比赛积分变化 字符串 */
        @SerializedName("change_score")
        public String changeScore;
        /** 段位icon url */
        @SerializedName("level_icon")
        public String levelIcon;
        /** 段位名称 */
        @SerializedName("level_title")
        public String levelTitle;
        /** 积分 字符串 */
        public String score;
        /** 距下一个段位积分 字符串类型 */
        @SerializedName("next_level_score")
        public String nextLevelScore;
        /** 段位级别 int 类型 */
        public int level;
        @SerializedName("score_info")
        public List<ScoreInfo> scoreInfoList;
    }

    public class FirstBloodInfoBean implements Serializable {
        /** 昵称 */
        @SerializedName("nick_name")
        public String nickName;
        /** 显示内容 */
        @SerializedName("title")
        public String title;
    }

    public static class PkMVPInfoBean implements Serializable {
        /** 本场比赛贡献人 icon */
        @SerializedName("user_icon")
        public String icon;
        /** 本场比赛贡献人昵称 */
        @SerializedName("nick_name")
        public String nickName;
        /** 本场比赛贡献人的贡献值 */
        @SerializedName("score")
        public int score;
    }

    /**
     * Unrelated to MisaNexResult.PkBean. Here score is a String, there an int, so values cannot
     * be copied across directly.
     */
    public static class PkBean implements Serializable {
        /** 主播 icon */
        @SerializedName("icon")
        public String icon;
        /** 主播昵称 */
        @SerializedName("nick_name")
        public String nickName;
        /** pk 结果 */
        @SerializedName("pk_result")
        public String pkResult;
        /** 获得的 pk 积分 */
        @SerializedName("score")
        public String score;
    }

    public class SelfPkContributionBean implements Serializable {
        /** 杀红奖励 字符串类型 */
        @SerializedName("first_blood_count")
        public String firstBloodCnt;
        /** 用户贡献 字符串类型 */
        @SerializedName("score")
        public String score;
        /** 送出拇指 字符串类型 */
        @SerializedName("thump_count")
        public String thumpCnt;
    }
}
