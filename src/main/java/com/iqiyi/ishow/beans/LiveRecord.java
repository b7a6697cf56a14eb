package com.iqiyi.ishow.beans;

import java.util.ArrayList;

/**
 * A page of the user's own videos, with how many of them are online.
 */
public class LiveRecord {
    public PageInfo page_info;
    public ArrayList<LiveBase.RecentItems> items;
    public int online_video_count;
}
