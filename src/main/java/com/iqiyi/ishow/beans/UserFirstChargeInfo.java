package com.iqiyi.ishow.beans;

/**
 * The first-charge guide of the live room (app.liveroom3.FirstChargeGuide): whether the user may
 * still take the first-charge offer (is_recharge 1), after how many seconds of watching it is
 * offered (watch_time), how many times a day (show_times) and how many seconds apart
 * (interval_time), and the offer's page (h5_url).
 */
public class UserFirstChargeInfo {
    public int is_recharge;
    public long watch_time;
    public int show_times;
    public long interval_time;
    public String h5_url;
}
