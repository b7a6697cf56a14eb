/*
 * Holds four int paging values, which read 0 when unset, and a toString that prints all four of
 * them.
 */
package com.iqiyi.ishow.beans;

public class PageInfo {
    public int page;
    public int page_size;
    public int total;
    public int total_page;

    @Override
    public String toString() {
        return "PageInfo{" +
                "page=" + page +
                ", page_size=" + page_size +
                ", total=" + total +
                ", total_page=" + total_page +
                '}';

    }
}
