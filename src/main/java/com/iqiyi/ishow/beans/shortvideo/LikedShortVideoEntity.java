package com.iqiyi.ishow.beans.shortvideo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the short videos a user liked.
 */
public class LikedShortVideoEntity {
    @SerializedName("items")
    private List<ShortVideoEntity> items;
    @SerializedName("page_info")
    private PageInfoModel pageInfo;

    public List<ShortVideoEntity> getItems() {
        return items;
    }

    public PageInfoModel getPageInfo() {
        return pageInfo;
    }

    public static class PageInfoModel {
        @SerializedName("page")
        private int page;
        @SerializedName("total")
        private int total;

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }
    }
}
