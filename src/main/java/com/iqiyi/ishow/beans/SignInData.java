/*
 * Holds the daily check-in state: a check-in flag, day count, per-day entries with their reward
 * lists, a title picture, a plan, and an action button. Every nested class is Serializable too, so
 * the whole graph can be passed with Java serialization. A non-serializable member would make that
 * fail at runtime.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SignInData implements Serializable{
    /**
     * A flag held as a string; this class applies no meaning to its values.
     */
    @SerializedName("is_check_in")
    public String isCheckIn;
    @SerializedName("check_in_day")
    public String checkInDay;
    @SerializedName("check_list")
    public List<CheckInfo> checkInfoList;
    @SerializedName("title_pic")
    public String title_pic;
    public String time;
    @SerializedName("is_login")
    public String isLogin;
    @SerializedName("checkin_plan")
    public String checkin_plan;
    /**
     * With no annotation, the JSON key is button.
     */
    public Button button;

    public static class Button implements Serializable{
        public String title;
        public ActionType action;
    }
    /**
     * actionType and isFromDailySignIn use their field names as JSON keys; only room_id is
     * renamed.
     */
    public static class ActionType implements Serializable{
        public String actionType;
        @SerializedName("room_id")
        public String roomId;
        public String isFromDailySignIn;
    }

    /**
     * One day's slot: its title, tips, check-in flag and the rewards granted for it.
     */
    public static class CheckInfo implements Serializable{

        @SerializedName("day_title")
        public String dayTitle;
        public String tips;
        @SerializedName("is_check_in")
        public String isCheckIn;
        @SerializedName("reward_list")
        public List<RewardInfo> rewardInfoList;

    }

    /**
     * type, id and num stay as strings; nothing here converts them.
     */
    public static class RewardInfo implements Serializable{
        public String type;
        public String id;
        public String num;
        public String url;
        public String tips;
    }


}
