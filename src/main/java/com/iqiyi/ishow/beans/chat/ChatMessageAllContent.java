/*
 * Gson-mapped body of a styled chat message. It holds display and content type codes, a minimum
 * viewer level, background and side images, a list of styled text items, icons, animoji data, an
 * optional game card and a list of platform names from invisible_platforms. Nested classes mirror
 * the nested JSON objects, and one client-side flag is set outside the payload.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMessageAllContent {
    @SerializedName("show_type")
    public int showType;
    /** The lowest user level that may see this message in the public chat. */
    @SerializedName("msg_limit_level")
    public int msgLimitLevel;
    @SerializedName("public_msg_style")
    public String publicMsgStyle;
    @SerializedName("bg")
    public BackgroundColor bg;
    @SerializedName("left_new")
    public SideImg left;
    @SerializedName("right_new")
    public SideImg right;
    @SerializedName("type")
    public int type;
    @SerializedName("content_type")
    public int contentType;
    @SerializedName("items")
    public List<ChatMessageItem> items;
    @SerializedName("top_icon")
    public String topIcon;
    @SerializedName("bottom_icon")
    public String bottomIcon;
    /**
     * remain_seconds is kept as a String, not parsed as a number.
     */
    @SerializedName("remain_seconds")
    public String remainSeconds;
    @SerializedName("text_shadow")
    public String textShadow;

    @SerializedName("animoji_icon")
    public String animojiIcon;
    @SerializedName("animoji_effect")
    public String animojiEffect;

    /**
     * The JSON key is plain data, and its object is read as a game card bean.
     */
    @SerializedName("data")
    public GameCardItem gameCardItem;

    @SerializedName("invisible_platforms")
    public List<String> invisiblePlatforms;

    @SerializedName("actionType")
    public String actionType;

    @SerializedName("user_id")
    public String userId;


    // 客户端标识：是否已完成客户端特效逻辑
    public boolean isEffectShowed = false;

    /**
     * BackgroundColor and SideImg are inner classes, unlike the static ChatMessageItem and
     * GameCardItem, so code that creates them needs an enclosing ChatMessageAllContent.
     */
    public class BackgroundColor {
        @SerializedName("color")
        public String color;
        @SerializedName("url")
        public String url;
        @SerializedName("url_9png")
        public String url9png;
        @SerializedName("scan")
        public int scan;
        @SerializedName("padding")
        public List<Integer> padding;
    }

    public class SideImg {
        @SerializedName("url")
        public String url;

        @SerializedName("rounded")
        public int rounded;
    }

    public static class ChatMessageItem {
        @SerializedName("type")
        public String type;
        @SerializedName("content")
        public String content;
        @SerializedName("show_type")
        public int showType;
        @SerializedName("bold")
        public boolean bold;
        @SerializedName("color")
        public String color;
        /**
         * Here the url key holds a list of strings, unlike the single-string url fields of
         * BackgroundColor and SideImg.
         */
        @SerializedName("url")
        public List<String> urls;
    }

    public static class GameCardItem {
        @SerializedName("game_platform")
        public String gamePlatform;
        @SerializedName("game_zone")
        public String gamezone;
        @SerializedName("game_user_nick")
        public String nickName;
        @SerializedName("game_rank")
        public String gameRank;
        @SerializedName("game_icon")
        public String gameIcon;
        @SerializedName("game_name")
        public String gameName;
    }
}
