/*
 * Wraps the items list; each FansDanmuItem holds title, level and unlock as Strings and a colour
 * read from bg_color.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可参加的粉丝亲密度弹幕等级
 */
public class FansDanmuLevels {

    @SerializedName("items")
    public List<FansDanmuItem> items;

    public static class FansDanmuItem {
        public String title;//称号
        public String level;//等级
        public String unlock;//解锁
        /**
         * The colour stays the raw bg_color string; nothing here parses it.
         */
        @SerializedName("bg_color")
        public String color;

    }

}
