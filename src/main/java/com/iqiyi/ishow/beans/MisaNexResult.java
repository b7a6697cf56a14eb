/*
 * Holds one PK state as Gson parses it: top-level flags and timers, a PkBean for each side, and
 * nested objects for kill info, punishment choices, the MVP, a toast and a visual effect. Apart
 * from CommonEffect, each nested class only holds fields and, except ToastMsg, overrides toString.
 * CommonEffect adds a lookup of its first image item and a check on its effect url. The toString
 * methods flatten the whole tree into one line of text, each part printing through its own
 * override. source has no @SerializedName and starts at 0, the value of SOURCE_API.
 */
package com.iqiyi.ishow.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MisaNexResult implements Serializable {
    /**
     * pk id
     */
    @SerializedName("id")
    public String id;
    /**
     * 是否PK
     */
    @SerializedName("is_pk")
    public int isPk;
    /**
     * 是否杀红
     */
    @SerializedName("is_kill")
    public int isKill;
    /**
     * PK类型
     */
    @SerializedName("pk_type")
    public int pkType;
    /**
     * PK剩余时间
     */
    @SerializedName("remain_time")
    public int remainTime;
    /**
     * A plain int from JSON; no unit is fixed in this class.
     */
    @SerializedName("pk_time_length")
    public int pkTimeLength;
    @SerializedName("interval")
    public int interval;
    /**
     * 主播1信息
     */
    @SerializedName("pk_left")
    public PkBean pkLeft;
    /**
     * 主播2信息
     */
    @SerializedName("pk_right")
    public PkBean pkRight;
    /**
     * 杀红信息
     */
    @SerializedName("kill_info")
    public KillInfo killInfo;

    /**
     * 惩罚时长
     */
    @SerializedName("punish_time_length")
    public int punishTimeLength;

    /**
     * 惩罚选择信息
     */
    @SerializedName("punish_select")
    public PunishSelect punishSelect;

    /**
     * mvp 获得者
     */
    @SerializedName("mvp_info")
    public MvpInfo mvpInfo;

    /**
     * Kept as the raw url string; not printed by toString.
     */
    @SerializedName("bg_url")
    public String bgUrl;

    @SerializedName("toast_msg")
    public ToastMsg toastMsg;

    /**
     * Filled from pk_effect despite the field name. See CommonEffect for how its image url and
     * effect url are picked.
     */
    @SerializedName("pk_effect")
    public CommonEffect commonEffect;

    /**
     * Kept as text rather than a number.
     */
    @SerializedName("extra_score_desc")
    public String extraScoreDesc;

    @SerializedName("pk_again_show_time")
    public int pkAgainShowTime;

    @SerializedName("first_blood_end")
    public int firstBloodEnd;

    @SerializedName("first_blood_guide")
    public String firstBloodGuide;

    /**
     * A raw int from JSON; this class gives its values no meaning.
     */
    @SerializedName("pk_end_type")
    public int pkEndType;

    /**
     * Gson fills this only if the JSON has a key named source. Otherwise it stays 0, the same as
     * SOURCE_API.
     */
    public int source;
    /**
     * toString prints Api only for this value and Msg for every other, including SOURCE_MSG.
     */
    public static final int SOURCE_API = 0;
    public static final int SOURCE_MSG = 1;

    @Override
    public String toString() {
        // Prints only part of the fields. Nested objects print through their own toString, or as
        // null when absent.
        return "MisaNexResult{" +
                "id='" + id + '\'' +
                ", source='" + (source == SOURCE_API ? "Api" : "Msg") + '\'' +
                ", is_pk='" + isPk + '\'' +
                ", is_kill='" + isKill + '\'' +
                ", pk_type='" + pkType + '\'' +
                ", remain_time='" + remainTime + '\'' +
                ", punish_time_length='" + punishTimeLength + '\'' +
                ", pk_left='" + pkLeft + '\'' +
                ", pk_right='" + pkRight + '\'' +
                ", kill_info='" + killInfo + '\'' +
                ", punish_select='" + punishSelect + '\'' +
                ", mvp_info='" + mvpInfo + '\'' +
                ", common_effect='" + commonEffect + '\'' +
                '}';
    }

    /**
     * Parsed from first_blood inside a PkBean.
     */
    public static class FirstBlood implements Serializable {
        /**
         * 头像
         */
        @SerializedName("user_icon")
        public String userIcon;
        /**
         * 昵称
         */
        @SerializedName("nick_name")
        public String nickName;

        public int endX;
        public int endY;

        @Override
        public String toString() {
            return "FirstBlood{" +
                    "user_icon='" + userIcon + '\'' +
                    ", nick_name='" + nickName + '\'' +
                    '}';
        }
    }

    /**
     * Parsed from thump_info inside a PkBean. level is an int, so a non-numeric value there fails
     * parsing.
     */
    public static class ThumpInfo implements Serializable {
        /**
         * 点赞用户昵称
         */
        @SerializedName("nick_name")
        public String nickName;
        /**
         * 点赞用户等级
         */
        @SerializedName("level")
        public int level;

        @Override
        public String toString() {
            return "ThumpInfo{" +
                    "nickName='" + nickName + '\'' +
                    ", level='" + level + '\'' +
                    '}';
        }
    }

    /**
     * score here is a String while PkBean.score is an int, so values cannot move between them
     * without conversion.
     */
    public static class PKRankInfo implements Serializable {
        /**
         * 用户头像
         */
        @SerializedName("user_icon")
        public String userIcon;
        /**
         * 用户昵称
         */
        @SerializedName("nick_name")
        public String nickName;
        /**
         * 用户在pk中贡献的分数
         */
        @SerializedName("score")
        public String score;
        /**
         * Printed by toString along with the other three fields.
         */
        @SerializedName("user_id")
        public String userId;

        @Override
        public String toString() {
            return "PKRankInfo{" +
                    "user_icon='" + userIcon + '\'' +
                    ", nick_name='" + nickName + '\'' +
                    ", score='" + score + '\'' +
                    ", user_id='" + userId + '\'' +
                    '}';
        }
    }


    /**
     * Differs from MisaNexAndKillResultEntity.PkBean: here score is an int, so a non-numeric
     * score value in the JSON fails parsing.
     */
    public static class PkBean implements Serializable {
        /**
         * 直播间id
         */
        @SerializedName("room_id")
        public String roomId;
        /**
         * anchor id
         */
        @SerializedName("anchor_id")
        public String anchorId;
        /**
         * 本场主播获得的pk积分
         */
        @SerializedName("score")
        public int score;
        /**
         * 用户头像
         */
        @SerializedName("user_icon_mobile")
        public String userIconMobile;
        /**
         * 段位icon
         */
        @SerializedName("match_level_icon")
        public String matchLevelIcon;
        /**
         * A raw int from JSON; its meaning is not fixed here.
         */
        @SerializedName("pk_result_level")
        public int pkResultLevel;

        /**
         * Holds a single TaskInfo despite the plural field name.
         */
        @SerializedName("task_data")
        public TaskInfo taskInfos;
        /**
         * Defaults to -1, and that value remains when the JSON omits the key, because Gson builds
         * this class through its no-argument constructor. So -1 rather than 0 shows the key was
         * absent, unless the JSON itself holds -1.
         */
        @SerializedName("win_streak_count")
        public int winStreakCount = -1;

        /**
         * This field and the two extra fields below stay as raw strings and are not parsed here.
         */
        @SerializedName("extra_score")
        public String extraScore;

        @SerializedName("extra_percent")
        public String extraPercent;

        @SerializedName("extra_percent_style")
        public String extraPercentStyle;

        /**
         * 杀红/被杀
         */
        @SerializedName("first_blood")
        public FirstBlood firstBlood;

        /**
         * 送拇指
         */
        @SerializedName("thump_info")
        public ThumpInfo thumpInfo;

        /**
         * PK贡献列表
         */
        @SerializedName("rank_list")
        public List<PKRankInfo> rankList;

        /**
         * 主播昵称
         */
        @SerializedName("nick_name")
        public String nickName;

        @Override
        public String toString() {
            // Prints a subset: userIconMobile, taskInfos, the extra fields and nickName are left
            // out. A null rankList prints as [].
            return "PkBean{" +
                    "room_id='" + roomId + '\'' +
                    ", anchor_id='" + anchorId + '\'' +
                    ", score='" + score + '\'' +
                    ", match_level_icon='" + matchLevelIcon + '\'' +
                    ", pk_result_level='" + pkResultLevel + '\'' +
                    ", first_blood='" + firstBlood + '\'' +
                    ", thump_info='" + thumpInfo + '\'' +
                    ", win_streak_count='" + winStreakCount + '\'' +
                    ", rank_list='" + (rankList == null ? "[]" : rankList.toString()) + '\'' +
                    '}';
        }
    }

    /**
     * 杀红信息
     */
    public static class KillInfo implements Serializable {
        public int total_time;
        public int ahead_time;
        /**
         * 秒
         */
        public int remain_time;
        /**
         * 积分
         */
        public int kill_score;

        /**
         * Parsed like the other fields but not included in toString.
         */
        public int diff_score;

        @Override
        public String toString() {
            return "KillInfo{" +
                    "total_time='" + total_time + '\'' +
                    ", ahead_time='" + ahead_time + '\'' +
                    ", remain_time='" + remain_time + '\'' +
                    ", kill_score='" + kill_score + '\'' +
                    '}';
        }
    }

    /**
     * One task's state inside a PkBean. Per the field notes, progress counts toward total, so with
     * total 10 and progress 4 the task is four tenths done.
     */
    public static class TaskInfo implements Serializable {
        @SerializedName("task_type")
        public int taskType;
        @SerializedName("remain_time")
        public int remainTime;
        /**
         * Not printed by toString, unlike remainTime.
         */
        @SerializedName("end_time")
        public int endTime;
        /**
         * 需要的总数
         */
        public int total;
        /**
         * 完成该任务的进度
         */
        public int progress;

        @Override
        public String toString() {
            return "TaskInfo{" +
                    "task_type='" + taskType + '\'' +
                    ", remain_time='" + remainTime + '\'' +
                    ", total='" + total + '\'' +
                    ", progress='" + progress + '\'' +
                    '}';
        }
    }

    /**
     * 惩罚选择
     */
    public static class PunishSelect implements Serializable {
        /**
         * Mapped from punish_index; code must use the field's own spelling, puishIndex.
         */
        @SerializedName("punish_index")
        public int puishIndex;
        @SerializedName("time_length")
        public int timeLength;
        @SerializedName("punish_list")
        public List<Punish> punishList;

        @Override
        public String toString() {
            // A null punishList prints as [].
            return "PunishSelect{" +
                    "punish_index='" + puishIndex + '\'' +
                    "time_length='" + timeLength + '\'' +
                    "punish_list='" + (punishList == null ? "[]" : punishList.toString()) + '\'' +
                    '}';
        }
    }

    /**
     * 惩罚详情
     */
    public static class Punish implements Serializable {
        /**
         * Unannotated, so Gson matches keys icon, title and type by field name.
         */
        public String icon;
        public String title;
        public int type;

        @Override
        public String toString() {
            return "Punish{" +
                    "icon='" + icon + '\'' +
                    "title='" + title + '\'' +
                    "type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * MVP
     */
    public static class MvpInfo implements Serializable {
        /**
         * 用户id
         */
        @SerializedName("user_id")
        public String userId;
        /**
         * 用户头像
         */
        @SerializedName("user_icon")
        public String userIcon;
        /**
         * 用户昵称
         */
        @SerializedName("nick_name")
        public String nickName;

        @Override
        public String toString() {
            return "MvpInfo{" +
                    "user_id='" + userId + '\'' +
                    "user_icon='" + userIcon + '\'' +
                    "nick_name='" + nickName + '\'' +
                    '}';
        }
    }

    /**
     * 通用PK效果
     */
    public static class CommonEffect implements Serializable {
        /**
         * Filled from the android key; hasValidEffectId checks this object.
         */
        @SerializedName("android")
        public EffectId android;
        @SerializedName("item_bg_url")
        public String bgUrl;
        public List<EffectItem> items;

        /**
         * 获得需要加载的图片
         */
        public String getIconUrl() {
            // Walks items in order and returns the url of the first non-null item whose type is
            // exactly image; TextUtils.equals tolerates a null type. With items [text, image a,
            // image b] the result is a. With no image item, or a null or empty list, it returns
            // null.
            String icoUrl = null;
            if (items == null || items.isEmpty()) {
                return icoUrl;
            }

            int size = items.size();
            for (int i = 0; i < size; i++) {
                EffectItem item = items.get(i);
                if (item != null && TextUtils.equals(item.type, "image")) {
                    return item.url;
                }
            }

            return icoUrl;
        }

        @Override
        public String toString() {
            // A null items list prints as [], and android prints through EffectId.toString or as
            // null.
            StringBuilder sb = new StringBuilder();
            sb.append("CommonEffect{");
            sb.append("android='");sb.append(android);sb.append('\'');
            sb.append("background='");sb.append(bgUrl);sb.append('\'');
            sb.append("items='");
            sb.append(this.items == null ? "[]" : this.items.toString());
            sb.append('\'');
            sb.append('}');

            return sb.toString();
        }

        /**
         * 获得资源id是否有效
         */
        public boolean hasValidEffectId() {
            // True only when android exists and its effectUrl is neither null nor empty, since
            // TextUtils.isEmpty checks both.
            return android != null && !TextUtils.isEmpty(android.effectUrl);
        }
    }

    /**
     * Gson fills effectUrl from effect_url; hasValidEffectId reads it.
     */
    public static class EffectId {
        @SerializedName("effect_url")
        public String effectUrl;

        @Override
        public String toString() {
            return "EffectId{" +
                    "effect_url='" + effectUrl + '\'' +
                    '}';
        }
    }

    /**
     * 通用效果元素
     */
    public static class EffectItem {
        /**
         * 元素类型
         */
        public String type;
        /**
         * 图片url
         */
        public String url;
        /**
         * 文本内容
         */
        public String content;
        /**
         * 文本颜色
         */
        @SerializedName("textColor")
        public String color;
        /**
         * 文本字体文件
         */
        public String font;

        /**
         * Prints every field, with url last.
         */
        @Override
        public String toString() {
            return "EffectItem{" +
                    "type='" + type + '\'' +
                    "content='" + content + '\'' +
                    "color='" + color + '\'' +
                    "font='" + font + '\'' +
                    "url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Filled from toast_msg. timeLength is a plain int from time_length, and no unit is fixed
     * here.
     */
    public static class ToastMsg {
        /**
         * toast文案
         */
        @SerializedName("text")
        public String toast;
        /**
         * toast显示时长
         */
        @SerializedName("time_length")
        public int timeLength;
    }

}
