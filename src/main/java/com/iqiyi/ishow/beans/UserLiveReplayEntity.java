/*
 * Paged replay list parsed by field name: page_info carries the paging counters and items the
 * RetryVideoItem entries.
 */
package com.iqiyi.ishow.beans;

import java.util.List;

public class UserLiveReplayEntity {

    public PageInfoBean page_info;

    public List<RetryVideoItem> items;

    public static class PageInfoBean {
        public int total_page;
        public int total;
        public int page_size;
        public int page;
    }
}
