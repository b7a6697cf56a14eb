package com.iqiyi.ishow.beans;

import java.util.List;

/**
 * The room's rule pages (heat, gift points...): one tab each, with its title, its picture urls and,
 * for the "hot_value" tab, the room's heat values.
 */
public class LiveRoomRuleDescInfo {
    public List<TableItemInfo> items;

    public static class TableItemInfo {
        public String biz_type;
        public String title;
        public List<String> pic;
        public HotInfo hot_value;
    }

    public static class HotInfo {
        public String fixed_hot_value;
        public String total_hot_value;
        public String float_hot_value;
    }
}
