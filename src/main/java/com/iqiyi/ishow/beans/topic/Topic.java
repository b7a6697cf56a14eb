package com.iqiyi.ishow.beans.topic;

import com.google.gson.annotations.SerializedName;

/**
 * A topic to pick or open; is_more marks the "more topics" entry.
 */
public class Topic {
    @SerializedName("title")
    public String title;
    @SerializedName("topic_id")
    public String topicId;
    @SerializedName("topic_icon")
    public String topicIcon;
    @SerializedName("is_more")
    public boolean is_more;
}
