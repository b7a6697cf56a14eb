/*
 * Models the dialog shown when sending a gift fails. The top-level dialog_msg holds the texts,
 * colors, images and an optional confirm button. The button's action arrives as a free-form map.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SendGiftFailAlertAction {

    /**
     * Null when the JSON has no dialog_msg, so nothing below it can be read.
     */
    @SerializedName("dialog_msg")
    public DialogMessage dialogMsg;

    public static class DialogMessage {
        /**
         * JSON head_url lands in headBgUrl.
         */
        @SerializedName("head_url")
        public String headBgUrl;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("confirm_action")
        public ConfirmButton confirmActionButton;
        @SerializedName("close_icon")
        public String closeIcon;
        @SerializedName("title_color")
        public String titleColor;
        @SerializedName("bg_url")
        public String bgUrl;
        @SerializedName("content_color")
        public String contentColor;
    }

    public static class ConfirmButton {
        @SerializedName("title")
        public String title;
        @SerializedName("button_icon")
        public String buttonIcon;
        @SerializedName("title_color")
        public String titleColor;
        /**
         * Gson fills an Object-valued map with generic types, so numbers arrive as Double and
         * nested objects as maps.
         */
        @SerializedName("action")
        public Map<String, Object> action;
    }
}
