/*
 * Holds the parameters of one route jump as parsed from JSON with Gson: the target type, anchor,
 * room, user and URL ids, tab choices, rpage, block and rseat, and H5 display settings in a
 * WebLoadParam. Almost every member is a plain getter or setter with no checks, so a null field
 * means the key was absent or never set. Fields marked @SerializedName take their JSON key from
 * the annotation, not from the field name. Only getTag derives a value; every other getter returns
 * its field as stored.
 */
package com.iqiyi.ishow.core.aroute.bean;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.RankTabBean;

import java.util.List;

import app.util4.DateUtils2;

public class BaseJump {


    private String rpage;
    private String block;
    private String rseat;

    /**
     * Reads match_download_tip, which has no setter in this class, so its value comes only from
     * deserialization.
     */
    public String getMatchDownloadTip() {
        return match_download_tip;
    }

    private String match_download_tip;
    /**
     * Gson reads this from the JSON key "type". There is no setter, so after parsing the jump kind
     * can only be read through getType.
     */
    @SerializedName("type")
    private String type;
    private String anchor_id;
    private String room_id;
    private String title;
    private String desc;
    /**
     * Starts false and stays false when the JSON lacks the key, because Gson builds the object
     * through the implicit no-argument constructor, which runs field initializers. Read it with
     * toTop and change it with setTop.
     */
    private boolean top = false;
    private String isCover;
    private String user_id;
    private String url;
    private String appurl;
    private String tab;
    /**
     * Unlike tab, which is a String, sub_tab is an int and reads 0 when absent.
     */
    private int sub_tab;
    /**
     * Defaults to -1 so a missing key can be told apart from any value the JSON supplies,
     * including 0. The accessors are named getIsWebpage and setIsWebpage, but Gson binds by field,
     * so the JSON key is still is_webpage.
     */
    private int is_webpage=-1;
    private String full_level_pop;

    private String sub_menu_type;
    private String menu_type;
    private String high_bonus_pop;

    private String alink;
    private int follow_from=0;
    private String dim;

    private String msg;
    private String sign;
    @SerializedName("ext_str")
    private String extStr;
    private String actionType;
    @SerializedName("login_uid")
    private String loginUid;

    @SerializedName("is_full_screen")
    private String isFullScreen;
    private String from_type;
    /**
     *hRatio  高度比例
     *bgColor  背景颜色
     *loadingColor  loading颜色
     */
    private double hRatio;
    private String bgColor ;
    private String loadingColor ;


    public String getAlink() {
        return alink;
    }

    public void setAlink(String alink) {
        this.alink = alink;
    }
    public String getManage_url() {
        return manage_url;
    }
    public void setManage_url(String manage_url) {
        this.manage_url = manage_url;
    }
    public int getSub_tab() {
        return sub_tab;
    }

    public void setSub_tab(int sub_tab) {
        this.sub_tab = sub_tab;
    }

