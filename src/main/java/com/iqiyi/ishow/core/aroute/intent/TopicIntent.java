/*
 * Carries a topic id and an int source; the two named source values are FROM_VIDEO_TOPIC (0) and
 * FROM_SQUARRE_TOPIC (1).
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;

public class TopicIntent extends BaseIntent {
    public static final int FROM_VIDEO_TOPIC = 0;
    public static final int FROM_SQUARRE_TOPIC = 1;

    public TopicIntent() {
    }

    /**
     * Sets from to FROM_VIDEO_TOPIC explicitly; the no-argument constructor reaches the same
     * value, 0, through the int default.
     */
    public TopicIntent(String topic_id) {
        this.topic_id = topic_id;
        this.from = FROM_VIDEO_TOPIC;
    }

    public TopicIntent(int from) {
        this.from = from;
    }

    public TopicIntent(String topic_id, int from) {
        this.topic_id = topic_id;
        this.from = from;
    }

    private String topic_id;
    private int from;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
