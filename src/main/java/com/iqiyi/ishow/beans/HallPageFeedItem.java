package com.iqiyi.ishow.beans;

import java.io.Serializable;

/**
 * One live room of the hall feed: its room and anchor, cover and online count.
 */
public class HallPageFeedItem implements Serializable {
    public String room_id;
    public String user_id;
    public String nick_name;
    public String live_image;
    public String online_num;
}
