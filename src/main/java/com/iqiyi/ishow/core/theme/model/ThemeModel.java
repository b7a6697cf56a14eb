/*
 * Describes a visual theme as a flat set of public fields, filled by direct assignment. The fields
 * are a time window in epoch milliseconds (s_time to e_time), colour strings and image file names
 * for the top bar, tabs, search box and bottom navigation, and a dir value. testModel builds one
 * fixed sample theme for a given dir, using getDateTime to compute its window. toString prints
 * only a few of the fields.
 */
package com.iqiyi.ishow.core.theme.model;

import java.util.Calendar;
import java.util.Date;

public class ThemeModel {

    /**
     * Bounds of a time window in milliseconds since the epoch; testModel fills both from
     * getDateTime.
     */
    public long s_time;
    public long e_time;
    public String color_tab_indicator;
    public String tab_title_nor;
    public String tab_title_sel;
    public String home_topbar_bg_1080;
    public String home_topbar_bg_1440;
    public String icon_logo;
    public String icon_follow_nor;
    public String icon_follow_sel;
    public String title_follow_nor;
    public String title_follow_sel;
    public String icon_home_nor;
    public String icon_home_sel;
    public String title_home_nor;
    public String title_home_sel;
    public String icon_message_nor;
    public String icon_message_sel;
    public String title_message_nor;
    public String title_message_sel;
    public String icon_mine_nor;
    public String icon_mine_sel;
    public String title_mine_nor;
    public String title_mine_sel;
    public String icon_topic;
    public String icon_ranking;
    public String icon_search_live;
    public String icon_search_video;
    public String dir;
    public String color_search_text_live;
    public String color_search_background_live;
    public String tab_video_title_sel;
    public String tab_video_title_nor;
    public String tab_live_title_nor;
    public String tab_live_title_sel;
    /**
     * Stored as a string rather than a boolean; testModel sets it to "0".
     */
    public String live_dark_mode;
    public String icon_tab_more_mask;
    public String icon_tab_more;
    public String color_dot;
    public String color_num_tips;
    public String stroke_color_num_tips;
    public String icon_navigation_center;
    public String navigation_item_nor;
    public String navigation_item_sel;
    public String navigation_bg_1080;
    public String navigation_bg_1440;
    public String icon_nearby_nor;
    public String icon_nearby_sel;
    public String title_nearby_nor;
    public String title_nearby_sel;
    public String title_task_sel;
    /**
     * testModel never sets this, so sample models keep the default false.
     */
    public boolean isCustomSkin;

    @Override
    public String toString() {
        // Only four fields are printed, so two models that differ elsewhere can produce identical
        // text.
        return "ThemeModel{" +
                "icon_message_sel='" + icon_message_sel + '\'' +
                ", title_message_nor='" + title_message_nor + '\'' +
                ", isCustomSkin=" + isCustomSkin +
                ", dir='" + dir + '\'' +
                '}';
    }

    /**
     * Returns epoch milliseconds for midnight of the given day in the default time zone. The month
     * argument is zero-based, as Calendar expects, so it is one below the usual month number. The
     * millisecond field is not set and keeps its value from the current time, so the result can be
     * up to 999 ms past midnight.
     */
    private static long getDateTime(int year1, int month, int day) {
        Calendar instance = Calendar.getInstance();
        instance.set(year1, month, day, 0, 0, 0);
        Date date = instance.getTime();
        return date.getTime();
    }

    /**
     * Every asset field gets a fixed bare file name or colour string, and dir is the only
     * caller-supplied value. The home, follow, message, mine and nearby title fields, color_dot,
     * the num-tips colours and title_task_sel are left null.
     */
    public static ThemeModel testModel(String dir) {

        ThemeModel model = new ThemeModel();

        // Months here go through getDateTime, so each is one below the usual month number.
        model.s_time = getDateTime(2021, 7, 20);
        model.e_time = getDateTime(2022, 8, 1);

        model.icon_logo = "icon_logo.png";
        model.color_tab_indicator = "#ffce54";
        model.tab_title_nor = "#ffffff";
        model.tab_title_sel = "#ffce54";

        model.icon_ranking = "icon_ranking.png";
        model.icon_topic = "icon_topic.png";
        model.icon_search_live = "icon_search_live.png";
        model.icon_search_video = "icon_search_video.png";
        model.color_search_text_live = "#99ffffff";
        model.color_search_background_live = "#33ffffff";
        model.home_topbar_bg_1080 = "home_topbar_bg_1080.png";
        model.home_topbar_bg_1440 = "home_topbar_bg_1440.png";
        model.tab_video_title_sel = "#ffffff";
        model.tab_video_title_nor = "#b2ffffff";

        model.tab_live_title_nor = "#333333";
        model.tab_live_title_sel = "#a673ff";
        model.live_dark_mode = "0";

        model.icon_tab_more_mask = "icon_tab_more_mask.png";
        model.icon_tab_more = "icon_tab_more.png";

        model.icon_home_sel = "icon_home_sel.png";
        model.icon_home_nor = "icon_home_nor.png";
        model.icon_message_nor = "icon_message_nor.png";
        model.icon_message_sel = "icon_message_sel.png";
        model.icon_follow_sel = "icon_follow_sel.png";
        model.icon_follow_nor = "icon_follow_nor.png";
        model.icon_nearby_nor = "icon_nearby_nor.png";
        model.icon_nearby_sel = "icon_nearby_sel.png";
        model.icon_mine_nor = "icon_mine_nor.png";
        model.icon_mine_sel = "icon_mine_sel.png";


        model.icon_navigation_center = "icon_navigation_center.png";
        model.navigation_bg_1080 = "navigation_bg_1080.png";
        model.navigation_bg_1440 = "navigation_bg_1440.png";
        model.navigation_item_nor = "#ffffff";
        model.navigation_item_sel = "#ffce54";


        model.dir = dir;
        return model;
    }

}
