/*
 * Holds the server reply to a gift send: optional level-upgrade details, optional combo details
 * and a few int flags and counts. The nested classes are static, so Gson can build them without an
 * outer instance.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class GiftSendResult {
    @SerializedName("upgrade_info")
    public UpgradeInfo upgradeInfo;
    @SerializedName("combo_info")
    public ComboInfo comboInfo;

    /**
     * Int flag; 0 when the key is absent.
     */
    @SerializedName("is_show_guide")
    public int isShowGuide;
    @SerializedName("remain_num")
    public int remainNum;
    @SerializedName("is_singer_ticket")
    public int isSingerTicket;

    /**
     * Gift level-up data; the counts are Strings, while the level and the level-up flag are ints.
     */
    public static class UpgradeInfo {

        @SerializedName("current_level")
        public int currentLevel;
        @SerializedName("is_levelup")
        public int isLevelUp;
        @SerializedName("old_pic")
        public String oldPic;
        @SerializedName("new_pic")
        public String newPic;
        /**
         * Kept as text, like nextNum; parse before doing arithmetic.
         */
        @SerializedName("current_num")
        public String currentNum;
        @SerializedName("next_num")
        public String nextNum;
        @SerializedName("old_product_id")
        public String oldProductId;
        @SerializedName("current_product_id")
        public String currentProductId;
        @SerializedName("is_max")
        public String isMax;

        /**
         * Field keeps the JSON key's snake_case name, unlike the camelCase fields above it.
         */
        @SerializedName("new_product_name")
        public String new_product_name;
        @SerializedName("product_name")
        public String product_name;

        @SerializedName("parent_key")
        public String parentKey;
    }

    /**
     * Combo counters for repeated sends; all ints, defaulting to 0 when missing.
     */
    public static class ComboInfo {

        @SerializedName("combo_tip")
        public String comboTip;
        @SerializedName("combo_count")
        public int comboCount;
        @SerializedName("total_combo_count")
        public int totalComboCount;
        @SerializedName("full_combo")
        public int fullCombo;
        @SerializedName("combo_cd")
        public int comboCd;
        @SerializedName("combo_style")
        public int combo_style;
        @SerializedName("rocket_level")
        public int rocket_level;

    }
}
