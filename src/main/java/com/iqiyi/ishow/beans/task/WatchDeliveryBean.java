/*
 * Carries one timestamp whose JSON key expectedTime is read into finishTime.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.annotations.SerializedName;

public class WatchDeliveryBean {

    @SerializedName("expectedTime")
    public long finishTime;

}
