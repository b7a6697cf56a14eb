/*
 * Holds sender and receiver ids, sender details, merge timing and display texts parsed by Gson.
 * The four unannotated fields take JSON keys equal to their names, and mergedDurationSeconds is a
 * long that stays 0 when absent.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class VallaRexExtBean {

    @SerializedName("from_uid")
    public String fromUid;
    @SerializedName("from_user_icon")
    public String fromUserIcon;
    @SerializedName("from_user_nickname")
    public String fromUserNickName;
    @SerializedName("merged_timestamp")
    public String mergedTimeStamp;
    @SerializedName("merged_duration_seconds")
    public long mergedDurationSeconds;
    @SerializedName("biz_type")
    public String bizType;
    public String enable_jump;
    public String big_left_top_text;
    public String small_left_top_text;
    public String small_left_bottom_text;

    @SerializedName("to_uid")
    public String toUid;
}
