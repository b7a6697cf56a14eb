package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The user's fly-screen setting, as the settings page reads and writes it.
 */
public class ResonseForFlyScreenStatus {
    @SerializedName("fly_screen")
    private int flyScreenStatus;

    public int getFlyScreenStatus() {
        return flyScreenStatus;
    }
}
