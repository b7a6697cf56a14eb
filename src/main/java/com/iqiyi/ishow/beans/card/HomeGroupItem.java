/*
 * Describes one row of a list: an int type says what it is, and the row can carry a title, a
 * single card, a video, banners or a list of cards. The isPubActType, isRecLibType and isBigUi
 * checks classify a row by reading its single card. Most fields come from JSON through Gson, while
 * menuId, playCateItems and headInfo have no @SerializedName and are filled through setters. The
 * nested VideoItem builds statistics parameters for a video, taking room, anchor and query values
 * from a parent CardItem and its rpage from an injected RpageStrategy.
 */
package com.iqiyi.ishow.beans.card;

import com.iqiyi.ishow.beans.CornerItem;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import rpage.RpageStrategy;
import app.home.card2.common.StatParams;

public class HomeGroupItem implements Serializable {
    /**
     * Every TYPE_ constant in this class has a distinct value, so they can serve as switch cases
     * without collision.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_CARD = 1;
    public static final int TYPE_RECOMMEND_CARD = 2;
    public static final int TYPE_NEW_VIDEO_REC = 3;
    public static final int TYPE_NEW_COLLECTION = 4;
    public static final int TYPE_HEAD_LINE = 5;
    public static final int TYPE_NEW_RECOMMEND = 7;
    public static final int TYPE_PLAY_LIVE_ALL = 12;
    public static final int TYPE_PLAY_LIVE_REC = 13;
    public static final int TYPE_ITEM_EMPTY = 14;
    public static final int TYPE_ITEM_UNLOGIN = 15;
    public static final int TYPE_RECOMMEND_SEARCHER = 16;
    public static final int TYPE_RECOMMEND_LIVE_ANCHORS = 17;
    public static final int TYPE_RECOMMEND_HOT_TITLE = 18;
    public static final int TYPE_RECOMMEND_HOT_SLIDE_ANCHOR = 19;
    public static final int TYPE_RECOMMEND_HOT_SLIDE_CHAT_ANCHOR = 20;
    public static final int TYPE_ITEM_LIVE_ANCHORS = 21;
    public static final int TYPE_ITEM_CALL_ANCHORS = 22;
    public static final int TYPE_ITEM_NEW_CALL_ANCHORS = 23;
    public static final int TYPE_ITEM_BXG_HEAD = -23;
    public static final int TYPE_ITEM_BXG_INDICATOR = -24;
    public static final int TYPE_CARD_PUB_ACT = -1000;
    public static final int TYPE_CARD_REC_LIB = -1001;
    //大卡片UI
    public static final int TYPE_CARD_BIG_UI = -1002;
    public static final int TYPE_SQUARE_PUB_ACT = -1003;
    public static final int TYPE_SQUARE_REC_LIB = -1004;
    //分类头卡片
    public static final int TYPE_PLAY_CATE = -1005;
    //分割线卡片
    public static final int TYPE_PLAY_CARD_DIVIDER = -1006;

    @Deprecated
    public static final int TYPE_LANDSCAPE_CARD = 8;
    public static final int TYPE_SUB_LIST = 9;
    public static final int TYPE_TITLE_WITH_ICON = 10;
    public static final int TYPE_SQUARE_CARD = 11;
    public static final int TYPE_LOCATION = -999;
    /**
     * One shared instance for location rows; because it is static, setters called on it change it
     * everywhere it is used.
     */
    public static final HomeGroupItem CARD_LOCATION;

    static {
        // Built once at class load with only type set; every other field keeps its default.
        CARD_LOCATION = new HomeGroupItem();
        CARD_LOCATION.type = TYPE_LOCATION;
    }

    public int getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Object getHeadInfo() {
        return headInfo;
    }

    public void setHeadInfo(Object headInfo) {
        this.headInfo = headInfo;
    }

    /**
     * Holds one of the TYPE_ codes, either from JSON or set through setType.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("total")
    private int total;
    @SerializedName("height")
    private int height;
    @SerializedName("width")
    private int width;
    private Object headInfo;

    @SerializedName("title_item")
    private TitleItem title_item;

    @SerializedName("card_item")
    private CardItem card_item;

    @SerializedName("video_item")
    private VideoItem video_item;

    /* Horizontal Display */
    @SerializedName("banner_items")
    private List<BannerItem> banner_items;

    /**
     * Vertical display
     */
    @SerializedName("card_items")
    private List<CardItem> card_items;

    @SerializedName("sound_card")
    public String sound_card;

    @SerializedName("sound_duration")
    public int sound_duration;


    private String menuId;
    @SerializedName("search_text")
    private String search_text;

    private List<PlayCateItem> playCateItems;

    public List<PlayCateItem> getPlayCateItems() {
        return playCateItems;
    }

