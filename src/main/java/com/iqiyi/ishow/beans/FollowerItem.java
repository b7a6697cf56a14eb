/*
 * Holds one page of a follow list: a list of followed users, each with its own live-room fields,
 * plus the page info used for paging. Every per-user value is kept as a String, including counts
 * and levels, so any numeric use needs parsing by the caller.
 */
package com.iqiyi.ishow.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Container for one page of results; both fields start as null and stay null until a deserializer
 * or caller assigns them.
 */
public class FollowerItem {

    public ArrayList<FollowItem> items;
    public PageInfo page_info;


    /**
     * One followed user; this is an inner (non-static) class, so creating one in code needs an
     * enclosing FollowerItem instance.
     */
    public class FollowItem implements Serializable {
        public String badge_level;
        /**
         * Read and written through getCharm_level and setCharm_level, not through accessors named
         * after the field; only the direct field is named anchor_level.
         */
        public String anchor_level;
        public String next_live_state;
        public String comment;
        public String common_level;
        public String live_image;
        public String location;
        public String nick_name;
        /**
         * Kept as text even though it holds a count; parse it before comparing or adding.
         */
        public String online_num;
        public String room_id;
        public String score;
        public String signature;
        public String state;
        public String title;
        public String user_icon;
        public String user_id;

        public String getBadge_level() {
            return badge_level;
        }

        /**
         * Returns anchor_level; the charm name of this accessor and the field name differ, so code
         * searching for a charm field will not find one.
         */
        public String getCharm_level() {
            return anchor_level;
        }

        public String getComment() {
            return comment;
        }

        public String getCommon_level() {
            return common_level;
        }

        public String getLive_image() {
            return live_image;
        }

        public String getLocation() {
            return location;
        }

        public String getNext_live_state() {
            return next_live_state;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getOnline_num() {
            return online_num;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getScore() {
            return score;
        }

        public String getSignature() {
            return signature;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public String getUser_icon() {
            return user_icon;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setBadge_level(String badge_level) {
            this.badge_level = badge_level;
        }

        /**
         * Writes anchor_level, pairing with getCharm_level.
         */
        public void setCharm_level(String anchor_level) {
            this.anchor_level = anchor_level;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCommon_level(String common_level) {
            this.common_level = common_level;
        }

        public void setLive_image(String live_image) {
            this.live_image = live_image;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setNext_live_state(String next_live_state) {
            this.next_live_state = next_live_state;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setOnline_num(String online_num) {
            this.online_num = online_num;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUser_icon(String user_icon) {
            this.user_icon = user_icon;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

}
