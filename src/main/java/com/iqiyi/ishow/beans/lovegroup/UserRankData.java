package com.iqiyi.ishow.beans.lovegroup;

/**
 * The fans rank of a personal space (its "fans_rank" list).
 */
public class UserRankData {

    public static class Item {
        /** The fan's picture (PersonalRankHolder shows the first three). */
        public String icon;
    }
}