    public void setPlayCateItems(List<PlayCateItem> playCateItems) {
        this.playCateItems = playCateItems;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getSearch_text() {
        return search_text;
    }

    public void setSearch_text(String search_text) {
        this.search_text = search_text;
    }

    public static class PlayCateItem implements Serializable {
        public String icon_url;

        @SerializedName("live_cate_name")
        public String cateName;

        @SerializedName("live_cate_tag")
        public String cateTag;

        public HomeGroupItem.PlayCateItem.Action action;

        /**
         * Returns the action's liveCate, or an empty string when there is no action; an action
         * without live_cate still yields null.
         */
        public String getCateId() {
            return action != null ? action.liveCate : "";
        }

        public static class Action implements Serializable {
            @SerializedName("live_cate")
            public String liveCate;

            @SerializedName("live_cate_name")
            public String cateName;

            @SerializedName("live_cate_tag")
            public String cateTag;

            public String actionType;
        }
    }

    public List<CardItem> getCardItems() {
        return card_items;
    }

    public TitleItem getTitleItem() {
        return title_item;
    }

    public List<BannerItem> getBannerItems() {
        return banner_items;
    }

    public CardItem getCardItem() {
        return card_item;
    }

    public VideoItem getVideoItem() {
        return video_item;
    }

    /**
     * True only when the single card exists and its is_public_live_account equals 1; card_items is
     * not consulted.
     */
    public boolean isPubActType() {
        return card_item != null && card_item.getIsPublicLiveAccount() == 1;
    }

    /**
     * A row counts as a rotate-library row when its single card has a non-empty rotate_id.
     */
    public boolean isRecLibType() {
        return card_item != null && !StringUtils.isEmpty(card_item.getRotateId());
    }

    /**
     * TextUtils.equals matches UI_big exactly, case included, and returns false rather than
     * throwing when ui_type is null.
     */
    public boolean isBigUi() {
        return card_item != null && TextUtils.equals(card_item.getUi_type(), "UI_big");
    }

    public void setCardItems(List<CardItem> card_items) {
        this.card_items = card_items;
    }

    public void setCardItem(CardItem card_item) {
        this.card_item = card_item;
    }

    public void setBanner_items(List<BannerItem> banner_items) {
        this.banner_items = banner_items;
    }

    /**
     * A short video entry that reports its own statistics, with room, anchor and rseat taken from
     * parentParams and the rpage from rpageStrategy, both set after parsing.
     */
    public static class VideoItem extends ShortVideoEntity implements StatParams {
        /**
         * Without this call appendExtraParams adds only the r key.
         */
        public void setParentParams(CardItem parentParams) {
            this.parentParams = parentParams;
        }

        private CardItem parentParams;

        /**
         * 热度图前面对应的热度规则
         */
        @SerializedName("hit_rule")
        private String hitRule;

        /**
         * Null becomes an empty string, so getBSBlock never formats the word null into the block.
         */
        public String getHitRule() {
            return StringUtils.nullToEmpty(hitRule);
        }

        /**
         * Set through setRpageStrategy; while it is null, getBSRpage returns an empty string.
         */
        private RpageStrategy rpageStrategy;

        /**
         * rpage+热度图前面对应的热度规则
         */
        @Override
        public String getBSBlock() {
            // Joins rpage and hit rule with an underscore, each made non-null first: rpage home
            // with hit rule hot gives home_hot, and with no strategy and no rule the block is just
            // an underscore.
            return String.format("%s_%s", StringUtils.nullToEmpty(getBSRpage()), StringUtils.nullToEmpty(getHitRule()));
        }

        /**
         * Always writes r from getQipuId; roomid, anchor_id, rseat and the optional query values
         * are added only when a parent card was set.
         */
        @Override
        public void appendExtraParams(Map<String, String> params) {
            params.put("r", getQipuId());
            //滚屏事件额外附加参数
            if (parentParams != null) {
                params.put("roomid", parentParams.getRoomId());
                params.put("anchor_id", parentParams.getUserId());
                params.put("rseat", parentParams.getRseat());


                // Reads event_id from the parent and writes it under event_id, while area and bkt
                // are written as r_area and r_bkt; each is added only when non-empty.
                final String r_eventid = parentParams.getQueryParams("event_id");
                if (!StringUtils.isEmpty(r_eventid)) {
                    params.put("event_id", r_eventid);
                }
                final String r_area = parentParams.getQueryParams("area");
                if (!StringUtils.isEmpty(r_area)) {
                    params.put("r_area", r_area);
                }
                final String r_bkt = parentParams.getQueryParams("bkt");
                if (!StringUtils.isEmpty(r_bkt)) {
                    params.put("r_bkt", r_bkt);
                }
            }
        }

        /**
         * 返回rpage值
         */
        @Override
        public String getBSRpage() {
            // Without an injected strategy the rpage is an empty string rather than null.
            return rpageStrategy != null ? rpageStrategy.getBSRpage() : "";
        }

        public void setRpageStrategy(RpageStrategy rpageStrategy) {
            this.rpageStrategy = rpageStrategy;
        }


    }

    /**
     * Either list may be null or empty; CardItem.getLeftAbove and getRightAbove turn both cases
     * into null.
     */
    public static class CornerInfos implements Serializable {
        @SerializedName("left_above")
        public List<CornerItem> leftAbove;// 图片左上角
        @SerializedName("right_above")
        public List<CornerItem> rightAbove;// 图片右上角
    }
}
