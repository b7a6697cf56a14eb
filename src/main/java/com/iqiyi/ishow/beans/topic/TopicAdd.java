package com.iqiyi.ishow.beans.topic;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.List;

/**
 * A page of topics that a new post can join.
 */
public class TopicAdd {
    @SerializedName("items")
    public List<Topic> topicList;
    @SerializedName("page_info")
    public PageInfo pageInfo;
}
