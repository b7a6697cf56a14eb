/*
 * Plain Gson bean for an hourly rank countdown, holding the end time, a buffer, rank texts and a
 * show flag; toString prints every field, with rank last.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMsgHourCountdownInfo {

    @SerializedName("countdown_prefix_desc")
    public String countdownPrefixDesc;

    /**
     * Stored as a long, unlike the int buffer, so large second values keep their full range.
     */
    @SerializedName("end_seconds")
    public long endSeconds;

    @SerializedName("buffer_seconds")
    public int bufferSeconds;

    @SerializedName("rank")
    public String rank;

    @SerializedName("rank_desc")
    public String rankDesc;

    @SerializedName("rank_score_desc")
    public String rankScoreDesc;

    /**
     * The field name is rewardSesc but it binds the JSON key reward_desc; readers and toString use
     * this spelling.
     */
    @SerializedName("reward_desc")
    public String rewardSesc;

    @SerializedName("rank_change_type")
    public String rankChangeType;

    /**
     * An int flag, not a boolean, so Gson reads the JSON number directly.
     */
    @SerializedName("is_show_countdown")
    public int isShowCountdown;

    @Override
    public String toString() {
        // The field order here differs from the declaration order: rank comes last.
        return "ChatMsgHourCountdownInfo{" +
                "countdownPrefixDesc='" + countdownPrefixDesc + '\'' +
                ", endSeconds=" + endSeconds +
                ", bufferSeconds=" + bufferSeconds +
                ", rankDesc='" + rankDesc + '\'' +
                ", rankScoreDesc='" + rankScoreDesc + '\'' +
                ", rewardSesc='" + rewardSesc + '\'' +
                ", rankChangeType='" + rankChangeType + '\'' +
                ", isShowCountdown=" + isShowCountdown +
                ", rank='" + rank + '\'' +
                '}';
    }
}
