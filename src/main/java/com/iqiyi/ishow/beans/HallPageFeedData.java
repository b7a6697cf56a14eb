/*
 * Holds one page of hall feed items plus page info.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HallPageFeedData implements Serializable {

    /**
     * Type constant for a normal feed item.
     */
    public static int     NORMAL_ITEM =    0;               // 正常的类型


    /**
     * Starts as an empty list, so a newly constructed instance never has a null list before
     * parsing.
     */
    @SerializedName("items")
    public ArrayList<HallPageFeedItem> mFeedList = new ArrayList<HallPageFeedItem>();

    public PageInfo page_info;


}
