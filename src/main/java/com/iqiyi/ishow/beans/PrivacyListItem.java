/*
 * Parses a cards array in which each entry pairs an actionType string with a display title.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PrivacyListItem {

    public static class Item {
        public String actionType;
        public String title;
    }

    @SerializedName("cards")
    public ArrayList<Item> cards;
}
