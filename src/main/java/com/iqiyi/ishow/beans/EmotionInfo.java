package com.iqiyi.ishow.beans;

import java.util.List;

/**
 * The emotion packages the server offers, under a version string.
 */
public class EmotionInfo {
    public String v;
    public List<PackageItem> packageItems;

    /**
     * One package: its folder name, its zip's url and signature, and its tab (1 normal, 2 noble,
     * 3 guard).
     */
    public static class PackageItem {
        public String name;
        public String package_url;
        public String sign;
        public int type;
    }
}
