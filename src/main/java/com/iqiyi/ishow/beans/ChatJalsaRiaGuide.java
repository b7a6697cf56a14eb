/*
 * Holds a guide banner's look and its button: background colors, text color, icon, text and a
 * nested ButtonBean with its own colors, text, action and url. Both classes can be built straight
 * from a JSON string by their objectFromData factories, which use a plain Gson and so match JSON
 * keys to the field names as written.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ChatJalsaRiaGuide implements Serializable {

    /**
     * A list of color strings, unlike ButtonBean.bg_color, which is a single string.
     */
    private List<String> bg_color;
    private ButtonBean button;
    private String color;
    private String icon;
    private String text;

    /**
     * Makes a fresh Gson on each call; Gson returns null for a null or empty string and throws
     * JsonSyntaxException on malformed JSON.
     */
    public static ChatJalsaRiaGuide objectFromData(String str) {
        return new Gson().fromJson(str, ChatJalsaRiaGuide.class);
    }

    public List<String> getBg_color() {
        return bg_color;
    }

    public void setBg_color(List<String> bg_color) {
        this.bg_color = bg_color;
    }

    public ButtonBean getButton() {
        return button;
    }

    public void setButton(ButtonBean button) {
        this.button = button;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static class ButtonBean {

        private String action;
        private String bg_color;
        private String color;
        private String text;
        private String url;

        /**
         * Parses a standalone button JSON string the same way the outer factory parses the whole
         * guide.
         */
        public static ButtonBean objectFromData(String str) {
            return new Gson().fromJson(str, ButtonBean.class);
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
