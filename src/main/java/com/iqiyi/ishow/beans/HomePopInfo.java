/*
 * Holds a home popup: an id plus an extra payload that adds an action, anchor items, a link and
 * button text to the fields it inherits from SignInfoData.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePopInfo {

    public String id;
    public PopInfo extra;

    /**
     * Inner (non-static) class, so a code-built instance needs an enclosing HomePopInfo.
     */
    public class PopInfo extends SignInfoData {
        @SerializedName("action")
        public String action;
        @SerializedName("items")
        public List<AnchorItem> anchorItems;
        @SerializedName("url")
        public String url;
        @SerializedName("rpage")
        public String rpage;
        @SerializedName("button_text")
        public String buttonText;
        /**
         * Delay kept as text; parse before using it as a number.
         */
        @SerializedName("auto_hide_delay")
        public String autoHideDelay;
    }

    public class AnchorItem {
        public String action;
        public String mark_icon;
        public String pic;
    }
}
