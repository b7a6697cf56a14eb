/*
 * Models a heat-ranking chat message as Gson-bound beans. OpInfoBean is the payload: rank text,
 * anchor icons, polling settings, a popup, a RankChangeInfo for level changes and BackgroundInfo
 * pairs for gradients. Many of its fields are private and exposed only through getters, while
 * others are public. sendTime turns the string send_time into a long. BackgroundInfo.equal lets a
 * caller compare a stored left/right pair with new values. notifyMessage is empty, so the bean
 * raises no notification itself.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.utils.StringUtils;

import app.log10.TextFormat;

/**
 * 热度榜单信息
 */
public class ChatMessageHotRank extends IQXChatMessage<ChatMessageHotRank.OpInfoBean> {

    /**
     * Left empty, so dispatching this message triggers nothing from the bean itself.
     */
    @Override
    public void notifyMessage() {

    }

    /**
     * 升级信息
     */
    public static class RankChangeInfo {
        /**
         * 渐变背景
         */
        private BackgroundInfo rank_change_bgc;
        /**
         * 升级时的描述
         */
        private String rank_change_desc;
        /**
         * {@link #rank_change_desc}的类型
         */
        private String rank_change_type;
        /**
         * 对应等级的图标url
         */
        private String next_level_icon;

        private int priority;

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        @Override
        public String toString() {
            // priority is left out of the text, so two instances that differ only in priority
            // print the same.
            return "RankChangeInfo{" +
                    "rank_change_bgc=" + rank_change_bgc +
                    ", rank_change_desc='" + rank_change_desc + '\'' +
                    ", rank_change_type='" + rank_change_type + '\'' +
                    ", next_level_icon='" + next_level_icon + '\'' +
                    '}';
        }

        public String getType() {
            return rank_change_type;
        }

        public String getRankIcon() {
            return next_level_icon;
        }

        public String getDesc() {
            return rank_change_desc;
        }

        public BackgroundInfo getBackground() {
            return rank_change_bgc;
        }
    }

    /**
     * 最新的热度榜单信息
     */
    public static class OpInfoBean extends OpInfo {
        /**
         * 背景是否有更新
         */
        @SerializedName("is_update")
        public int isUpdate;

        /**
         * 点击后查看热度的H5界面
         */
        @SerializedName("action_url")
        public String actionUrl;

        /**
         * Bound to the key enable_week_star_rank even though the Java name differs. It is an int
         * rather than a boolean, so a JSON number is what it reads.
         */
        @SerializedName("enable_week_star_rank")
        public int isEnableWeekStarEntrance;

        @SerializedName("rank_desc")
        private String rankDesc;

        @SerializedName("anchor_level_icon")
        private String levelIcon;

        @SerializedName("new_anchor_level_icon")
        private String newAnchorLevelIcon;

        @SerializedName("anchor_level")
        private String anchor_level;

        @SerializedName("send_time")
        private String send_time;

        /**
         * isCallInterface and callInterfaceTime stay raw strings, and nothing here parses them.
         * Callers decide how to read the flag and the range.
         */
        @SerializedName("is_call_interface")
        public String isCallInterface;

        @SerializedName("call_interface_time_range")
        public String callInterfaceTime;

        @SerializedName("anchor_background_icon")
        public String anchorBackgroundIcon;

        @SerializedName("anchor_true_love_icon")
        private String anchorTrueLoveIcon;


        @SerializedName("anchor_head_icon")
        public String anchorHeadIcon;

        public void setAnchorHeadIcon(String anchorHeadIcon) {
            this.anchorHeadIcon = anchorHeadIcon;
        }

        public String getAnchorHeadIcon() {
            return anchorHeadIcon;
        }

        public void setAnchorTrueLoveIcon(String anchorTrueLoveIcon) {
            this.anchorTrueLoveIcon = anchorTrueLoveIcon;
        }

