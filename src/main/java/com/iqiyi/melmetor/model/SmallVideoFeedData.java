/*
 * One page of short-video feed items with its page info; being Serializable, it needs PageInfo and
 * each item to support serialization too.
 */
package com.iqiyi.melmetor.model;

import com.iqiyi.ishow.beans.PageInfo;

import java.io.Serializable;
import java.util.List;

public class SmallVideoFeedData implements Serializable {
    public PageInfo page_info;
    public List<SmallVideoFeedItem> items;

}
