/*
 * Holds follow tips for a live page: a list of followed anchors with icon, id and current number,
 * plus current_live and show_tips as ints. Gson fills the private fields, the getters and setters
 * pass them through, and both classes are Serializable so they can go through Java serialization.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FollowTipsBean implements Serializable{
    @SerializedName("follow_anchors")
    private List<AnchorsBean> followAnchors;
    @SerializedName("current_live")
    private int currentLive;
    @SerializedName("show_tips")
    private int showTips;

    public int getCurrentLive() {
        return currentLive;
    }

    public List<AnchorsBean> getFollowAnchors() {
        return followAnchors;
    }

    public int getShowTips() {
        return showTips;
    }

    public void setCurrentLive(int currentLive) {
        this.currentLive = currentLive;
    }

    public void setFollowAnchors(List<AnchorsBean> followAnchors) {
        this.followAnchors = followAnchors;
    }

    public void setShowTips(int showTips) {
        this.showTips = showTips;
    }

    /**
     * Calls Object.toString, so the text is the class name and hash code, not any field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public static class AnchorsBean implements Serializable{
        @SerializedName("user_icon")
        private String userIcon;
        @SerializedName("user_id")
        private String userId;
        /**
         * A String, not a number, like the other fields in this class.
         */
        @SerializedName("current_num")
        private String currentNum;

        public String getCurrentNum() {
            return currentNum;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setCurrentNum(String currentNum) {
            this.currentNum = currentNum;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Same as the outer class: only the class name and hash code.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }
}
