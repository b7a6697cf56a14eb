package com.iqiyi.ishow.beans.message;

import java.util.List;

/**
 * Unread counts per notice kind (subType "0" system, "1" fans, "5" likes, "6" comments).
 */
public class TabUnreadEntity {
    private List<UnreadContent> unreadList;

    public List<UnreadContent> getUnreadList() {
        return unreadList;
    }

    public static class UnreadContent {
        private String subType;
        private int unread;

        public String getSubType() {
            return subType;
        }

        public int getUnread() {
            return unread;
        }
    }
}
