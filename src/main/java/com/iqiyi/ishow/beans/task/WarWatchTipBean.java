/*
 * Three int display settings for a tip, each 0 when absent.
 */
package com.iqiyi.ishow.beans.task;

public class WarWatchTipBean {

    public int is_show;
    public int tips_show_time;
    public int day_show_times;
}
