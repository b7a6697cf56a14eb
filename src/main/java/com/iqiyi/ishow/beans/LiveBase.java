/*
 * Carries a listing envelope, an online count and page_info, and defines RecentItems, a row that
 * extends ShortVideoEntity with server string fields plus two client-side booleans. Subclasses
 * such as LiveRecent add the actual collection of RecentItems; LiveBase itself holds no rows.
 */
package com.iqiyi.ishow.beans;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

public class LiveBase {
    /**
     * Public int, so it reads 0 rather than null when the key is absent.
     */
    public int online_video_count;
    /**
     * Public, and null when the response has no page_info.
     */
    public PageInfo page_info;

    /**
     * Static nested, so instances need no enclosing LiveBase; it also inherits the members of
     * ShortVideoEntity.
     */
    public static class RecentItems extends ShortVideoEntity {

        private String add_time;
        private String anchor_icon;
        private String anchor_id;
        private String anchor_name;
        private String history_num;
        private String id;
        private String live_id;
        private String live_title;
        private String nick_name;
        private String profit;


        private String room_id;

        private String share_url;
        private String start_time;
        private String tvid;
        private String user_id;
        private String video_type;
        /**
         * isChecked and isVisiable are client-side flags that start false. They are public and
         * also have accessors, so both routes change the same value.
         */
        public boolean isChecked = false;
        public boolean isVisiable = false;

        /**
         * add_time and start_time are separate time strings, and nothing here parses or orders
         * them.
         */
        public String getAdd_time() {
            return add_time;
        }

        public String getAnchor_icon() {
            return anchor_icon;
        }

        public String getAnchor_id() {
            return anchor_id;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public String getHistory_num() {
            return history_num;
        }

        public String getId() {
            return id;
        }

        public String getLive_id() {
            return live_id;
        }

        public String getLive_title() {
            return live_title;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getProfit() {
            return profit;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getTvid() {
            return tvid;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getVideo_type() {
            return video_type;
        }

        /**
         * The method and the field share the name isChecked, which Java allows because methods and
         * fields have separate namespaces.
         */
        public boolean isChecked() {
            return isChecked;
        }

        public boolean isVisiable() {
            return isVisiable;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setAnchor_icon(String anchor_icon) {
            this.anchor_icon = anchor_icon;
        }

        public void setAnchor_id(String anchor_id) {
            this.anchor_id = anchor_id;
        }

        public void setAnchor_name(String anchor_name) {
            this.anchor_name = anchor_name;
        }

        /**
         * The parameter is named checked, so the bare assignment reaches the field without needing
         * this.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setHistory_num(String history_num) {
            this.history_num = history_num;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLive_id(String live_id) {
            this.live_id = live_id;
        }

        public void setLive_title(String live_title) {
            this.live_title = live_title;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setTvid(String tvid) {
            this.tvid = tvid;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setVideo_type(String video_type) {
            this.video_type = video_type;
        }

        /**
         * Same pattern as setChecked, writing isVisiable.
         */
        public void setVisiable(boolean visiable) {
            isVisiable = visiable;
        }
    }
}
