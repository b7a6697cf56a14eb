/*
 * Holds one page of music categories, where each MusicCategoryItem groups a list of MusicInfo
 * entries with the MusicListInfo that describes that list, and pageInfo carries the paging data.
 */
package com.iqiyi.ishow.beans.music;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.ArrayList;

public class MusicCategory {

    @SerializedName("items")
    public ArrayList<MusicCategoryItem> items;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    public class MusicCategoryItem {
        @SerializedName("mc_infos")
        public ArrayList<MusicInfo> musicInfos;

        @SerializedName("mc_list_info")
        public MusicListInfo musicListInfo;

        /**
         * Has no SerializedName, so it is filled only from a JSON key literally named isLastItem;
         * otherwise it stays false until code sets it.
         */
        public boolean isLastItem;
    }
}
