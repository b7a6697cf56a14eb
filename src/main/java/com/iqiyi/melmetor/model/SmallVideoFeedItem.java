/*
 * Short-video feed entry that extends HallPageFeedItem with anchor, live, share and video fields;
 * all of them, including status and start_time, are kept as strings.
 */
package com.iqiyi.melmetor.model;

import com.iqiyi.ishow.beans.HallPageFeedItem;

public class SmallVideoFeedItem extends HallPageFeedItem {
    public String anchor_icon;
    public String anchor_id;
    public String anchor_name;
    public String id;
    public String live_id;
    public String share_url;
    public String start_time;
    public String status;
    public String title;
    public String video_type;
    public String wp_url;

}
