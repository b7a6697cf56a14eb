/*
 * Carries a status string and a fan level. fansLevel starts at -1, so a JSON without fans_level
 * leaves -1, distinguishable from a real 0.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class Status {
    @SerializedName("status")
    public String status;

    @SerializedName("fans_level")
    public int fansLevel = -1;
}
