/*
 * Holds one square page response parsed from JSON. It carries banners, feed items, tabs, topic
 * tags and a set of rank picture addresses, each mapped from the JSON key named in its annotation.
 */
package com.iqiyi.ishow.beans.calritec;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.card.BannerItem;

import java.util.ArrayList;

public class SquareFeedBean {

    @SerializedName("banners")
    private ArrayList<BannerItem> bannerList;
    @SerializedName("items")
    private ArrayList<FeedItem> feedItemList;
    @SerializedName("tabs")
    private ArrayList<TabItem> tabItemList;
    @SerializedName("hash_tags")
    private ArrayList<TopicItem> topicItems;
    /**
     * Has a getter but no setter, so only deserialization or reflection fills it.
     */
    @SerializedName("pic_urls")
    private PicUrlsBean picUrlsBean;

    public ArrayList<BannerItem> getBannerList() {
        return bannerList;
    }

    public ArrayList<FeedItem> getFeedItemList() {
        return feedItemList;
    }

    public PicUrlsBean getPicUrlsBean() {
        return picUrlsBean;
    }

    public ArrayList<TabItem> getTabItemList() {
        return tabItemList;
    }

    public ArrayList<TopicItem> getTopicItems() {
        return topicItems;
    }

    public void setBannerList(ArrayList<BannerItem> bannerList) {
        this.bannerList = bannerList;
    }

    public void setFeedItemList(ArrayList<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
    }

    public void setTabItemList(ArrayList<TabItem> tabItemList) {
        this.tabItemList = tabItemList;
    }

    public void setTopicItems(ArrayList<TopicItem> topicItems) {
        this.topicItems = topicItems;
    }

    public static class TabItem {
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
    }

    /**
     * A non-static inner class, like PicUrlsBean, so code that creates one directly needs an
     * enclosing SquareFeedBean instance.
     */
    public class TopicItem {
        @SerializedName("tag_url")
        private String icon;
        @SerializedName("title")
        private String title;
        @SerializedName("topic_id")
        private String topicId;

        /**
         * Has no SerializedName, so it maps to the JSON key "isMore". It stays false unless that
         * key or setMore sets it.
         */
        public boolean isMore;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getTopicId() {
            return topicId;
        }

        public boolean isMore() {
            return isMore;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMore(boolean more) {
            isMore = more;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }
    }

    public class PicUrlsBean {
        @SerializedName("rank_header")
        public String rankHeader;
        /**
         * Reads the key exactly as spelled, rnak_tip_entry. Changing the annotation's text would
         * stop this field from being filled by the same data.
         */
        @SerializedName("rnak_tip_entry")
        public String rankTipEntry;
        @SerializedName("rank_tips")
        public String rankTips;
    }
}
