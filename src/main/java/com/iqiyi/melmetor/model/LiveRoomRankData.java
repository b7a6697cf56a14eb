/*
 * A paged room ranking: page info plus items in a TreeMap keyed by string, so iteration follows
 * the string order of the keys. For example "10" sorts before "2". Each item can be a real row or
 * a placeholder.
 */
package com.iqiyi.melmetor.model;

import com.iqiyi.ishow.beans.PageInfo;

import java.util.TreeMap;

public class LiveRoomRankData {

    public PageInfo page_info;
    public TreeMap<String, LiveRoomRankItem> items;


    public static class LiveRoomRankItem {
        //占位
        public boolean isPlaceHolder;
        public String user_icon;
        public String nick_name;
        public String badge_level;
        public String user_id;
        public String common_level;
        public String charm_level;
        public String charm_icon;
        public String score;
        public String rank;

        /**
         * Lets callers build placeholder rows; the other fields stay null.
         */
        public LiveRoomRankItem(boolean isPlaceHolder) {
            this.isPlaceHolder = isPlaceHolder;
        }

        /**
         * The no-arg form gives a real, non-placeholder row.
         */
        public LiveRoomRankItem() {
            this.isPlaceHolder = false;
        }
    }

}
