/*
 * Gson binding for a gift's detail card: title, help dialog text, styled description lines, and
 * the actions attached to the card, its question button and its description button.
 */
package com.iqiyi.ishow.beans.present;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class GiftDesDetailInfo {

    @SerializedName("title")
    public String title;

    @SerializedName("dialog_title")
    public String dialogTitle;

    @SerializedName("dialog_content")
    public String dialogContent;
    /**
     * A string flag from show_dialog_btn, not a boolean, so callers compare its text.
     */
    @SerializedName("show_dialog_btn")
    public String isShowHelpBtn;

    @SerializedName("description_btn_url")
    public String description_btn_url;

    @SerializedName("items")
    public ArrayList<DesItem> desItems;
    /**
     * Actions stay generic maps because their keys vary; Gson fills nested objects as maps and
     * JSON numbers as Double.
     */
    @SerializedName("action")
    public Map<String,Object> action;
    @SerializedName("question_action")
    public Map<String,Object> question_action;

    @SerializedName("upgrade_progress_loc")
    public String upgrade_progress_loc;

    @SerializedName("description_action")
    public Action description_action;


    public static class Action {
        public String url;

        public String actionType;
    }

    /**
     * One styled description line; color, size, top and in-line values all arrive as strings.
     */
    public static class DesItem {
        @SerializedName("action")
        public Map<String,Object> action;
        @SerializedName("left_icon")
        public String leftIcon;
        @SerializedName("content")
        public String content;
        @SerializedName("font_color")
        public String font_color;
        @SerializedName("top")
        public String top;
        @SerializedName("font_size")
        public String font_size;
        @SerializedName("in_line")
        public String in_line;
    }

}
