package com.iqiyi.ishow.beans;

/**
 * One switch of the settings page that the server lists: its type (e.g. "gift_effect") and the
 * title and description it shows.
 */
public class UserSettingList {
    private String type;
    private Item item;

    public String getType() {
        return type;
    }

    public Item getItem() {
        return item;
    }

    public static class Item {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
