package com.iqiyi.ishow.beans.message;

/**
 * The user's unread message count, with the strangers' share.
 */
public class TotalUnreadEntity {
    private int totalUnreadCount;
    private Group group;

    public int getTotalUnreadCount() {
        return totalUnreadCount;
    }

    public Group getGroup() {
        return group;
    }

    public static class Group {
        private int stranger;

        public int getStranger() {
            return stranger;
        }
    }
}