        public String getAnchorTrueLoveIcon() {
            return anchorTrueLoveIcon;
        }

        public String getAnchorLevel() {
            return anchor_level;
        }
        /**
         * Parses send_time on every call through TextFormat.parseLongOr, with 0L passed as the
         * fallback argument. Nothing is cached on the bean.
         */
        public long sendTime() {
            return TextFormat.parseLongOr(send_time, 0L);
        }

        public String getNewAnchorLevelIcon() {
            return newAnchorLevelIcon;
        }

        public String getRankDesc() {
            return rankDesc;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        /**
         * Gradient for the rank description, returned by getBackground. It is declared among the
         * methods but binds like any other field.
         */
        @SerializedName("rank_desc_bgc")
        private BackgroundInfo rank_desc_bgc;
        /**
         * Level-change details, returned by getChangeRank. They stay null when the rank_change key
         * is absent from the payload.
         */
        @SerializedName("rank_change")
        private RankChangeInfo rank_change;

        public BackgroundInfo getBackground() {
            return rank_desc_bgc;
        }

        public RankChangeInfo getChangeRank() {
            return rank_change;
        }

        /**
         * 拉取热度榜单信息的时间间隔
         */
        @SerializedName("buffer_seconds")
        public Long buffer_seconds;

        /**
         * Read from a separate key from popupInfo, so popupInfo can be present while this flag is
         * 0.
         */
        @SerializedName("is_show_popup_msg")
        public int isShowPopupMsg;

        @SerializedName("popup_info")
        public ChatMsgHourCountdownInfo popupInfo;

        @Override
        public String toString() {
            // Includes chatMessageContent and rollChatMsg from the inherited OpInfo. It omits
            // isUpdate, actionUrl, anchorBackgroundIcon and anchorHeadIcon.
            return "OpInfoBean{" +
                    "callInterfaceTime='" + callInterfaceTime + '\'' +
                    ", rank_desc_bgc=" + rank_desc_bgc +
                    ", isCallInterface='" + isCallInterface + '\'' +
                    ", rank_change=" + rank_change +
                    ", anchorTrueLoveIcon='" + anchorTrueLoveIcon + '\'' +
                    ", levelIcon='" + levelIcon + '\'' +
                    ", anchor_level='" + anchor_level + '\'' +
                    ", rankDesc='" + rankDesc + '\'' +
                    ", newAnchorLevelIcon='" + newAnchorLevelIcon + '\'' +
                    ", send_time='" + send_time + '\'' +
                    ", isShowPopupMsg=" + isShowPopupMsg +
                    ", popupInfo=" + popupInfo +
                    ", isEnableWeekStarEntrance=" + isEnableWeekStarEntrance +
                    ", chatMessageContent=" + chatMessageContent +
                    ", rollChatMsg=" + rollChatMsg +
                    ", buffer_seconds=" + buffer_seconds +
                    '}';
        }
    }

    /**
     * 背景信息
     */
    public static class BackgroundInfo {
        /**
         * Neither field has an annotation, so they bind under the keys left and right.
         */
        private String left;
        private String right;

        /**
         * Gives false whenever isEmpty is true. Otherwise both sides must match with
         * String.equals. For example, left "a" and right "b" match equal("a", "b") but not
         * equal("a", null), since equals(null) is false.
         */
        public boolean equal(String l, String r) {
            if (isEmpty()) return false;
            return left.equals(l) && right.equals(r);
        }

        /**
         * 背景颜色信息是否为空，判断left和right即可
         */
        public boolean isEmpty() {
            // Uses ||, so a single blank side is enough to treat the whole pair as empty.
            return StringUtils.isBlank(left) || StringUtils.isBlank(right);
        }

        public String left() {
            return left;
        }

        public String right() {
            return right;
        }

        @Override
        public String toString() {
            return "BackgroundInfo{" +
                    "left='" + left + '\'' +
                    ", right='" + right + '\'' +
                    '}';
        }
    }
}
