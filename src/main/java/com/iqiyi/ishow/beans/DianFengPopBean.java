/*
 * Holds the old and new peak effect urls and the old season description for a pop-up.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class DianFengPopBean {

    @SerializedName(value = "old_peak_effect_url")
    public String oldPeakEffectUrl;

    @SerializedName(value = "new_peak_effect_url")
    public String newPeakEffectUrl;

    @SerializedName(value = "old_peak_season_desc")
    public String oldPeakSeasonDesc;

}
