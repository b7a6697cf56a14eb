/*
 * Gson binding for a poke panel: a title, how many seconds before the layer closes, the items on
 * offer, and the user's task progress as level lines plus the current level. The nested classes
 * are non-static inner classes, so creating one with new outside Gson needs an enclosing
 * PokeOption.
 */
package com.iqiyi.ishow.beans.poke;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PokeOption {
    @SerializedName("title") public String title;
    @SerializedName("close_layer_second") public int closeSeconds;
    @SerializedName("items") public ArrayList<PokeItem> items;
    @SerializedName("task_user_progress") public TaskUserProgress taskUserProgresses;


    public class TaskUserProgress {
        @SerializedName("level_line") public ArrayList<LevelLines> levelLines;
        @SerializedName("now_level") public int nowLevel;
    }

    public class LevelLines {
        @SerializedName("pic") public String icon;
        @SerializedName("level") public int level;
        @SerializedName("tips") public String toastText;
    }

    public class PokeItem {
        @SerializedName("name") public String name;
        @SerializedName("icon") public String icon;
        @SerializedName("price") public String price;
        @SerializedName("product_id") public String productId;
        /**
         * is_free arrives as a String, not a boolean, so callers compare its text.
         */
        @SerializedName("is_free") public String isFree;
    }
}
