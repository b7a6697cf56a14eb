package com.iqiyi.ishow.beans.message;

import java.util.List;

/**
 * The banners hung over the message list.
 */
public class PendentEntity {
    public List<Banner> items;

    public static class Banner {
        public String coverUrl;
        public String actionStr;
    }
}
