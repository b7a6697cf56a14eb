/*
 * Gson binding for a gift's brand section: a title and entries, each with title image, avatar,
 * nickname and an action naming a user id; unannotated fields use their own names as JSON keys.
 */
package com.iqiyi.ishow.beans.present;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftBrandInfo {
    public List<Items> items;
    public String title;

    public static class Items {
        @SerializedName("title_url")
        public String titleUrl;
        public Action action;
        @SerializedName("user_icon")
        public String userIcon;
        public String nickname;
    }

    public static class Action {
        @SerializedName("user_id")
        public String userId;
        public String actionType;
    }
}
