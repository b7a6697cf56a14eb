package com.iqiyi.ishow.beans;

import java.util.List;

/**
 * The emotion packs that the server hands out: each pack has a tab name, a display type and its
 * emotions, each a bracketed name such as "[smile]" with its icon url.
 */
public class EmotionDynamicInfo {

    public static class Data {
        public String name;
        public int type;
        public List<Items> items;
    }

    public static class Items {
        public String name;
        public String icon;
    }
}
