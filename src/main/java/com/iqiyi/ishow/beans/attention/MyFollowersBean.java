/*
 * Holds one page of followed users or anchors: the item list and page_info paging data. Item
 * extends BaseLiveData with profile, level, live-state and push-switch fields. Flags arrive as
 * strings, and the methods turn them into booleans or 0/1 ints by comparing them with "1". Missing
 * values fall back to not live and not a multi-player audio room. They fall back to followed and
 * push off through the field defaults. generateEndItem makes a marker item of type TYPE_END so a
 * list can carry a trailing end row among TYPE_NORMAL rows.
 */
package com.iqiyi.ishow.beans.attention;

import com.iqiyi.ishow.beans.AnchorCardTag;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.liveroom.BaseLiveData;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

public class MyFollowersBean {
    /**
     * Values for Item.type; only generateEndItem produces TYPE_END.
     */
    public static final int TYPE_NORMAL=0;
    public static final int TYPE_END=1;
    private List<Item> items;
    private PageInfo page_info;
    public List<Item> getItems() {
        return items;
    }

    /**
     * Returns a fresh Item each call; every field except type keeps its default, so is_follow is
     * "1" and push_status is "0".
     */
    public static Item generateEndItem(){
        Item item=new Item();
        item.type=TYPE_END;
        return item;
    }

    public PageInfo getPageInfo() {
        return page_info;
    }

    public static class Item extends BaseLiveData {
        private String user_icon;
        private String nick_name;
        private String guard_level;
        private String signature;
        private String visit_time;
        /**
         * Starts as followed, so isFollow returns true until setFollow or parsed data changes it.
         */
        private String is_follow = "1"; //1已关注 0未关注
        private String is_anchor;
        private String anchor_level;
        private String user_level;
        private String charm_level;
        private String badge_level;
        private String is_live;
        private String room_type;
        private String latest_live_time;
        private String notice_time;
        /**
         * Row kind, either TYPE_NORMAL or TYPE_END from the outer class.
         */
        private int type=TYPE_NORMAL;
        private String fans_title;
        private String init_ext;
        private String is_public_live_account;
        private String public_live_account_img;

        /**
         * Defaults to "0", so a missing value reads as switched off.
         */
        private String push_status = "0";

        /**
         * 推送开关的状态
         *
         * @return 0 关闭 1 打开
         */
        public int currentPushStatus() {
            // Only the exact string "1" gives 1; null, "0" and any other value give 0.
            return "1".equals(push_status) ? 1 : 0;
        }

        public String getAnchorLevel() {
            return anchor_level;
        }

        private List<AnchorCardTag> anchor_tags;

        public List<AnchorCardTag> getAnchorTags() {
            // An empty list is reported as null, so callers need only a null check to skip the
            // tags.
            return (anchor_tags == null || anchor_tags.size() == 0) ? null : anchor_tags;
        }

        public String getBadgeLevel() {
            return badge_level;
        }

        public String getCharmLevel() {
            return charm_level;
        }

        public String getDesc(){
            // Prefers notice_time; a blank or null notice_time falls back to signature, which may
            // itself be null.
            return StringUtils.isBlank(notice_time)?signature:notice_time;
        }

        public String getFans_title() {
            return fans_title;
        }

        public String getGuardLevel() {
            return guard_level;
        }

        public String getInit_ext() {
            return init_ext;
        }

        public String getIs_anchor() {
            return is_anchor;
        }

        public String getIs_public_live_account() {
            return is_public_live_account;
        }

        public String getLatest_live_time() {
            return latest_live_time;
        }

        public String getNickName() {
            return nick_name;
        }

        public String getNoticeTime() {
            return notice_time;
        }

        public String getPublic_live_account_img() {
            return public_live_account_img;
        }

        public String getPushStatus() {
            return push_status;
        }

        public String getSignature() {
            return signature;
        }

        public int getType() {
            return type;
        }

        public String getUserIcon() {
            return user_icon;
        }

        public String getUserLevel() {
            return user_level;
        }

        public String getVisitTime() {
            return visit_time;
        }

        public boolean isFollow() {
            return "1".equals(is_follow);
        }

        public boolean isLiving() {
            return "1".equals(is_live);
        }

        public boolean isMultiPlayerAudioAnchor(){
            // Matches only the exact string "9"; a null room_type gives false.
            return room_type!=null && room_type.equals("9");
        }

        /**
         * 新的推送开关的状态
         *
         * @return 0 关闭 1 打开
         */
        public int newPushStatus() {
            // The opposite of currentPushStatus: 1 becomes 0 and 0 becomes 1, which gives the
            // value to request when toggling.
            return 1 - currentPushStatus();
        }

        public void setFans_title(String fans_title) {
            this.fans_title = fans_title;
        }

        public void setFollow(String follow) {
            // Stores the string unchecked; only "1" will later read as followed.
            is_follow = follow;
        }

        public void setLatest_live_time(String latest_live_time) {
            this.latest_live_time = latest_live_time;
        }

        public void setPushStatus(String push_status) {
            this.push_status = push_status;
        }
    }
}
