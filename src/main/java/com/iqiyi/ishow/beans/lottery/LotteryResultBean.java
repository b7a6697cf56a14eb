/*
 * Holds a lottery outcome: status, reward, winning users, time, diamond count, the current user's
 * ticket count and a view type, all read through getters. type defaults to TYPE_LIST ("user") and
 * status defaults to STATUS_NONE.
 */
package com.iqiyi.ishow.beans.lottery;

import com.iqiyi.ishow.beans.personalspace.UserInfoBean;

import java.util.List;

import app.log10.TextFormat;

public class LotteryResultBean {
    public static final String TYPE_ANCHOR = "anchor";
    public static final String TYPE_LIST = "user";
    public static final String TYPE_WINNER = "lottery_user";

    public static final int STATUS_NONE = 0;
    public static final int STATUS_RUN = 1;
    public static final int STATUS_DONE = 2;

    private int lottery_status = STATUS_NONE;
    private LotteryRewardItem reward;
    private List<UserInfoBean> lottery_users;
    private String time;
    private String diamond_num;
    private String my_ticket_num;
    private String type = TYPE_LIST;

    /**
     * Accepts only the three TYPE_ strings. null gives false, since each check calls equals on a
     * constant.
     */
    public static boolean isValidType(String type) {
        return TYPE_WINNER.equals(type) || TYPE_LIST.equals(type) || TYPE_ANCHOR.equals(type);
    }

    public String getDiamondNum() {
        return diamond_num;
    }

    public int getDiamondNumValue() {
        // Calls TextFormat.parseInt with no default argument, unlike the parseIntOr calls
        // elsewhere in these beans.
        return TextFormat.parseInt(diamond_num);
    }

    /**
     * Reads my_ticket_num as the number of times this user takes part, parsed the same way as the
     * diamond count.
     */
    public int getParticipateTimes() {
        return TextFormat.parseInt(my_ticket_num);
    }

    public LotteryRewardItem getReward() {
        return reward;
    }

    public int getStatus() {
        return lottery_status;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public List<UserInfoBean> getWinningUsers() {
        return lottery_users;
    }
}
