/*
 * Describes a room pop-up parsed from JSON. It holds the target user and room, a show_type (0 when
 * absent), text items, a background, a button, a level badge, an effect URL and a page tag. Any
 * missing object or list stays null, so callers must check items, bg, buttonInfo and leveInfo
 * before use.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomPopBean {
    @SerializedName("user_id")
    public String user_id;

    @SerializedName("room_id")
    public String room_id;

    @SerializedName("show_type")
    public int show_type;

    @SerializedName("items")
    public List<ItemsBean> items;
    @SerializedName("bg")
    public BgBean bg;

    @SerializedName("button_info")
    public ButtonInfo buttonInfo;

    @SerializedName("rpage")
    public String rpage;

    @SerializedName("effect_url")
    public String effect_url;

    /**
     * The field name leveInfo differs from its JSON key level_info; the annotation binds them.
     */
    @SerializedName("level_info")
    public LvlInfo leveInfo;

    public static class ButtonInfo{

        @SerializedName("content")
        public String content;

        @SerializedName("action")
        public String action;

        @SerializedName("color")
        public String color;

        @SerializedName("bgColor")
        public String bgColor;
    }

    public static class BgBean {
        @SerializedName("url")
        public String url;
    }

    /**
     * One styled text piece of the pop-up; type and color arrive as raw strings.
     */
    public static class ItemsBean {
        @SerializedName("content")
        public String content;
        @SerializedName("type")
        public String type;
        @SerializedName("color")
        public String color;
    }

    /**
     * currentLevel defaults to 0 when the key is missing.
     */
    public static class LvlInfo{
        @SerializedName("current_level")
        public int currentLevel;


        @SerializedName("level_color")
        public String color;
    }
}
