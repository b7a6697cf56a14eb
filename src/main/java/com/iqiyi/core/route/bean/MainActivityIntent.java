/*
 * Extends the base routing payload with main-screen options: tab and sub-tab indexes, menu types,
 * guide and live-room flags, a top flag and several string values. Each constructor fills one
 * common combination of fields and leaves the rest at their defaults, and everything else goes
 * through setters. Getters return fields exactly as stored, with no validation or fallback values.
 */
package com.iqiyi.core.route.bean;

/**
 * Routing parameters for the main screen. Unset ints stay 0, strings null and flags false, except
 * melmetor_new_guide.
 */
public class MainActivityIntent extends BaseIntent {
    private String from; //来源
    private String qdsource;
    private String svideo_describe;
    private String svideo_thumbnail;
    private String startwithaction;

    private String videotopic;
    private int tab;
    private int sub_tab;
    private String menu_type;
    private String sub_menu_type; //二级分类
    private boolean showguid; //是否显示引导
    private boolean melmetor_liveroom;
    /**
     * Starts as true, so only the four-argument constructor or setMelmetor_new_guide can turn it
     * off.
     */
    private boolean melmetor_new_guide = true;
    private boolean isExternal; // inApp or external
    /**
     * Read through toTop rather than through a getter named after the field.
     */
    private boolean top = false; //是否切换到顶部
    private String match_download_tip;
    private String project_json_path;

    public MainActivityIntent() {
    }

    public MainActivityIntent(int tab) {
        this.tab = tab;
    }

    public MainActivityIntent(int tab, String menu_type) {
        this.tab = tab;
        this.menu_type = menu_type;
    }

    /**
     * The argument order is tab, menu_type, sub_tab; the body assigns menu_type first, which has
     * no effect on the result.
     */
    public MainActivityIntent(int tab, String menu_type, int sub_tab) {
        this.menu_type = menu_type;
        this.tab = tab;
        this.sub_tab = sub_tab;
    }

    /**
     * Only constructor that sets melmetor_new_guide, taking it from the second argument; tab stays
     * 0 and menu_type stays null here.
     */
    public MainActivityIntent(boolean isliveroom, boolean isMelmetorNewGuideLayer, String startwithaction, boolean showguid) {
        this.melmetor_liveroom = isliveroom;
        this.melmetor_new_guide = isMelmetorNewGuideLayer;
        this.startwithaction = startwithaction;
        this.showguid = showguid;
    }

    /**
     * Sets only the two strings; tab remains 0 and melmetor_new_guide remains true.
     */
    public MainActivityIntent(String from, String qdsource) {
        this.from = from;
        this.qdsource = qdsource;
    }

    /**
     * Reads the public block field declared in BaseIntent, the same value the inherited getter
     * returns, so isValidForCount behaves as in the base class.
     */
    @Override
    public String getBlock() {
        return this.block;
    }

    public String getFrom() {
        return this.from;
    }

    public String getMatchDownloadTip() {
        return this.match_download_tip;
    }

    public String getMenu_type() {
        return this.menu_type;
    }

    public String getProject_json_path() {
        return this.project_json_path;
    }

    public String getQdsource() {
        return this.qdsource;
    }

    public String getStartwithaction() {
        return this.startwithaction;
    }

    public String getSubMenuType() {
        return this.sub_menu_type;
    }

    public int getSub_tab() {
        return this.sub_tab;
    }

    public String getSvideo_describe() {
        return this.svideo_describe;
    }

    public String getSvideo_thumbnail() {
        return this.svideo_thumbnail;
    }

    public int getTab() {
        return this.tab;
    }

    public String getVideotopic() {
        return this.videotopic;
    }

    /**
     * Reports the flag set only through setExternal; it is false on every constructor path.
     */
    public boolean isExternal() {
        return this.isExternal;
    }

    public boolean isMelmetor_liveroom() {
        return this.melmetor_liveroom;
    }

    public boolean isMelmetor_new_guide() {
        return this.melmetor_new_guide;
    }

    public boolean isShowguid() {
        return this.showguid;
    }

    /**
     * Writes the same inherited block field as the base setter.
     */
    @Override
    public void setBlock(String block) {
        this.block = block;
    }

    public void setExternal(boolean external) {
        this.isExternal = external;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMatchDownloadTip(String match_download_tip) {
        this.match_download_tip = match_download_tip;
    }

    public void setMenu_type(String menu_type) {
        this.menu_type = menu_type;
    }

    public void setProject_json_path(String project_json_path) {
        this.project_json_path = project_json_path;
    }

    public void setQdsource(String qdsource) {
        this.qdsource = qdsource;
    }

    public void setMelmetor_liveroom(boolean melmetor_liveroom) {
        this.melmetor_liveroom = melmetor_liveroom;
    }

    public void setMelmetor_new_guide(boolean melmetor_new_guide) {
        this.melmetor_new_guide = melmetor_new_guide;
    }

    public void setShowguid(boolean showguid) {
        this.showguid = showguid;
    }

    public void setStartwithaction(String startwithaction) {
        this.startwithaction = startwithaction;
    }

    public void setSubMenuType(String sub_menu_type) {
        this.sub_menu_type = sub_menu_type;
    }

    public void setSub_tab(int sub_tab) {
        this.sub_tab = sub_tab;
    }

    public void setSvideo_describe(String svideo_describe) {
        this.svideo_describe = svideo_describe;
    }

    public void setSvideo_thumbnail(String svideo_thumbnail) {
        this.svideo_thumbnail = svideo_thumbnail;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setVideotopic(String videotopic) {
        this.videotopic = videotopic;
    }

    /**
     * Returns the flag stored by setTop, which is false unless set.
     */
    public boolean toTop() {
        return this.top;
    }
}
