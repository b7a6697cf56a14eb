package com.iqiyi.ishow.beans.topic;

/**
 * The footer row that ends a topic list.
 */
public class TopicLastItem {
    public static final TopicLastItem END_ITEM = new TopicLastItem();
}