    private String manage_url;
    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }

    public int getFollow_from() {
        return follow_from;
    }

    public void setFollow_from(int follow_from) {
        this.follow_from = follow_from;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }






    private String topic_id;



    private String tab_type;


    /**
     * Gson fills this from the "rank_tab" array. It stays null when the key is missing, and
     * getRankTab hands back this same list, not a copy.
     */
    @SerializedName("rank_tab")
    private List<RankTabBean> rankTab;

    private String params;

    private String tag;
    private String showGiftPanel;
    @SerializedName("live_id")
    private String liveId;

    @SerializedName("to_uid")
    private String toUid;
    private String giftId;
    /**
     * Mapped from "is_show_rank_total". As an int, it reads 0 when the key is absent.
     */
    @SerializedName("is_show_rank_total")
    private int showRankTotal;

    /**
     * The JSON key is "is_initiative", while the field and its accessors are spelled isIntivative.
     * Search by that spelling when tracing uses.
     */
    @SerializedName("is_initiative")
    private int isIntivative;

    public String getLive_cate_name() {
        return live_cate_name;
    }

    public void setLive_cate_name(String live_cate_name) {
        this.live_cate_name = live_cate_name;
    }

    private String live_cate_name;


    /**
     * Mapped from "is_female". It reads 0 when the key is absent.
     */
    @SerializedName("is_female")
    private int isFemale;

    public String getAuto_get() {
        return auto_get;
    }

    public void setAuto_get(String auto_get) {
        this.auto_get = auto_get;
    }

    private String auto_get;
    private String img;
    /**
     * A long with no initializer, so it is 0 unless the JSON or setValue supplies a number.
     */
    private long value;

    public String getIsFullScreen() {
        return isFullScreen;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }


    public String getHigh_bonus_pop() {
        return high_bonus_pop;
    }
    public void setHigh_bonus_pop(String high_bonus_pop) {
        this.high_bonus_pop = high_bonus_pop;
    }

    public void setIsWebpage(int is_webpage) {
        this.is_webpage = is_webpage;
    }

    public String getFull_level_pop() {
        return full_level_pop;
    }

    public String getMenu_type() {
        return menu_type;
    }

    public void setMenu_type(String menu_type) {
        this.menu_type = menu_type;
    }

    public String getSubMenuType() {
        return sub_menu_type;
    }


    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public int getIsWebpage() {
        return is_webpage;
    }

    public void setFull_level_pop(String full_level_pop) {
        this.full_level_pop = full_level_pop;
    }

    public String getTab_type() {
        return tab_type;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getLoginUid() {
        return loginUid;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setTab_type(String tab_type) {
        this.tab_type = tab_type;
    }

    public boolean toTop() {
        return top;
    }

    public String getShowGiftPanel() {
        return showGiftPanel;
    }

    public void setShowGiftPanel(String showGiftPanel) {
        this.showGiftPanel = showGiftPanel;
    }


    public void setTop(boolean top) {
        this.top = top;
    }

    public int getIsFemale() {
        return isFemale;
    }

    public void setIsFemale(int isFemale) {
        this.isFemale = isFemale;
    }

    public int getIsIntivative() {
        return isIntivative;
    }

    public void setIsIntivative(int isIntivative) {
        this.isIntivative = isIntivative;
    }

    public int getShowRankTotal() {
        return showRankTotal;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }


    public String getTag() {
        // When no tag was set, this falls back to DateUtils2.getNowMillis() turned into a string.
        // The fallback is computed on each call and never stored, so two calls on the same
        // untagged jump can differ. For example, if that call returns 1234, the tag is "1234", and
        // a later call may return a larger number.
        return tag == null ? String.valueOf(DateUtils2.getNowMillis()) : tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public String getIsCover() {
        return isCover;
    }

    public void setIsCover(String isCover) {
        this.isCover = isCover;
    }

    public String getLive_cate() {
        return live_cate;
    }

    public void setLive_cate(String live_cate) {
        this.live_cate = live_cate;
    }

    public String getLive_cate_tag() {
        return live_cate_tag;
    }

    public void setLive_cate_tag(String live_cate_tag) {
        this.live_cate_tag = live_cate_tag;
    }

    private String live_cate;
    private String live_cate_tag;

    public String getUrl() {
        return url;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public List<RankTabBean> getRankTab() {
        return rankTab;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getDim() {
        return dim;
    }

    public void setDim(String dim) {
        this.dim = dim;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * Stores the given WebLoadParam by reference, so later changes to that object show through
     * getWebLoad.
     */
    public void setWebLoad(WebLoadParam webLoadParam) {
        this.webLoad = webLoadParam;
    }

    public WebLoadParam getWebLoad() {
        return webLoad;
    }

    /**
     * Null until setWebLoad runs or the parsed JSON carries it; callers of getWebLoad must handle
     * null.
     */
    private WebLoadParam webLoad;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
