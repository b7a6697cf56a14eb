/*
 * Result of filling a card: intimacy changes in Intimate, an obtained product value, reward text,
 * card count and card days.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 填充card in 的实体
 */
public class FillCardIn {

    @SerializedName("intimate")
    public Intimate intimate;  // 档期亲密度

    /**
     * An int, left at 0 when the key is missing.
     */
    @SerializedName("obtained_product")
    public int obtainedProduct;
    @SerializedName("reward_msg")
    public String rewardMsg;  // 奖励的内容

    @SerializedName("count_card")
    public int countCard;  // card in 卡片的数量

    @SerializedName("card_days")
    public String cardDays;  // card in 持续天数

    /**
     * Levels run 0 to 6 per the field notes; percent is a String, so any progress arithmetic needs
     * parsing.
     */
    public static class Intimate {
        @SerializedName("level")
        public int level;   // 当前档期的等级  0~6

        @SerializedName("score")
        public int score;   // 当前档期亲密度的累计数值

        @SerializedName("percent")
        public String percent;   // 当前亲密度等级的进度

        @SerializedName("increase")
        public int increase;   //  本次填充获得的亲密度

        @SerializedName("before_level")
        public int beforeLevel;   // 之前档期的等级  0~6

        @SerializedName("before_score")
        public int beforeScore;   // 之前档期亲密度的累计数值

        @SerializedName("next_level")
        public int nextLevel;   // 之后档期的等级  0~6

        @SerializedName("next_score")
        public int nextScore;   // 之后档期的等级的累计数值
    }
}
