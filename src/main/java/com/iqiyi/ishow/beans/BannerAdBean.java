package com.iqiyi.ishow.beans;

import java.util.List;

/**
 * The ad banners of a page or panel.
 */
public class BannerAdBean {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    /**
     * One banner: its id, its image, the action a tap opens and its link.
     */
    public static class Item {
        private String bannerId;
        private String image;
        private String action;
        private String url;

        public String getBannerId() {
            return bannerId;
        }

        public String getImage() {
            return image;
        }

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }
    }
}
