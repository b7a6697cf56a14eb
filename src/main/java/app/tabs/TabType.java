/*
 * Lists the home tab kinds, each carrying an integer code, and keeps static lookup tables that are
 * shared across the app. tabIdMap turns a code back into its constant. selectedIndex, tabIndexMap
 * and hotspotTabMap are mutable static state and start at -1 or empty.
 */
package app.tabs;

import java.util.HashMap;

import org.velreren.video.module.qypage.exbean.hotspot.HotspotTabEntity;

/**
 * 首页Tab类型枚举
 */
public enum TabType {
    /**
     * 关注Tab
     */
    TAB_FOLLOW(145),

    /**
     * 推荐Tab
     */
    TAB_RECOMMEND(146),

    /**
     * 小视频Tab
     */
    TAB_LITTLE_VIDEO(147),

    /**
     * Vlog Tab (已废弃)
     */
    @Deprecated
    TAB_VLOG(148),

    /**
     * 直播Tab (已废弃)
     */
    @Deprecated
    TAB_LIVE(149),

    /**
     * 频道Tab
     */
    TAB_CHANNEL(150),

    /**
     * 全屏滑滑Tab
     */
    TAB_FULL_SCREEN_HUALA(151),

    /**
     * 瀑布流Tab
     */
    TAB_WATER_FALL(152),

    /**
     * 全屏推荐Tab
     */
    TAB_FULL_SCREEN_REC(153),

    /**
     * RN页面Tab
     */
    TAB_RN(134),

    /**
     * RN2页面Tab
     */
    TAB_RN2(135),

    /**
     * H5页面Tab
     */
    TAB_H5(136);

    /**
     * 当前选中的Tab索引
     */
    public static int selectedIndex = -1;

    /**
     * Tab类型到索引的映射
     */
    public static HashMap<TabType, Integer> tabIndexMap = new HashMap<>();

    /**
     * 热点Tab映射
     */
    public static HashMap<Integer, HotspotTabEntity> hotspotTabMap = new HashMap<>();

    /**
     * Tab ID到类型的映射
     */
    public static final HashMap<Integer, TabType> tabIdMap = new HashMap<Integer, TabType>();

    static {
        // The static block runs after every constant has been constructed, so code is already set.
        // All twelve codes are distinct, so no entry overwrites another, and looking up an unknown
        // code such as 140 returns null.
        tabIdMap.put(TAB_FOLLOW.code, TAB_FOLLOW);
        tabIdMap.put(TAB_RECOMMEND.code, TAB_RECOMMEND);
        tabIdMap.put(TAB_LITTLE_VIDEO.code, TAB_LITTLE_VIDEO);
        tabIdMap.put(TAB_VLOG.code, TAB_VLOG);
        tabIdMap.put(TAB_LIVE.code, TAB_LIVE);
        tabIdMap.put(TAB_CHANNEL.code, TAB_CHANNEL);
        tabIdMap.put(TAB_FULL_SCREEN_HUALA.code, TAB_FULL_SCREEN_HUALA);
        tabIdMap.put(TAB_WATER_FALL.code, TAB_WATER_FALL);
        tabIdMap.put(TAB_FULL_SCREEN_REC.code, TAB_FULL_SCREEN_REC);
        tabIdMap.put(TAB_RN.code, TAB_RN);
        tabIdMap.put(TAB_RN2.code, TAB_RN2);
        tabIdMap.put(TAB_H5.code, TAB_H5);
    }

    /**
     * This is the key tabIdMap uses; codes run from 134 to 136 and from 145 to 153.
     */
    public final int code;

    TabType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
