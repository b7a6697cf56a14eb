/*
 * Holds the result of a recharge check: whether this is a first charge, the recharge url, the
 * recharge action as a generic map and optional guide settings. The guide getters fall back to "0"
 * when no guide_config came back.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import app.util4.AppUtils;

public class CheckChargeItem {

    private GuideConfig guide_config;

    @SerializedName("is_first")
    private String isFirst; // 是否第一次充值
    @SerializedName("recharge_url")
    private String rechargeUrl; // 充值地址
    @SerializedName("action")
    private Map<String, Object> action; // 充值动作

    public GuideConfig getGuideConfig() {
        return guide_config;
    }

    /**
     * Returns "0" only when guide_config itself is absent; a present config with no day_times
     * gives null.
     */
    public String getGuideDayTimes() {
        return guide_config == null ? "0" : guide_config.getDayTimes();
    }

    public String getGuideWatchTimes() {
        return guide_config == null ? "0" : guide_config.getWatchTimes();
    }

    public String getIsFirst() {
        return isFirst;
    }

    public String getRechargeAction() {
        // Turns the generic action map back into a JSON string with AppUtils.GSON.
        String res = AppUtils.GSON.toJson(action);
        return res;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public static class GuideConfig {
        private String day_times;
        private String watch_time;
        /**
         * This default survives only when the JSON has no bg_url key; an explicit null value in
         * the JSON replaces it.
         */
        private String bg_url = "https://img.example/fix/sc/shouchong/firstrecharge_background2x.png";

        public String getDayTimes() {
            return day_times;
        }

        public String getFRechargeBG() {
            return bg_url;
        }

        public String getWatchTimes() {
            return watch_time;
        }
    }
}
