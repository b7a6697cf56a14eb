package com.iqiyi.ishow.beans;

import java.util.List;

/**
 * An emotion package's config.json, tagged with the package it came from and its folder.
 */
public class EmotionConfig {
    public String name;
    /**
     * 1: no level needed, 2: the user level must reach each emotion's level, 3: the noble level must.
     */
    public int type;
    public List<EmotionsBean> emotions;
    public transient EmotionInfo.PackageItem packageItem;
    public transient String configFilePath;

    public static class EmotionsBean {
        public String emotionName;
        public String pictureName;
        public int level;
    }
}
