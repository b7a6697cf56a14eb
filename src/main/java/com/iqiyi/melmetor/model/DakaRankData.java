/*
 * A ranking row with a card-day count, user info, intimacy data and a user id. A placeholder row
 * is marked through isPlaceHolder.
 */
package com.iqiyi.melmetor.model;

public class DakaRankData {


    public boolean isPlaceHolder;
    public String card_days;
    public UserInfo user_info;
    public Intimate intimate;
    public String user_id;

    /**
     * The only constructor sets nothing but the flag, so the other fields stay null until they are
     * assigned.
     */
    public DakaRankData(boolean isPlaceHolder) {
        this.isPlaceHolder = isPlaceHolder;
    }

    /**
     * Inner classes, so creating one directly needs an enclosing DakaRankData.
     */
    public class UserInfo {
        public String user_icon;
        public String nick_name;
        public String badge_level;
        public String user_level;
        public String common_level;
        public String charm_level;
        public String show_id;
    }

    public class Intimate {
        public String intimate_experience;
        public String intimate_level;
    }
}
