/*
 * Holds a user's sound card record: audio URL, audit status, duration and remaining count, with
 * accessors that only read and write the fields.
 */
package com.iqiyi.ishow.beans.soundcard;

import com.google.gson.annotations.SerializedName;

public class SoundCard {

    /**
     * Has no annotation, so Gson binds it from the userId key, while the other fields use the
     * snake_case keys named in their annotations.
     */
    private String userId;
    @SerializedName("sound_url")
    private String soundUrl;
    @SerializedName("audit_status")
    private int auditStatus;
    /**
     * Bound from the duration key as an int and left at 0 when that key is absent.
     */
    private int duration;
    //剩余生成卡片次数
    @SerializedName("remaining_count")
    private int remainingCount;


    public int getAuditStatus() {
        return auditStatus;
    }

    public int getDuration() {
        return duration;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRemainingCount(int remainingCount) {
        this.remainingCount = remainingCount;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
