package com.iqiyi.ishow.beans.topic;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

import java.util.List;

/**
 * One topic with a page of its videos.
 */
public class TopicDetail extends TopicBase {
    @SerializedName("topic_id")
    public String topicId;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("cover_image_url")
    public String coverImageUrl;
    /**
     * "1" when the user may shoot a video for this topic.
     */
    @SerializedName("is_can_shoot")
    public String isCanShoot;
    @SerializedName("videos")
    public List<ShortVideoEntity> videoList;
    @SerializedName("page_info")
    public PageInfo pageInfo;
}
