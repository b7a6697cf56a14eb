/*
 * Holds a mark-card response as parsed by Gson: a list of per-session log entries and one card
 * summary. Each nested class is filled from the JSON keys named in its annotations, and
 * unannotated fields such as status, duration and degree are matched by their own names. The types
 * carry no logic, so readers use the fields as they were parsed.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarkInfo {
    @SerializedName("live_card_log")
    public List<LiveCardLog> liveCardLog;

    @SerializedName("card_info")
    public CardInfo cardInfo;

    public static class LiveCardLog {
        /**
         * This is a primitive int, so it reads as 0 when the JSON omits the key.
         */
        public int status;
        //年月日
        @SerializedName("live_day")
        public String liveDay;
        @SerializedName("live_time")
        public String liveTime;
        @SerializedName("live_id")
        public String liveId;
        public String duration;
    }

    public static class CardInfo {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nickname")
        public String nickName;
        public int degree;
        @SerializedName("icon")
        public String icon;
        //自定义的提示文本
        @SerializedName("card_tip")
        public String cardTip;
        // 主播id
        @SerializedName("anchor_id")
        public String anchorId;
        /**
         * The counts here are ints and stay 0 when absent, while the ids and texts around them
         * stay null.
         */
        @SerializedName("continue_live_card_cnt")
        public int continueLiveCardCnt;
        @SerializedName("next_level_cnt")
        public int nextLevelCnt;
        // 当前级别的icon
        @SerializedName("current_card_level_icon")
        public String currentCardLevelIcon;
        // 下个级别的icon
        @SerializedName("next_card_level_icon")
        public String nextCardLevelIcon;
        // 查看规则url
        @SerializedName("rule_url")
        public String ruleUrl;
        // 补卡卡券数量
        @SerializedName("make_up_ticket_num")
        public int makeUpTicketNum;
    }
}
