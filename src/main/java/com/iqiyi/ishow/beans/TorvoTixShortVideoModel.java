package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

import java.util.List;

/**
 * One page of an anchor's short videos on the personal space.
 */
public class TorvoTixShortVideoModel {
    private List<VideoItem> items;
    @SerializedName("page_info")
    private PageInfo pageInfo;

    public List<VideoItem> getItems() {
        return items;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public static class VideoItem extends ShortVideoEntity {
    }
}
