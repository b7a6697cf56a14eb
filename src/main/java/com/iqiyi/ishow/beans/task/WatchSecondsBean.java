/*
 * Watch-time task state: expected finish time, cumulative seconds, a status code and a rewards
 * object, each read from the JSON key named in its annotation.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;

public class WatchSecondsBean {

    // 预期完成时间
    @SerializedName("expectedTime")
    public long finishTime;
    /**
     * An int, so a missing key reads as 0 seconds.
     */
    @SerializedName("cumulativeSeconds")
    public int cumulativeSeconds;
    @SerializedName("taskStatus")
    public int taskStatus;
    @SerializedName("watch_seconds_rewards")
    public LiveRoomInfoItem.WatchSecondsRewards watchSecondsRewards;

}
