/*
 * Gson holder for an entry with an id, an expiry text, two image addresses and an int status that
 * isInitCheck reads.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class AudioLiveBg {
    @SerializedName(value = "bg_id")
    private String bgId;
    @SerializedName(value = "expire_desc")
    private String expireTime;//时间文案
    @SerializedName(value = "icon_url")
    private String iconUrl;
    @SerializedName(value = "live_bg_url")
    private String liveBgUrl;
    /**
     * Without an annotation, Gson maps this field from the key status; a missing key leaves 0.
     */
    private int  status;

    public String getBgId() {
        return bgId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLiveBgUrl() {
        return liveBgUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True only when status is 1; a 0 from a missing key, or any other value, gives false.
     */
    public boolean isInitCheck() {
        return status == 1;
    }

    public void setBgId(String bgId) {
        this.bgId = bgId;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLiveBgUrl(String liveBgUrl) {
        this.liveBgUrl = liveBgUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
