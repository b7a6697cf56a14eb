/*
 * Holds one page of topics as Gson maps it from a response: each element of the "items" array
 * becomes a Topic carrying its own video list, alongside paging data and banners. The fields are
 * public and filled by name from the annotations, so the JSON keys shown, not the Java field
 * names, must match the server.
 */
package com.iqiyi.ishow.beans.topic;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.card.BannerItem;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

import java.util.List;

/**
 * Adds the topic page, paging and banner fields to whatever TopicBase already declares.
 */
public class TopicList extends TopicBase {
    /**
     * Stays null when the response has no "items" key; callers reading the list should allow for
     * that.
     */
    @SerializedName("items")
    public List<Topic> topicList;
    @SerializedName("page_info")
    public PageInfo pageInfo;
    @SerializedName("banners")
    public List<BannerItem> banners;

    /**
     * 话题实体
     */
    public class Topic {
        /***
         * 话题名称
         */
        @SerializedName("title")
        public String title;

        /***
         * 话题id
         */
        @SerializedName("topic_id")
        public String topicId;

        /***
         * 热度值
         */
        @SerializedName("hot_score")
        public String hotScore;

        /***
         * 标签url
         */
        @SerializedName("tag_url")
        public String tagUrl;

        /***
         * 视频集
         */
        @SerializedName("videos")
        public List<ShortVideoEntity> videoList;

    }
}
