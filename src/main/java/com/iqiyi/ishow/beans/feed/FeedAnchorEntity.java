package com.iqiyi.ishow.beans.feed;

/**
 * The reply data of feeding the anchor; callers read only its code and message.
 */
public class FeedAnchorEntity {
}
