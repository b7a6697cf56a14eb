package com.iqiyi.ishow.beans.calritec;

/**
 * The moments check: the unread counts behind the follow tab's red dots.
 */
public class CheckMoment {
    private FollowRedDot follow_red_dot;

    public FollowRedDot getFollow_red_dot() {
        return follow_red_dot;
    }

    public static class FollowRedDot {
        private int feed_red_dot;
        private int live_red_dot;

        public int getFeed_red_dot() {
            return feed_red_dot;
        }

        public void setFeed_red_dot(int feed_red_dot) {
            this.feed_red_dot = feed_red_dot;
        }

        public int getLive_red_dot() {
            return live_red_dot;
        }

        public void setLive_red_dot(int live_red_dot) {
            this.live_red_dot = live_red_dot;
        }
    }
}
