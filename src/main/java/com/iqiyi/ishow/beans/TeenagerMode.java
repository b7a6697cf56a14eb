/*
 * Holds teenager-mode limits: an alert count, an alert interval, a lock interval and a list of
 * night-lock range strings. The fields are snake_case, presumably to match JSON keys. Accessors
 * exist for all four, but alert_interval has no setter.
 */
package com.iqiyi.ishow.beans;

import java.util.List;

public class TeenagerMode{

    private int alert_times;
    /**
     * A long, unlike the int lock interval; its unit is not shown here.
     */
    private long alert_interval;
    private int time_lock_interval;
    /**
     * Returned as the same list reference, so callers that change it change this object's state.
     */
    private List<String> night_lock_range;

    public int getAlertTimes() {
        return alert_times;
    }

    public long getAlertInterval() {
        return alert_interval;
    }


    public int getTime_lock_interval() {
        return time_lock_interval;
    }

    public List<String> getNight_lock_range() {
        return night_lock_range;
    }

    public void setAlertTimes(int alert_times){
        this.alert_times = alert_times;
    }

    public void setTime_lock_interval(int time_lock_interval) {
        this.time_lock_interval = time_lock_interval;
    }

    public void setNight_lock_range(List<String> night_lock_range) {
        this.night_lock_range = night_lock_range;
    }

    /**
     * Prints only time_lock_interval and night_lock_range; the alert fields are absent from the
     * output.
     */
    @Override
    public String toString() {
        return "TeenagerMode{" +
                "time_lock_interval=" + time_lock_interval +
                ", night_lock_range=" + night_lock_range +
                '}';
    }
}
