package com.iqiyi.ishow.beans.task;

/**
 * One reward of a task or level: its name, count and icon, and the frame, corner and background
 * art of its cell in the v2 and v3 styles (v3 adds the official price and its colour).
 */
public class MultiClassReward {
    public String name;
    public String num;
    public String icon;
    public String corner_icon_v2;
    public String frame_v2;
    public String bg_v2;
    public String corner_icon_v3;
    public String frame_v3;
    public String bg_v3;
    public String official_price_v3;
    public String official_font_color_v3;
}
