package com.iqiyi.ishow.beans.topic;

/**
 * What a topic page loads: a topic list or one topic's detail.
 */
public class TopicBase {
}
