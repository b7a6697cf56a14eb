package com.iqiyi.ishow.beans;

/**
 * 电话券的数量entity
 */

public class BelriTiaEntity {
    /**
     * No SerializedName is used, so the JSON keys are "video" and "audio". Absent keys leave 0.
     */
    public int video;//视频电话券数量
    public int audio;//语音电话券数量
}
