/*
 * Gson holder with three int fields and a reward message string; missing int keys read as 0.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class CardIn {

    @SerializedName("obtained_product")
    public int obtainedProduct;
    @SerializedName("card_days")
    public int cardDays;
    @SerializedName("reward_msg")
    public String rewardMsg;
    @SerializedName("count_card")
    public int countCard;
}
