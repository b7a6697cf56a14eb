package com.iqiyi.ishow.beans.myincome;

import com.google.gson.annotations.SerializedName;

/**
 * The user's wallet: the gold balance that the recharge page shows, and the total income.
 */
public class UserWalletInfo {
    @SerializedName("gold_balance")
    public String goldBalance;
    @SerializedName("total_income")
    public String totalIncome;
}
