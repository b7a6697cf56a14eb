/*
 * Describes a user's song order as parsed from JSON: status and remain_time are ints, while
 * match_anchors maps to a single Singer object despite its plural key.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.message.SingerMatchResultEntity;

import java.io.Serializable;

public class UserOrderInfo implements Serializable {
    @SerializedName("anchor_id")
    public String anchorId;

    @SerializedName("status")
    public int status;

    @SerializedName("remain_time")
    public int remainTime;

    @SerializedName("song_name")
    public String songName;

    @SerializedName("match_anchors")
    public SingerMatchResultEntity.Singer matchAnchor;

    @SerializedName("anchor_nick_name")
    public String anchorNickName;
}
