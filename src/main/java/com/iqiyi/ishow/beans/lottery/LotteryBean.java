/*
 * Holds lottery setup data: a description, a balance, a disable message, and the reward and send
 * gift lists. The lists and desc have getters only, while balance and disable_msg can also be set.
 * getBalanceValue passes 0 as the fallback to TextFormat.parseIntOr.
 */
package com.iqiyi.ishow.beans.lottery;

import java.util.List;

import app.log10.TextFormat;

public class LotteryBean {
    private String desc;
    private String balance;
    private String disable_msg;

    private List<LotteryGiftItem> reward_list;
    private List<LotteryGiftItem> send_list;

    public String getBalance() {
        return balance;
    }

    public int getBalanceValue() {
        return TextFormat.parseIntOr(balance, 0);
    }

    public String getDesc() {
        return desc;
    }

    public String getDisable_msg() {
        return disable_msg;
    }

    public List<LotteryGiftItem> getRewardList() {
        return reward_list;
    }

    public List<LotteryGiftItem> getSendList() {
        return send_list;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDisable_msg(String disable_msg) {
        this.disable_msg = disable_msg;
    }
}
